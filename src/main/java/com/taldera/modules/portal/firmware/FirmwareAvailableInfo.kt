package com.taldera.modules.portal.firmware

import com.taldera.android.sdk.firmware.GTFirmwareVersion
import com.taldera.android.sdk.logs.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Model for the firmware version information
 */
class FirmwareAvailableInfo {

    var latestFirmwareVersion: GTFirmwareVersion?
    var latestVersionString: String? = null
    var latestVersionDescription: String? = null

    /**
     * Keeps the highest parseable version in the array. A missing build key throws JSONException.
     */
    @Throws(JSONException::class)
    constructor(firmwareInfoJsonArray: JSONArray) {

        // Default the latestVersionInfo to null
        latestFirmwareVersion = null

        val firmwareInfoCount = firmwareInfoJsonArray.length()
        // An empty array leaves all three fields null.
        if (firmwareInfoCount <= 0) {
            return
        }

        // Loop through each field in the json array and find the "max version info"
        var currentVersionInfoIndex = 0
        // This is only reached with at least one entry, so index 0 always exists.
        do {
            val currentVersionInfo = firmwareInfoJsonArray
                    .getJSONObject(currentVersionInfoIndex)

            // Pull out all of the different pieces of information
            val versionStr = currentVersionInfo.getString(KEY_VERSION)
            // optString gives an empty string when the description is missing.
            val description = currentVersionInfo.optString(KEY_DESCRIPTION)

            val firmwareVersion = parseFirmwareVersion(versionStr)

            // Entries whose build string does not parse are skipped, not fatal.
            if (firmwareVersion != null) {
                val previousMaxVersion = latestFirmwareVersion

                // Compare it to the previous max version
                val availableVersionIsLarger: Boolean =
                        previousMaxVersion == null || firmwareVersion.compareTo(previousMaxVersion) > 0

                // The comparison is strictly greater, so among equal versions the earliest entry
                // wins.
                if (availableVersionIsLarger) {

                    // This is the new largest version
                    latestFirmwareVersion = firmwareVersion
                    latestVersionString = versionStr
                    latestVersionDescription = description
                }
            }

            // Iterate our version info index
            currentVersionInfoIndex++

        } while (currentVersionInfoIndex < firmwareInfoCount)
    }

    private fun parseFirmwareVersion(versionString: String): GTFirmwareVersion? {
        if (versionString.isEmpty()) {
            return null
        }

        val versionParts: Array<String> = versionString
                .split("\\.".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()

        if (versionParts.size != 3) {
            return null
        }

        // A non-numeric part such as "1.a.3" makes the whole version unparseable, so null is
        // returned.
        val firstPart = versionParts[0].toIntOrNull() ?: return null
        val secondPart = versionParts[1].toIntOrNull() ?: return null
        val thirdPart = versionParts[2].toIntOrNull() ?: return null

        return GTFirmwareVersion(firstPart, secondPart, thirdPart)
    }

    /**
     * Uses the same keys that parsing reads, so the result has the portal's shape.
     */
    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()

        try {
            jsonObject.put(KEY_VERSION, latestFirmwareVersion)
            jsonObject.put(KEY_DESCRIPTION, latestVersionDescription)
        } catch (ex: JSONException) {
            Logger.e(ex)
        }

        return jsonObject
    }

    /**
     * Constants
     */
    companion object {

        private const val KEY_VERSION = "build"

        private const val KEY_DESCRIPTION = "description"
    }
}
