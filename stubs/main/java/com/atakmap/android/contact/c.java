// Stand-in for the host map app: a contact in the host's contact list, known by uid and shown by
// name.
package com.atakmap.android.contact;

public abstract class c {

    private final String name;
    private final String uid;

    protected c(String name, String uid) {
        this.name = name;
        this.uid = uid;
    }

    public String getUID() {
        return uid;
    }

    /** The name the contact is shown by (a person's callsign). */
    public String e() {
        return name;
    }
}
