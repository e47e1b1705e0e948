// Stand-in for the host map app: the point of a Cursor-on-Target event (height above ellipsoid,
// circular and linear error in metres).
package com.atakmap.coremap.cot.event;

import com.atakmap.coremap.maps.coords.GeoPoint;

public class CotPoint {

    /** The point of an event that has no place, such as a chat message. */
    public static final CotPoint ZERO = new CotPoint(0, 0, 0, GeoPoint.UNKNOWN, GeoPoint.UNKNOWN);

    private final double lat;
    private final double lon;
    private final double hae;
    private final double ce;
    private final double le;

    public CotPoint(double lat, double lon, double hae, double ce, double le) {
        this.lat = lat;
        this.lon = lon;
        this.hae = hae;
        this.ce = ce;
        this.le = le;
    }

    public GeoPoint toGeoPoint() {
        return new GeoPoint(lat, lon, hae, ce);
    }
}
