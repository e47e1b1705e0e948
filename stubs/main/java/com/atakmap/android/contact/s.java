// Stand-in for the host map app: a group contact, whose members are contacts and other groups.
package com.atakmap.android.contact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class s extends c {

    /** Told when the group's members change. */
    public interface a {
        void a();
    }

    private final List<c> members = new CopyOnWriteArrayList<>();
    private final List<a> listeners = new CopyOnWriteArrayList<>();

    public s(String name, String uid) {
        super(name, uid);
    }

    /** The members; with recursive, also the members of the groups among them, and so on down. */
    public List<c> f(boolean recursive) {
        List<c> result = new ArrayList<>();
        for (c member : members) {
            result.add(member);
            if (recursive && member instanceof s) {
                result.addAll(((s) member).f(true));
            }
        }
        return result;
    }

    public void a(a listener) {
        listeners.add(listener);
    }

    /** Removes the member. */
    public boolean e(c member) {
        boolean removed = members.remove(member);
        if (removed) {
            for (a listener : listeners) {
                listener.a();
            }
        }
        return removed;
    }
}
