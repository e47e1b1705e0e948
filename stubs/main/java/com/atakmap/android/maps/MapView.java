// Stand-in for the host map app: the map view in the host activity. It knows this device's uid and
// callsign (kept in the host's default preferences), shows the self marker and holds the root group
// with the "Drawing Objects" and "Route" groups.
package com.atakmap.android.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.atakmap.coremap.maps.coords.GeoPoint;

import java.util.Locale;
import java.util.UUID;

public class MapView extends FrameLayout implements transapps.mapi.MapView {

    private static final String PREF_DEVICE_UID = "hostDeviceUid";
    private static final String PREF_DEVICE_CALLSIGN = "hostDeviceCallsign";

    private static volatile MapView mapView;

    private final String deviceUid;
    private final String deviceCallsign;
    private final MapEventDispatcher mapEventDispatcher = new MapEventDispatcher();
    private final ai rootGroup = new ai("Root", mapEventDispatcher);
    private final ap selfMarker;

    public MapView(Context context) {
        super(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = prefs.getString(PREF_DEVICE_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
        }
        String callsign = prefs.getString(PREF_DEVICE_CALLSIGN, null);
        if (callsign == null) {
            callsign = "CS-" + uid.substring(0, 4).toUpperCase(Locale.US);
        }
        prefs.edit().putString(PREF_DEVICE_UID, uid).putString(PREF_DEVICE_CALLSIGN, callsign).apply();
        deviceUid = uid;
        deviceCallsign = callsign;

        rootGroup.a("Drawing Objects");
        rootGroup.a("Route");
        // Until a location fix moves it, the self marker sits at 0, 0.
        selfMarker = new ap(new GeoPoint(0, 0), uid);
        selfMarker.setType("self");
        selfMarker.setMetaString("callsign", callsign);
        selfMarker.setTitle(callsign);
        rootGroup.d(selfMarker);
        mapView = this;
    }

    /** The map view the host created last, or null before there is one. */
    public static MapView getMapView() {
        return mapView;
    }

    public static String getDeviceUid() {
        MapView view = mapView;
        return view == null ? null : view.deviceUid;
    }

    public String getDeviceCallsign() {
        return deviceCallsign;
    }

    public ap getSelfMarker() {
        return selfMarker;
    }

    public ai getRootGroup() {
        return rootGroup;
    }

    public MapEventDispatcher getMapEventDispatcher() {
        return mapEventDispatcher;
    }

    /** The map item with this uid anywhere under the root group, or null. */
    public ak a(String uid) {
        return uid == null ? null : rootGroup.find(uid);
    }

    @Override
    public View getView() {
        return this;
    }
}
