/*
 * Holds the ITU region in a static field that is mirrored to the core cache under one key. load
 * copies the stored name into the field, setItuRegion writes both the field and the cache, and
 * getItuRegion reads only the field. It returns UNKNOWN until load or setItuRegion has run.
 */
package com.taldera.atak.geo;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.modules.core.io.GTCache;
import com.taldera.modules.core.location.ItuRegion;

/**
 * The ITU region last found for the phone's location, kept in the core cache; UNKNOWN until one is found.
 */
public class ItuRegionCache {
    private static final String KEY_ITU_REGION = "ITU_REGION";
    private static ItuRegion ituRegion = ItuRegion.UNKNOWN;

    private ItuRegionCache() {
    }

    private static GTCache cache() {
        return GTCache.Companion.ofType(TaldeRa.INSTANCE.getContext(), GTCache.CacheType.CORE);
    }

    public static void load() {
        String name = cache().getString(KEY_ITU_REGION, null);
        ituRegion = name == null ? ItuRegion.UNKNOWN : ItuRegion.valueOf(name);
    }

    public static ItuRegion getItuRegion() {
        return ituRegion;
    }

    /**
     * Null is stored as UNKNOWN, so the field is never null.
     */
    static void setItuRegion(ItuRegion region) {
        ituRegion = region == null ? ItuRegion.UNKNOWN : region;
        cache().putString(KEY_ITU_REGION, ituRegion.name());
    }
}
