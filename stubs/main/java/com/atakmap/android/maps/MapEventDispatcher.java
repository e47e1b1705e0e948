// Stand-in for the host map app: tells listeners when a map item is added to a group, removed from
// one, or persisted.
package com.atakmap.android.maps;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapEventDispatcher {

    public static final String ITEM_ADDED = "item_added";
    public static final String ITEM_REMOVED = "item_removed";
    public static final String ITEM_PERSISTED = "item_persisted";

    public interface MapEventListener {
        /** origin is the class that persisted the item, null for the other events. */
        void onMapEvent(String type, ak item, Class<?> origin);
    }

    private final List<MapEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addMapEventListener(MapEventListener listener) {
        listeners.add(listener);
    }

    public void removeMapEventListener(MapEventListener listener) {
        listeners.remove(listener);
    }

    void dispatch(String type, ak item, Class<?> origin) {
        for (MapEventListener listener : listeners) {
            listener.onMapEvent(type, item, origin);
        }
    }
}
