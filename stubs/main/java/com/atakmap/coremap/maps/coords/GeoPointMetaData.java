// Stand-in for the host map app: a point together with where it came from; this stand-in keeps the
// point alone.
package com.atakmap.coremap.maps.coords;

public class GeoPointMetaData {

    private final GeoPoint point;

    private GeoPointMetaData(GeoPoint point) {
        this.point = point;
    }

    public static GeoPointMetaData wrap(GeoPoint point) {
        return new GeoPointMetaData(point);
    }

    public GeoPoint get() {
        return point;
    }
}
