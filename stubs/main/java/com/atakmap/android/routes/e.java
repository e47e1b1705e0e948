// Stand-in for the host map app: a route, a line through waypoints (named with the route's prefix
// and a number in the route's order) and control points, with a direction, a method of travel, a
// type and an order. Each setter takes the text of one of its enum's constants.
package com.atakmap.android.routes;

import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ak;
import com.atakmap.android.maps.ap;
import com.atakmap.android.maps.aw;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.atakmap.coremap.maps.coords.GeoPointMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class e extends ak {

    public static final String WAYPOINT_TYPE = "b-m-p-w";
    public static final String CONTROL_POINT_TYPE = "b-m-p-c";

    /** Direction; d is its number on the wire. */
    public enum i {
        a("Infil", 0), b("Exfil", 1);

        public final int d;
        private final String text;

        i(String text, int d) {
            this.text = text;
            this.d = d;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /** Method of travel; g is its number on the wire. */
    public enum k {
        a("Driving", 0), b("Walking", 1), c("Flying", 2), d("Swimming", 3), e("Watercraft", 4);

        public final int g;
        private final String text;

        k(String text, int g) {
            this.text = text;
            this.g = g;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /** Type; d is its number on the wire. */
    public enum q {
        a("Primary", 0), b("Secondary", 1);

        public final int d;
        private final String text;

        q(String text, int d) {
            this.text = text;
            this.d = d;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /** Order the waypoints are numbered in. */
    public enum l {
        a("Ascending Check Points"), b("Descending Check Points");

        private final String text;

        l(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private final int color;
    private final String waypointPrefix;
    private final List<aw> points = new CopyOnWriteArrayList<>();
    private volatile i direction = i.a;
    private volatile k method = k.a;
    private volatile q routeType = q.a;
    private volatile l order = l.a;

    public e(MapView mapView, String name, int color, String waypointPrefix, String uid) {
        super(uid, "b-m-r");
        this.color = color;
        this.waypointPrefix = waypointPrefix;
        setTitle(name);
    }

    /** A waypoint marker, to be added to a route. */
    public static aw a(GeoPointMetaData point, String uid) {
        ap waypoint = new ap(point.get(), uid);
        waypoint.setType(WAYPOINT_TYPE);
        return waypoint;
    }

    /** A control point, to be added to a route. */
    public static aw a(GeoPoint point) {
        ap controlPoint = new ap(point, UUID.randomUUID().toString());
        controlPoint.setType(CONTROL_POINT_TYPE);
        return controlPoint;
    }

    public int getColor() {
        return color;
    }

    public int getNumPoints() {
        return points.size();
    }

    public GeoPoint[] getPoints() {
        GeoPoint[] result = new GeoPoint[points.size()];
        for (int index = 0; index < result.length; index++) {
            result[index] = points.get(index).C();
        }
        return result;
    }

    public aw getPointMapItem(int index) {
        return points.get(index);
    }

    /** Inserts the markers at the index and numbers the waypoints again. */
    public synchronized void addMarkers(int index, aw[] markers) {
        points.addAll(index, Arrays.asList(markers));
        List<aw> waypoints = new ArrayList<>();
        for (aw point : points) {
            if (WAYPOINT_TYPE.equals(point.getType())) {
                waypoints.add(point);
            }
        }
        for (int n = 0; n < waypoints.size(); n++) {
            int number = order == l.a ? n + 1 : waypoints.size() - n;
            waypoints.get(n).setMetaString("callsign", waypointPrefix + number);
            waypoints.get(n).setTitle(waypointPrefix + number);
        }
    }

    public void h(String direction) {
        this.direction = parse(i.values(), direction, this.direction);
    }

    public i j() {
        return direction;
    }

    public void f(String method) {
        this.method = parse(k.values(), method, this.method);
    }

    public k i() {
        return method;
    }

    public void j(String routeType) {
        this.routeType = parse(q.values(), routeType, this.routeType);
    }

    public q l() {
        return routeType;
    }

    public void m(String order) {
        this.order = parse(l.values(), order, this.order);
    }

    public l n() {
        return order;
    }

    /** The constant whose text this is; the current one if none. */
    private static <T extends Enum<T>> T parse(T[] values, String text, T current) {
        for (T value : values) {
            if (value.toString().equals(text)) {
                return value;
            }
        }
        return current;
    }
}
