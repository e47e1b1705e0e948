// Stand-in for the host map app: the place-a-marker tool; its builder a puts a marker on the map.
package com.atakmap.android.user;

import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ap;
import com.atakmap.coremap.maps.coords.GeoPoint;

import java.util.UUID;

public class h {

    /** Builds a marker and places it in the map's root group. */
    public static class a {

        private final GeoPoint point;
        private String uid;
        private String callsign;
        private String type;
        private String how;
        private boolean archive;
        private boolean persist = true;

        public a(GeoPoint point) {
            this.point = point;
        }

        public a b(String uid) {
            this.uid = uid;
            return this;
        }

        public a e(String callsign) {
            this.callsign = callsign;
            return this;
        }

        public a a(String type) {
            this.type = type;
            return this;
        }

        public a c(String how) {
            this.how = how;
            return this;
        }

        /** Whether the marker is archived (kept when the map is cleared). */
        public a e(boolean archive) {
            this.archive = archive;
            return this;
        }

        /** A flag of the tool's user interface; this stand-in has none, so it changes nothing. */
        public a a(boolean flag) {
            return this;
        }

        /**
         * Whether placing commits the marker as the user's (the map's persisted event); the plug-in turns it off
         * for markers it draws from the radio, which are not the user's to send.
         */
        public a g(boolean persist) {
            this.persist = persist;
            return this;
        }

        public ap a() {
            MapView mapView = MapView.getMapView();
            ap marker = new ap(point, uid != null ? uid : UUID.randomUUID().toString());
            if (type != null) {
                marker.setType(type);
            }
            marker.setMetaString("callsign", callsign);
            marker.setTitle(callsign);
            marker.setMetaString("how", how);
            marker.setMetaBoolean("archive", archive);
            mapView.getRootGroup().d(marker);
            if (persist) {
                marker.persist(mapView.getMapEventDispatcher(), null, h.class);
            }
            return marker;
        }
    }
}
