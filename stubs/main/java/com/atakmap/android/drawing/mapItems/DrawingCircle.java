// Stand-in for the host map app: a drawn circle round its centre marker, with rings at multiples of
// its radius (metres).
package com.atakmap.android.drawing.mapItems;

import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ap;
import com.atakmap.coremap.maps.coords.GeoPoint;

public class DrawingCircle extends DrawingShape {

    private volatile double radius;
    private volatile int numRings = 1;
    private volatile ap centerMarker;

    public DrawingCircle(MapView mapView, String uid, String type) {
        super(uid, type);
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getNumRings() {
        return numRings;
    }

    public void setNumRings(int numRings) {
        this.numRings = numRings;
    }

    public void setCenterMarker(ap centerMarker) {
        this.centerMarker = centerMarker;
    }

    /** The centre marker's point, or null while the circle has no centre. */
    public GeoPoint getCenterPoint() {
        ap marker = centerMarker;
        return marker == null ? null : marker.C();
    }
}
