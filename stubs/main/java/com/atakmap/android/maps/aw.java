// Stand-in for the host map app: a map item at one point.
package com.atakmap.android.maps;

import com.atakmap.coremap.maps.coords.GeoPoint;

public abstract class aw extends ak {

    volatile GeoPoint point;

    protected aw(GeoPoint point, String uid, String type) {
        super(uid, type);
        this.point = point;
    }

    public GeoPoint C() {
        return point;
    }

    public GeoPoint getPoint() {
        return point;
    }
}
