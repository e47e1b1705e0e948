// Stand-in for the host map app: a drawn rectangle, given by its four corners.
package com.atakmap.android.drawing.mapItems;

import com.atakmap.android.maps.ai;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.atakmap.coremap.maps.coords.GeoPointMetaData;

public class b extends DrawingShape {

    private final GeoPoint[] corners;

    /**
     * The group is where the host would keep the rectangle's own parts (such as its corner markers);
     * this stand-in draws no parts. The rectangle joins a group when one adds it.
     */
    public b(ai group, GeoPointMetaData corner0, GeoPointMetaData corner1, GeoPointMetaData corner2,
             GeoPointMetaData corner3, String uid) {
        super(uid, "u-d-r");
        corners = new GeoPoint[]{corner0.get(), corner1.get(), corner2.get(), corner3.get()};
    }

    /** The four corners, in the order given. */
    public GeoPoint[] getPoints() {
        return corners.clone();
    }
}
