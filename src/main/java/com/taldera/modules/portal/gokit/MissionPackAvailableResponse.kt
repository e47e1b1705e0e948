/*
 * Gson target for the mission pack listing, holding the mission_packs names.
 */
package com.taldera.modules.portal.gokit

import com.google.gson.annotations.SerializedName

internal class MissionPackAvailableResponse() {
    @SerializedName(GoKitConfigController.KEY_MISSION_PACKS)
    var missionPackNames: List<String>? = null
}
