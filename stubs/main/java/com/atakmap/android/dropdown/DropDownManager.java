// Stand-in for the host map app: knows which drop-down's panel is open on top.
package com.atakmap.android.dropdown;

public class DropDownManager {

    private static final DropDownManager instance = new DropDownManager();

    volatile DropDownReceiver top;

    public static DropDownManager a() {
        return instance;
    }

    /** Whether this receiver's panel is the one open. */
    public boolean a(DropDownReceiver receiver) {
        return receiver != null && receiver == top;
    }
}
