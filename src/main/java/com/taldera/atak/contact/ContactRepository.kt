/*
 * Keeps group bookkeeping as booleans and ints in a GTCache: a flag for the edit-group alert, a
 * presence flag keyed by the bare uid, and a member count under a prefixed key. Missing keys read
 * as false or zero.
 */
package com.taldera.atak.contact

import com.taldera.modules.core.io.GTCache

class ContactRepository(val cache: GTCache) {

    private companion object {
        @Deprecated("")
        const val KEY_NUM_GROUP_MEMBERS = "KEY_NUM_GROUP_MEMBERS"
        @Deprecated("")
        const val KEY_SHOWED_GROUP_ALERT = "KEY_SHOWED_GROUP_ALERT"
    }

    fun hasShownEditGroupAlert(): Boolean {
        return cache.getBoolean(KEY_SHOWED_GROUP_ALERT, false)
    }

    fun markEditGroupAlertAsSeen(seen: Boolean) {
        cache.putBoolean(KEY_SHOWED_GROUP_ALERT, seen)
    }

    fun hasGroupWithUid(uid: String): Boolean {
        return cache.getBoolean(uid, false)
    }

    fun saveGroupUid(uid: String) {
        cache.putBoolean(uid, true)
    }

    fun getNumberOfGroupMembers(uid: String): Int {
        // The prefix and uid are joined with no separator, so uid "g1" reads key
        // "KEY_NUM_GROUP_MEMBERSg1".
        return cache.getInt(KEY_NUM_GROUP_MEMBERS + uid, 0)
    }

    fun saveNumberOfGroupMembers(uid: String, numOfMembers: Int) {
        cache.putInt(KEY_NUM_GROUP_MEMBERS + uid, numOfMembers)
    }
}
