package com.taldera.modules.portal.proconfig

import android.content.Context

import com.taldera.android.sdk.frequency.FrequencySlot
import com.taldera.android.sdk.logs.Logger
import com.taldera.modules.portal.cache.PortalCache

import org.json.JSONException
import org.json.JSONObject

class ProConfigHelper(private val context: Context) {
    private val proConfigCache: PortalCache
    var proConfig: ProConfig? = null
        private set

    /**
     * With nothing cached this yields the offline defaults. Cached text that is not valid JSON
     * yields null, and then hasProConfigJson returns false.
     */
    private val proConfigJson: ProConfig?
        get() {
            val cachedProConfigJSONString = proConfigCache.getString(PortalCache.CacheKey.PRO_CONFIG_JSON)
                ?: return ProConfig()
            try {
                val proConfigJSONObject = JSONObject(cachedProConfigJSONString)
                return ProConfig(proConfigJSONObject)
            } catch (e: JSONException) {
                Logger.w(e)
            }
            return null
        }

    /**
     * Sets the ProConfig JSONObject
     *
     * @param proConfigJson The new ProConfig JSONObject
     */
    fun setProConfigJson(proConfigJson: JSONObject) {
        proConfig = ProConfig(proConfigJson)
        // The raw server JSON is cached, not toJSONObject(), so org values survive a reload.
        saveProConfig(proConfigJson)
    }

    fun setGoKitProConfigJson(proConfigJson: JSONObject) {
        proConfig = ProConfig(proConfigJson)
        // Only the in-memory copy loses the firmware info. The cached JSON still has it, so a
        // helper built later from the cache restores it.
        proConfig!!.removeFirmwareUpdateInfo()
        saveProConfig(proConfigJson)
    }

    /**
     * Sets up an offline mode with the given frequency set.
     *
     * @param frequencySlotList the list of fixed FrequencySlots
     */
    fun setupOfflineConfig(frequencySlotList: List<FrequencySlot>) {
        proConfig = ProConfig.createOfflineProConfig(frequencySlotList)
        saveProConfig(proConfig!!.toJSONObject())
    }

    /**
     * Saves the ProConfig to the cache
     *
     * @param proConfigJSON The ProConfig JSON to save
     */
    private fun saveProConfig(proConfigJSON: JSONObject) {
        proConfigCache.putString(PortalCache.CacheKey.PRO_CONFIG_JSON, proConfigJSON.toString())
    }

    /**
     * Checks whether a ProConfig is loaded
     *
     * @return true if a ProConfig is loaded
     */
    fun hasProConfigJson(): Boolean {
        return proConfig != null
    }

    /**
     * Clears the loaded ProConfig and the PortalCache
     */
    fun clear() {
        proConfig = null
        PortalCache.clear(context)
    }

    /**
     * This runs after the property initializers above, so proConfigCache is assigned before the
     * getter reads it.
     */
    init {
        proConfigCache = PortalCache.ofType(context, PortalCache.CacheType.PROCONFIG)
        proConfig = proConfigJson
    }
}
