/*
 * Persists one current User as a JSON string in private shared preferences, converting it both
 * ways with UserJsonSerializer. getCurrentUser reloads from preferences before returning the
 * cached field, so each reader gets a freshly parsed object. Updates edit that freshly loaded
 * object and then call saveCurrentUser to write it back. A change to an object fetched earlier is
 * lost if another reload happens before the save.
 */
package com.taldera.modules.core.user

import android.content.Context
import org.json.JSONObject
import java.util.Date

class UserDataStore(private var context: Context) {

    companion object {
        private const val SHARED_PREFS_NAME = "taldera_shared_preference"
        private const val KEY_CURRENT_USER = "current_user"
    }

    /**
     * Holds the last user that was loaded or set, and keeps its value when preferences have no
     * entry or fail to parse.
     */
    private var currentUser: User? = null

    init {
        loadCurrentUser()
    }

    fun getCurrentUser(): User? {
        loadCurrentUser()
        return currentUser
    }

    private fun setCurrentUser(user: User) {
        currentUser = user
        saveCurrentUser()
    }

    fun updateLastConnectedTime() {
        if (getCurrentUser() != null) {
            // This second call reloads again, and the object it returns becomes currentUser, which
            // is the one saveCurrentUser writes, so the new time is kept.
            getCurrentUser()!!.lastConnectedTime = Date()
            saveCurrentUser()
        }
    }

    fun updateLastLocation(latitude: Double, longitude: Double, accuracy: Float, timestamp: Long) {
        if (getCurrentUser() != null) {
            getCurrentUser()!!.updateLocation(latitude, longitude, accuracy, timestamp)
            saveCurrentUser()
        }
    }

    // Saves the in-memory user; reloading here would discard the pending changes
    private fun saveCurrentUser() {
        currentUser?.let { user ->
            context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)?.apply {
                edit().putString(
                    KEY_CURRENT_USER,
                    UserJsonSerializer.serializeToJSONObject(user).toString()
                ).apply()
            }
        }
    }

    private fun loadCurrentUser() {
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)?.apply {
            // A missing key leaves the cache unchanged.
            getString(KEY_CURRENT_USER, null)?.let { json ->
                try {
                    val userJson = JSONObject(json)
                    // serializeJsonToUser catches its own field errors and returns a partly filled
                    // User, so only malformed JSON text reaches the empty catch below.
                    val user = UserJsonSerializer.serializeJsonToUser(userJson)
                    currentUser = user
                } catch (exception: Exception) {
                }
            }
        }
    }

    fun deleteCurrentUser() {
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)?.apply {
            edit().remove(KEY_CURRENT_USER).apply()
        }
    }

    /**
     * A stored user whose gid is 0, the default, does not count as valid.
     */
    fun hasValidUser(): Boolean = getCurrentUser() != null && getCurrentUser()!!.gid != 0L

    fun isMyGID(gId: Long): Boolean {
        return getCurrentUser() != null && getCurrentUser()!!.gid == gId
    }

    /**
     * Reuses the stored user and keeps its other fields if one exists, otherwise builds a new one,
     * and saves the result either way.
     */
    fun registerUser(name: String, gid: Long): User {
        val user = getCurrentUser()?.apply {
            this.name = name
            this.gid = gid
        } ?: User.with(name, gid)

        setCurrentUser(user)
        return user
    }

    fun isCurrentUserGid(gid: Long): Boolean {
        return getCurrentUser() != null && getCurrentUser()!!.gid == gid
    }

}
