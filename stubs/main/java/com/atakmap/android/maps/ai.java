// Stand-in for the host map app: a map group, holding map items and child groups.
package com.atakmap.android.maps;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ai {

    private final String name;
    private final MapEventDispatcher dispatcher;
    private final List<ai> groups = new CopyOnWriteArrayList<>();
    private final List<ak> items = new CopyOnWriteArrayList<>();

    ai(String name, MapEventDispatcher dispatcher) {
        this.name = name;
        this.dispatcher = dispatcher;
    }

    /** Returns the child group of this name, adding it first if there is none. */
    public synchronized ai a(String name) {
        ai group = c(name);
        if (group == null) {
            group = new ai(name, dispatcher);
            groups.add(group);
        }
        return group;
    }

    /** The child group of this name, or null. */
    public ai c(String name) {
        for (ai group : groups) {
            if (group.name.equals(name)) {
                return group;
            }
        }
        return null;
    }

    /** Adds the item to this group, taking it out of the group it was in. */
    public boolean d(ak item) {
        ai previous = item.getGroup();
        if (previous == this) {
            return false;
        }
        if (previous != null) {
            previous.g(item);
        }
        items.add(item);
        item.group = this;
        dispatcher.dispatch(MapEventDispatcher.ITEM_ADDED, item, null);
        return true;
    }

    /** Removes the item from this group. */
    public boolean g(ak item) {
        if (!items.remove(item)) {
            return false;
        }
        item.group = null;
        dispatcher.dispatch(MapEventDispatcher.ITEM_REMOVED, item, null);
        return true;
    }

    /** The item with this uid in this group or any group below it, or null. */
    ak find(String uid) {
        for (ak item : items) {
            if (item.getUID().equals(uid)) {
                return item;
            }
        }
        for (ai group : groups) {
            ak item = group.find(uid);
            if (item != null) {
                return item;
            }
        }
        return null;
    }
}
