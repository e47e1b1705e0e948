// Stand-in for the host map app: a geofence on a map item: whether it is being tracked, what
// triggers it, which objects it watches, its range (km) and its elevation band (metres). Elevation
// is monitored when the band is not empty.
package atak.core;

import com.atakmap.android.maps.ak;

public class di {

    /** What triggers the geofence: entry, exit, both. */
    public enum b {
        a, b, c
    }

    /** Which objects it watches: users, friendly, hostile, custom, all. */
    public enum a {
        a, b, c, d, e
    }

    private final ak item;
    private final boolean tracking;
    private final b trigger;
    private final a monitored;
    private final int rangeKm;
    private final double minElevation;
    private final double maxElevation;

    public di(ak item, boolean tracking, b trigger, a monitored, int rangeKm, double minElevation,
              double maxElevation) {
        this.item = item;
        this.tracking = tracking;
        this.trigger = trigger;
        this.monitored = monitored;
        this.rangeKm = rangeKm;
        this.minElevation = minElevation;
        this.maxElevation = maxElevation;
    }

    /** The geofence registered for this item, or null. */
    public static di a(ak item) {
        return dk.a().get(item.getUID());
    }

    ak item() {
        return item;
    }

    /** Whether the geofence is being tracked. */
    public boolean c() {
        return tracking;
    }

    public b e() {
        return trigger;
    }

    public a a() {
        return monitored;
    }

    public boolean d() {
        return minElevation < maxElevation;
    }

    public int f() {
        return rangeKm;
    }

    public double g() {
        return minElevation;
    }

    public double h() {
        return maxElevation;
    }
}
