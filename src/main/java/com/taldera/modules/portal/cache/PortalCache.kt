/*
 * Stores portal strings and flags in Android SharedPreferences, using one private file per
 * CacheType and keying each entry by its CacheKey name. Instances come only from ofType, which
 * binds the file before any read or write. clear wipes every type's file.
 */
package com.taldera.modules.portal.cache

import android.content.Context
import android.content.SharedPreferences

class PortalCache private constructor() {

    /**
     * Set only by ofType; the private constructor keeps any instance from existing without it.
     */
    private lateinit var sharedPreferences: SharedPreferences

    fun putString(key: CacheKey, value: String) {
        // apply updates the in-memory copy at once and writes to disk asynchronously.
        sharedPreferences.edit().putString(key.name, value).apply()
    }

    fun putBoolean(key: CacheKey, value: Boolean) {
        sharedPreferences.edit().putBoolean(key.name, value).apply()
    }

    fun getString(key: CacheKey): String? {
        return sharedPreferences.getString(key.name, null)
    }

    fun getBoolean(key: CacheKey): Boolean? {
        // Never null in practice: an absent key reads as false, so callers that need to tell
        // absence apart should check contains first.
        return sharedPreferences.getBoolean(key.name, false)
    }

    fun contains(cacheKey: CacheKey): Boolean {
        return sharedPreferences.contains(cacheKey.name)
    }

    enum class CacheKey {
        USER_ORGANIZATION,
        USER_USERNAME,
        USER_ACCESS_TOKEN,
        USER_REFRESH_TOKEN,
        USER_GID_PUSH_REQUIRED,
        PRO_CONFIG_JSON,
        FIRMWARE_GLOBAL_JSON
    }

    enum class CacheType {
        USER,
        FIRMWARE,
        PROCONFIG
    }

    companion object {
        @JvmStatic
        fun ofType(context: Context, cacheType: CacheType): PortalCache {
            val cache = PortalCache()
            val sharedPreferences = context.getSharedPreferences(cacheType.name, Context.MODE_PRIVATE)
            cache.sharedPreferences = sharedPreferences
            return cache
        }

        fun clear(context: Context) {
            CacheType.values().forEach {
                context.getSharedPreferences(it.name, Context.MODE_PRIVATE).edit().clear().apply()
            }
        }
    }
}
