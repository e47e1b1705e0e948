// Stand-in for the host map app: a free-form drawing, a line through its points, closed into a
// polygon or open.
package com.atakmap.android.drawing.mapItems;

import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ai;
import com.atakmap.coremap.maps.coords.GeoPoint;

public class c extends DrawingShape {

    private volatile GeoPoint[] points = new GeoPoint[0];
    private volatile boolean closed;

    /**
     * The group is where the host would keep the drawing's own parts (such as its vertex markers);
     * this stand-in draws no parts. The drawing joins a group when one adds it.
     */
    public c(MapView mapView, ai group, String uid) {
        super(uid, "u-d-f");
    }

    public GeoPoint[] getPoints() {
        return points.clone();
    }

    public void setPoints(GeoPoint[] points) {
        this.points = points.clone();
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
