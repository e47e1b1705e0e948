package com.taldera.atak.geo;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.session.properties.Properties;
import com.taldera.modules.core.io.GTCache;

/**
 * The mesh place (the radio's geographic region) last found for the phone's location, kept in the core cache.
 */
public class PlaceCache {
    private static final String KEY_PLACE = "MESH_PLACE";

    private PlaceCache() {
    }

    private static GTCache cache() {
        return GTCache.Companion.ofType(TaldeRa.INSTANCE.getContext(), GTCache.CacheType.CORE);
    }

    /**
     * Null until a place has been found.
     */
    public static Properties.GTGeoRegion getPlace() {
        String name = cache().getString(KEY_PLACE, "");
        return name.isEmpty() ? null : Properties.GTGeoRegion.valueOf(name);
    }

    static void setPlace(Properties.GTGeoRegion place) {
        cache().putString(KEY_PLACE, place.name());
    }

    public static void clear() {
        cache().putString(KEY_PLACE, "");
    }
}
