/*
 * Parses a ProConfig JSON object into feature flags, firmware update info, a map tile limit and
 * frequency slots, and writes part of that back out as JSON. The JSON constructor reads each
 * section on its own and logs any JSONException per section or per array entry, so one bad value
 * leaves defaults elsewhere. The no-argument constructor and createOfflineProConfig build an
 * offline set with frequency editing and quick PLI updates turned on. toJSONObject writes only the
 * firmware info, the slots and the user features. A round trip through it therefore resets
 * mapboxTilesetCount to 20000 and isDevicelessAllowed to false.
 */
package com.taldera.modules.portal.proconfig

import com.taldera.android.sdk.frequency.FrequencySlot
import com.taldera.android.sdk.logs.Logger
import com.taldera.modules.portal.firmware.FirmwareAvailableInfo

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the ProConfig settings.
 */
class ProConfig {
    /**
     * Assigned once in each constructor but mutable; createOfflineProConfig fills it after
     * construction.
     */
    val frequencySlotList: MutableList<FrequencySlot>
    var isQuickPliUpdatesEnabled = false
        private set
    var availableFirmwareUpdateInfo: FirmwareAvailableInfo? = null
        private set
    /**
     * Private and read through userCanEditFrequencies(), so outside code cannot change it.
     */
    private var userCanEditFrequencies = false
    var isListenOnly = false
        private set
    /**
     * Stays 20000 unless organization_value_hash holds a readable mapbox_tile_limit.
     */
    var mapboxTilesetCount = 20000
        private set
    var isDeploymentUser = false
        private set
    var isGpsBackhaulEnabled = false
        private set
    var isDevicelessAllowed = false
        private set

    /**
     * Creates a ProConfig from the JSON response.
     *
     * @param proConfigJson The JSON response with the ProConfig values.
     */
    constructor(proConfigJson: JSONObject) {
        mapboxTilesetCount = 20000
        if (proConfigJson.has(KEY_FIRMWARE_VERSION)) {
            try {
                // optJSONArray yields null when the value is not an array, and that null is what
                // FirmwareAvailableInfo receives.
                val firmwareVersionJSONArray = proConfigJson.optJSONArray(KEY_FIRMWARE_VERSION)
                availableFirmwareUpdateInfo = FirmwareAvailableInfo(firmwareVersionJSONArray)
            } catch (e: JSONException) {
                Logger.w(e)
            }
        }
        val enabledFeaturesJSONArray = proConfigJson.optJSONArray(KEY_ENABLED_FEATURES)
        isListenOnly = false
        if (enabledFeaturesJSONArray != null) {
            // Each entry has its own try, so one unreadable entry is skipped and the rest are
            // still read. Matches are exact and case-sensitive. Unknown names fall through the
            // when without effect. Repeated names do no harm, because flags are only ever set to
            // true.
            for (i in 0 until enabledFeaturesJSONArray.length()) {
                try {
                    val featureString = enabledFeaturesJSONArray.getString(i)
                    if (featureString != null) {
                        when (featureString) {
                            KEY_EDIT_FREQUENCIES -> {
                                userCanEditFrequencies = true
                            }
                            KEY_QUICK_PLI_UPDATES -> {
                                isQuickPliUpdatesEnabled = true
                            }
                            KEY_GPS_BACKHAUL_ENABLED -> {
                                isGpsBackhaulEnabled = true
                            }
                            KEY_MOBILE_DEPLOYMENT_USER -> {
                                isDeploymentUser = true
                            }
                            KEY_LISTEN_ONLY -> {
                                isListenOnly = true
                            }
                        }
                    }
                } catch (e: JSONException) {
                    Logger.w(e)
                }
            }
        }
        if (proConfigJson.has(KEY_ENABLED_ORG_VALUES)) {
            try {
                // One try covers both reads. {"mapbox_tile_limit": 5000} gives 5000. A missing key
                // or a non-numeric value throws, and the count stays at 20000.
                val organizationOverridesValues = proConfigJson.getJSONObject(KEY_ENABLED_ORG_VALUES)
                mapboxTilesetCount = organizationOverridesValues.getInt(KEY_MAPBOX_TILE_LIMIT)
            } catch (e: JSONException) {
                Logger.w(e)
            }
        }
        // Only ALLOW_DEVICE_BYPASS is looked for here; other organization features are ignored.
        val featureOverridesJSONArray = proConfigJson.optJSONArray(KEY_ORG_ENABLED_FEATURES)
        if (featureOverridesJSONArray != null) {
            for (i in 0 until featureOverridesJSONArray.length()) {
                try {
                    val allowDeviceBypass = featureOverridesJSONArray.getString(i)
                    if (allowDeviceBypass == KEY_ALLOW_DEVICE_BYPASS) {
                        isDevicelessAllowed = true
                    }
                } catch (e: JSONException) {
                    Logger.w(e)
                }
            }
        }
        frequencySlotList = ArrayList()
        val jsonArrayFrequencySlots = proConfigJson.optJSONArray(KEY_FREQUENCY_SLOTS)
        if (jsonArrayFrequencySlots != null) {
            // loadSlotsFromJsonArray stops at the first malformed entry. For [good, bad, good],
            // only the first slot is kept.
            frequencySlotList.addAll(loadSlotsFromJsonArray(jsonArrayFrequencySlots))
        }
    }

    /**
     * Creates a new ProConfig as an offline set.
     */
    constructor() {
        // Offline defaults: every other flag stays false and there is no firmware info.
        mapboxTilesetCount = 20000
        userCanEditFrequencies = true
        isQuickPliUpdatesEnabled = true
        frequencySlotList = ArrayList()
    }

    fun userCanEditFrequencies(): Boolean {
        return userCanEditFrequencies
    }

    /**
     * Check if there is available firmware update info
     *
     * @return boolean if has any available firmware update info
     */
    fun hasAvailableFirmwareUpdateInfo(): Boolean {
        return availableFirmwareUpdateInfo != null
    }

    /**
     * Removes the firmware update info.
     */
    fun removeFirmwareUpdateInfo() {
        // After this, hasAvailableFirmwareUpdateInfo returns false, and toJSONObject leaves out
        // the firmware key.
        availableFirmwareUpdateInfo = null
    }

    /**
     * Gets the JSON Object representation of this ProConfig
     *
     * @return the JSONObject that represents this object instance
     */
    fun toJSONObject(): JSONObject {
        // A JSONException from any put skips the later sections, and the partly filled object is
        // still returned.
        val proConfigObject = JSONObject()
        try {
            if (availableFirmwareUpdateInfo != null) {
                proConfigObject.put(KEY_FIRMWARE_VERSION, availableFirmwareUpdateInfo!!.toJSONObject())
            }

            // create a JSONArray of the FrequencySlots
            val frequencySlotsJSONArray = JSONArray()
            for (slot in frequencySlotList) {
                frequencySlotsJSONArray.put(slot.toJSONObject())
            }
            // Always written, even as an empty array when there are no slots.
            proConfigObject.put(KEY_FREQUENCY_SLOTS, frequencySlotsJSONArray)

            //Add Enabled Features
            val enabledFeatuesJsonArray = JSONArray()
            // The names written are the same keys the constructor matches, so these five flags
            // survive a round trip.
            if (userCanEditFrequencies) {
                enabledFeatuesJsonArray.put(KEY_EDIT_FREQUENCIES)
            }
            if (isQuickPliUpdatesEnabled) {
                enabledFeatuesJsonArray.put(KEY_QUICK_PLI_UPDATES)
            }
            if (isGpsBackhaulEnabled) {
                enabledFeatuesJsonArray.put(KEY_GPS_BACKHAUL_ENABLED)
            }
            if (isDeploymentUser) {
                enabledFeatuesJsonArray.put(KEY_MOBILE_DEPLOYMENT_USER)
            }
            if (isListenOnly) {
                enabledFeatuesJsonArray.put(KEY_LISTEN_ONLY)
            }
            proConfigObject.put(KEY_ENABLED_FEATURES, enabledFeatuesJsonArray)
        } catch (e: JSONException) {
            Logger.w(e)
        }
        return proConfigObject
    }

    private fun loadSlotsFromJsonArray(jsonArray: JSONArray): List<FrequencySlot> {
        val slotList: MutableList<FrequencySlot> = ArrayList()
        try {
            // A single try wraps the whole loop, so an exception ends it and returns the slots
            // parsed up to that point.
            for (i in 0 until jsonArray.length()) {
                val frequencySlotJSONObject = jsonArray.getJSONObject(i)
                slotList.add(FrequencySlot(frequencySlotJSONObject))
            }
        } catch (e: JSONException) {
            Logger.w(e)
        }
        return slotList
    }

    companion object {
        private const val KEY_FIRMWARE_VERSION = "firmware"
        private const val KEY_ENABLED_ORG_VALUES = "organization_value_hash"
        private const val KEY_ENABLED_FEATURES = "enabled_user_features"
        private const val KEY_FREQUENCY_SLOTS = "frequency_sets"
        private const val KEY_ORG_ENABLED_FEATURES = "enabled_organization_features"
        private const val KEY_MOBILE_DEPLOYMENT_USER = "MOBILE_DEPLOYMENT_USER"
        private const val KEY_GPS_BACKHAUL_ENABLED = "GPS_BACKHAUL_ENABLED"
        private const val KEY_QUICK_PLI_UPDATES = "QUICK_PLI_UPDATES"
        private const val KEY_EDIT_FREQUENCIES = "EDIT_FREQUENCIES"
        private const val KEY_LISTEN_ONLY = "LISTEN_ONLY"
        /**
         * Matched only against enabled_organization_features, never against the user feature list.
         */
        private const val KEY_ALLOW_DEVICE_BYPASS = "ALLOW_DEVICE_BYPASS"
        private const val KEY_MAPBOX_TILE_LIMIT = "mapbox_tile_limit"

        /**
         * Creates an offline instance of ProConfig with the FrequencySlotList supplied.
         *
         * @param frequencySlotList The picked FrequencySlotList
         * @return the new ProConfig with offline settings
         */
        fun createOfflineProConfig(frequencySlotList: List<FrequencySlot>): ProConfig {
            // addAll copies the elements into the new list, so later changes to the caller's list
            // do not reach this ProConfig.
            val proConfig = ProConfig()
            proConfig.frequencySlotList.addAll(frequencySlotList)
            return proConfig
        }
    }
}
