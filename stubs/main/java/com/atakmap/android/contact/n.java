// Stand-in for the host map app: the contact list. It starts with the group "UserGroups", under
// which the user's groups are kept, and tells its listeners when a contact is added or removed.
package com.atakmap.android.contact;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class n {

    /** Told when the contact list changes. */
    public interface a {
        void a(n contacts);
    }

    private static final n instance = new n();

    private final Map<String, c> contacts = new ConcurrentHashMap<>();
    private final List<a> listeners = new CopyOnWriteArrayList<>();

    private n() {
        s userGroups = new s("Groups", "UserGroups");
        contacts.put(userGroups.getUID(), userGroups);
    }

    public static n a() {
        return instance;
    }

    public void a(a listener) {
        listeners.add(listener);
    }

    /** The contact with this uid, or null. */
    public c b(String uid) {
        return uid == null ? null : contacts.get(uid);
    }

    /** Adds the contact, in place of any with the same uid. */
    public boolean b(c contact) {
        contacts.put(contact.getUID(), contact);
        changed();
        return true;
    }

    public boolean c(c contact) {
        boolean removed = contacts.remove(contact.getUID(), contact);
        if (removed) {
            changed();
        }
        return removed;
    }

    private void changed() {
        for (a listener : listeners) {
            listener.a(this);
        }
    }
}
