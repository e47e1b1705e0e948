/*
 * Holds one route and converts it both ways with GMRoute. A route is its name, its numeric method,
 * direction, type and order values, a stroke color, and an ordered list of points. The GMRoute
 * constructor maps incoming points into RoutePoint objects, and toSerializableData maps them back
 * and tags the header ROUTE. The getters turn the stored integers into e.k, e.i and e.q constants
 * or into an order label.
 */
package com.taldera.atak.data;

import com.atakmap.android.routes.e;
import com.taldera.modules.messaging.atak.GMMessage;
import com.taldera.modules.messaging.atak.content.GMRoute;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.modules.messaging.atak.data.location.GMRoutePoint;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for handling a gst route message
 */
public class GTRouteData extends GTBaseData {

    /**
     * Initialized so addRoutePoint works on an instance built with the no-argument constructor.
     */
    private List<RoutePoint> routePoints = new ArrayList<>();

    String shapeName;
    int routeMethod;
    int routeDirection;
    int routeType;
    int routeOrder;
    int strokeColor;

    GTRouteData() throws InstantiationException {
    }

    GTRouteData(GMAtakHeader atakHeader, GMRoute gmRoute) {
        super(atakHeader);
        shapeName = gmRoute.getName();
        routeMethod = gmRoute.getMethod();
        routeDirection = gmRoute.getDirection();
        routeType = gmRoute.getType();
        routeOrder = gmRoute.getOrder();
        strokeColor = gmRoute.getStrokeColor();
        routePoints = mapRoutePoints(gmRoute.getPoints());
    }

    private List<RoutePoint> mapRoutePoints(List<GMRoutePoint> points) {
        List<RoutePoint> list = new ArrayList<>();
        for (GMRoutePoint gmRoutePoint : points) {
            RoutePoint rp = new RoutePoint(gmRoutePoint);
            list.add(rp);
        }
        return list;
    }

    @Override
    public GMMessage toSerializableData() {
        GMAtakHeader gmAtakHeader = super.getPayloadHeader(GMAtakMessageType.ROUTE);
        GMRoute route = new GMRoute(shapeName, routeMethod, routeDirection, routeType, routeOrder, strokeColor, mapGmRoutePoints(routePoints));
        return new GMMessage(gmAtakHeader, route);
    }

    /**
     * Every outgoing point is given the inherited callsign field, so all points in the message
     * share one callsign.
     */
    private List<GMRoutePoint> mapGmRoutePoints(List<RoutePoint> points) {
        List<GMRoutePoint> list = new ArrayList<>();
        for (RoutePoint rp : points) {
            GMRoutePoint gmRoutePoint = new GMRoutePoint(rp.latitude, rp.longitude, callsign);
            list.add(gmRoutePoint);
        }
        return list;
    }

    /**
     * Returns the live list, so additions made by callers are serialized.
     */
    public List<RoutePoint> getRoutePoints() {
        return routePoints;
    }

    public void addRoutePoint(RoutePoint routePoint) {
        routePoints.add(routePoint);
    }

    /**
     * Compares the stored int with the g field of each e.k constant in turn and returns the first
     * match, or e.k.a when none matches.
     */
    public e.k getRouteMethod() {
        if (routeMethod == e.k.a.g) {
            return e.k.a;
        } else if (routeMethod == e.k.b.g) {
            return e.k.b;
        } else if (routeMethod == e.k.c.g) {
            return e.k.c;
        } else if (routeMethod == e.k.d.g) {
            return e.k.d;
        } else if (routeMethod == e.k.e.g) {
            return e.k.e;
        }
        return e.k.a;
    }

    /**
     * Applies the same scheme to the d field of e.i's two constants, with e.i.a as the fallback;
     * getRouteType does the same for e.q.
     */
    public e.i getRouteDirection() {
        if (routeDirection == e.i.a.d) {
            return e.i.a;
        } else if (routeDirection == e.i.b.d) {
            return e.i.b;
        }
        return e.i.a;
    }

    public e.q getRouteType() {
        if (routeType == e.q.a.d) {
            return e.q.a;
        } else if (routeType == e.q.b.d) {
            return e.q.b;
        }
        return e.q.a;
    }

    /**
     * The ordinal of e.l.a gives "Ascending Check Points"; every other value gives "Descending
     * Check Points".
     */
    public String getRouteOrder() {
        if (routeOrder == e.l.a.ordinal()) {
            return "Ascending Check Points";
        }
        return routeOrder == e.l.b.ordinal() ? "Descending Check Points" : "Descending Check Points";
    }

}
