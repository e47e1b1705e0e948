/*
 * Wraps one SharedPreferences file per CacheType, named after the enum constant. Primitives are
 * stored directly, byte arrays as hex strings and objects as Gson JSON. Instances come only from
 * ofType, which sets both lateinit fields, so no instance exists with them unset. Writes use
 * apply, so values are visible in memory at once and saved to disk asynchronously.
 */
package com.taldera.modules.core.io

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.taldera.android.sdk.utils.ByteUtils
import java.lang.reflect.Type

class GTCache private constructor(){
    private lateinit var gson: Gson
    private lateinit var sharedPreferences: SharedPreferences

    fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    operator fun contains(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    fun putBytes(key: String, data: ByteArray) {
        putString(key, ByteUtils.bytesToHexString(data))
    }

    /**
     * A missing key and an empty stored string both give an empty array rather than null.
     */
    fun getBytes(key: String): ByteArray {
        val string = getString(key)
        return if (string.isNullOrEmpty()) {
            byteArrayOf()
        } else ByteUtils.hexStringToByteArray(string)
    }

    fun putString(key: String, value: String) = sharedPreferences.edit().putString(key, value).apply()

    fun getString(key: String, defaultString: String? = null) = sharedPreferences.getString(key, defaultString)

    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean = false) = sharedPreferences.getBoolean(key, defaultValue)

    fun putInt(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).apply()

    fun getInt(key: String, defaultValue: Int) = sharedPreferences.getInt(key, defaultValue)

    fun putLong(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()

    fun getLong(key: String, defaultValue: Long) = sharedPreferences.getLong(key, defaultValue)

    /**
     * Gson serialises a null value as the text null.
     */
    fun <T : Any?> putObject(key: String, value: T) {
        val gsonString = gson.toJson(value)
        putString(key, gsonString)
    }

    /**
     * A missing key gives a null string, which Gson turns into null. Malformed JSON makes Gson
     * throw JsonSyntaxException.
     */
    fun <T : Any?> getObject(key: String, classType: Class<T>): T? {
        return gson.fromJson(getString(key), classType)
    }

    fun <T : Any?> getObject(key: String, type: Type): T? {
        return gson.fromJson(getString(key), type)
    }

    enum class CacheType {
        CORE,
        ENCRYPTION,
        PORTAL,
        USER
    }

    companion object {
        /**
         * Each call creates a new Gson and a new wrapper. Instances of the same CacheType share
         * one preferences file.
         */
        fun ofType(context: Context, cacheType: CacheType): GTCache {
            return GTCache().apply {
                gson = Gson()
                sharedPreferences = context.getSharedPreferences(cacheType.name, Context.MODE_PRIVATE)
            }
        }

        /**
         * Clears all cache values.
         */
        fun clear(context: Context) {
            // Covers every CacheType, so all four files are emptied. Preference files with other
            // names are left untouched.
            CacheType.values().forEach { clear(context, it) }
        }

        fun clear(context: Context, cacheType: CacheType) {
            context.getSharedPreferences(cacheType.name, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
        }
    }
}
