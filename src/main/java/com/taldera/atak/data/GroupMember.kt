/*
 * A group member whose equality and hash depend only on uid and ignore callSign.
 */
package com.taldera.atak.data

class GroupMember(val uid: String, val callSign: String) {

    override fun equals(other: Any?): Boolean {
        return other is GroupMember && other.uid == uid
    }

    override fun hashCode(): Int = uid.hashCode()
}
