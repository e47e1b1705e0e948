// Stand-in for the host map app: makes a Cursor-on-Target event of a map item: its uid, type, how,
// point (a shape's first point, a circle's centre), the other points of a shape or route as links,
// and its callsign.
package com.atakmap.android.importexport;

import com.atakmap.android.drawing.mapItems.DrawingCircle;
import com.atakmap.android.drawing.mapItems.b;
import com.atakmap.android.drawing.mapItems.c;
import com.atakmap.android.maps.ak;
import com.atakmap.android.maps.aw;
import com.atakmap.coremap.cot.event.CotDetail;
import com.atakmap.coremap.cot.event.CotEvent;
import com.atakmap.coremap.cot.event.CotPoint;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.atakmap.coremap.maps.time.CoordinatedTime;

public class e {

    private static final int STALE_DAYS = 1;

    public static CotEvent a(ak item) {
        GeoPoint[] points;
        if (item instanceof aw) {
            points = new GeoPoint[]{((aw) item).C()};
        } else if (item instanceof DrawingCircle) {
            points = new GeoPoint[]{((DrawingCircle) item).getCenterPoint()};
        } else if (item instanceof c) {
            points = ((c) item).getPoints();
        } else if (item instanceof b) {
            points = ((b) item).getPoints();
        } else if (item instanceof com.atakmap.android.routes.e) {
            points = ((com.atakmap.android.routes.e) item).getPoints();
        } else {
            points = new GeoPoint[0];
        }

        CotEvent event = new CotEvent();
        event.setUID(item.getUID());
        event.setType(item.getType());
        event.setHow(item.getMetaString("how", "h-e"));
        CoordinatedTime now = new CoordinatedTime();
        event.setTime(now);
        event.setStart(now);
        event.setStale(now.addDays(STALE_DAYS));
        GeoPoint first = points.length > 0 ? points[0] : null;
        event.setPoint(first == null ? CotPoint.ZERO
                : new CotPoint(first.getLatitude(), first.getLongitude(), first.getAltitude(), first.getCE(),
                GeoPoint.UNKNOWN));

        CotDetail detail = new CotDetail("detail");
        CotDetail contact = new CotDetail("contact");
        contact.setAttribute("callsign", item.getMetaString("callsign", item.getTitle()));
        detail.addChild(contact);
        if (points.length > 1) {
            for (GeoPoint point : points) {
                CotDetail link = new CotDetail("link");
                link.setAttribute("point", point.getLatitude() + "," + point.getLongitude());
                detail.addChild(link);
            }
        }
        event.setDetail(detail);
        return event;
    }
}
