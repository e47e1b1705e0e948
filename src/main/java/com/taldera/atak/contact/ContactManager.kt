/*
 * Holds the contact repository and a list of listeners for incoming group invitations. Adding the
 * same listener twice registers it twice, and each removal drops one occurrence.
 */
package com.taldera.atak.contact

import com.taldera.atak.data.GroupInvitation

class ContactManager(val contactRepository: ContactRepository) {

    private val listeners = mutableListOf<ContactUpdateListener>()

    fun addContactUpdateListener(listener: ContactUpdateListener) = listeners.add(listener)

    fun removeContactUpdateListener(listener: ContactUpdateListener) = listeners.remove(listener)

    interface ContactUpdateListener {
        fun onIncomingGroupInvite(invitation: GroupInvitation)
    }
}
