package com.taldera.modules.portal.missionpack

import talvator.PluginTemplate.cxb
import talvator.PluginTemplate.deb
import talvator.PluginTemplate.deq
import talvator.PluginTemplate.dev
import talvator.PluginTemplate.dfe
import talvator.PluginTemplate.dfh

import com.taldera.modules.portal.gokit.MissionPack

/**
 * Both paths come from MissionPackController's companion constants, so editing those constants
 * changes the requests made here.
 */
interface MissionPackService {

    @deq(a = MissionPackController.GOKIT_FETCH_MISSION_PACK_LISTING)
    @dev(a = ["Accept: application/json"])
    suspend fun fetchAvailableMissionPackFromGoKitAsFile(): deb<List<MissionPack>>

    @deq(a = MissionPackController.GOKIT_FETCH_MISSION_PACK)
    @dev(a = ["Accept: application/zip"])
    @dfh
    suspend fun getMissionPackFromGoKitAsFile(@dfe(a = "filename") filename: String): deb<cxb>
}
