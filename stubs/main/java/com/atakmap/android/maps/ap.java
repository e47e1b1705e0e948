// Stand-in for the host map app: a marker; a new one has the type of an unknown ground object until
// it is given its own.
package com.atakmap.android.maps;

import com.atakmap.coremap.maps.coords.GeoPoint;

public class ap extends aw {

    public ap(GeoPoint point, String uid) {
        super(point, uid, "a-u-G");
    }

    /** Moves the marker. */
    public void a(GeoPoint point) {
        this.point = point;
    }
}
