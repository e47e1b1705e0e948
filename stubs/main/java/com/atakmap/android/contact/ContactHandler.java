// Stand-in for the host map app: a handler the host asks to reach a contact through a connection
// type it supports.
package com.atakmap.android.contact;

public abstract class ContactHandler {

    public abstract boolean isSupported(String connectionType);

    /** Reaches the contact at the connector's address; true if it did. */
    public abstract boolean handleContact(String connectionType, String contactUid, String connectionString);
}
