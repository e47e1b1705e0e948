// Stand-in for the host map app: hands a Cursor-on-Target event to the host itself. A GeoChat
// event is filed as a chat message; any other event puts a marker on the map, or updates the one
// with its uid, with its type, point, how, callsign and team.
package com.atakmap.android.cot;

import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ak;
import com.atakmap.android.maps.ap;
import com.atakmap.coremap.cot.event.CotDetail;
import com.atakmap.coremap.cot.event.CotEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InternalDispatcher {

    private final List<CotEvent> chatMessages = new CopyOnWriteArrayList<>();

    public void a(CotEvent event) {
        if ("b-t-f".equals(event.getType())) {
            chatMessages.add(event);
            return;
        }
        MapView mapView = MapView.getMapView();
        if (mapView == null || event.getUID() == null || event.getPoint() == null) {
            return;
        }

        ak existing = mapView.a(event.getUID());
        ap marker;
        if (existing instanceof ap) {
            marker = (ap) existing;
            marker.a(event.getPoint().toGeoPoint());
        } else {
            if (existing != null) {
                existing.getGroup().g(existing);
            }
            marker = new ap(event.getPoint().toGeoPoint(), event.getUID());
        }
        marker.setType(event.getType());
        marker.setMetaString("how", event.getHow());
        CotDetail detail = event.getDetail();
        String callsign = attribute(detail, "contact", "callsign");
        if (callsign != null) {
            marker.setMetaString("callsign", callsign);
            marker.setTitle(callsign);
        }
        String team = attribute(detail, "__group", "name");
        if (team != null) {
            marker.setMetaString("team", team);
        }
        mapView.getRootGroup().d(marker);
        marker.persist(mapView.getMapEventDispatcher(), null, InternalDispatcher.class);
    }

    /** The GeoChat events filed so far, oldest first. */
    public List<CotEvent> getChatMessages() {
        return new ArrayList<>(chatMessages);
    }

    private static String attribute(CotDetail detail, String element, String name) {
        CotDetail child = detail == null ? null : detail.getFirstChildByName(element);
        return child == null ? null : child.getAttribute(name);
    }
}
