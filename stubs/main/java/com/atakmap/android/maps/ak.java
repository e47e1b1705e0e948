// Stand-in for the host map app: a map item, with a uid, a type, the group it is in and a store of
// metadata (the title is kept there too, as "title").
package com.atakmap.android.maps;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ak {

    private final String uid;
    private volatile String type;
    volatile ai group;
    private final Map<String, Object> meta = new ConcurrentHashMap<>();

    protected ak(String uid, String type) {
        this.uid = uid;
        this.type = type;
    }

    public String getUID() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ai getGroup() {
        return group;
    }

    public void setTitle(String title) {
        setMetaString("title", title);
    }

    public String getTitle() {
        return getMetaString("title", null);
    }

    public boolean hasMetaValue(String key) {
        return meta.containsKey(key);
    }

    public void setMetaString(String key, String value) {
        put(key, value);
    }

    public String getMetaString(String key, String fallback) {
        Object value = meta.get(key);
        return value instanceof String ? (String) value : fallback;
    }

    public void setMetaBoolean(String key, boolean value) {
        put(key, value);
    }

    public boolean getMetaBoolean(String key, boolean fallback) {
        Object value = meta.get(key);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    public void setMetaDouble(String key, double value) {
        put(key, value);
    }

    public double getMetaDouble(String key, double fallback) {
        Object value = meta.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : fallback;
    }

    public void setMetaInteger(String key, int value) {
        put(key, value);
    }

    public int getMetaInteger(String key, int fallback) {
        Object value = meta.get(key);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    public void setMetaMap(String key, Map<String, Object> value) {
        put(key, value);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getMetaMap(String key) {
        Object value = meta.get(key);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    /** Commits the item to the map: the dispatcher tells its listeners the item was persisted, and by whom. */
    public void persist(MapEventDispatcher dispatcher, Bundle extras, Class<?> origin) {
        // The extras argument is ignored in this stub, unlike the host's map item, which passes
        // the extras on with the persisted event.
        if (dispatcher != null) {
            dispatcher.dispatch(MapEventDispatcher.ITEM_PERSISTED, this, origin);
        }
    }

    private void put(String key, Object value) {
        if (value == null) {
            meta.remove(key);
        } else {
            meta.put(key, value);
        }
    }
}
