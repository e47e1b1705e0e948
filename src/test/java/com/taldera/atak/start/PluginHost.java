package com.taldera.atak.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.atakmap.android.maps.MapView;
import com.atakmap.app.MapActivity;
import com.taldera.atak.plugin.TaldeRaLifecycle;
import com.taldera.atak.plugin.TaldeRaTool;
import com.taldera.modules.portal.ApiServiceFactory;
import com.taldera.modules.portal.helpers.PortalUrlHelper;
import com.taldera.stubs.keystore.AndroidKeyStoreProvider;
import com.taldera.stubs.portal.PortalServerStandIn;
import com.taldera.stubs.radio.StandInMesh;
import com.taldera.stubs.radio.StandInRadio;
import com.taldera.stubs.radio.UsbRadioFace;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Does the host map app's part in loading the plug-in, under Robolectric, and no more: the key-store
 * provider, the portal and kit servers (one user, a pro configuration with frequency sets), one radio
 * plugged in over USB, a phone with internet, the host activity with its map view, and the plug-in's
 * lifecycle and tool created with the plug-in's context and called as the host calls them. Tests of the
 * plug-in's jobs start it with {@link #start()} and end it with {@link #stop()}.
 */
public final class PluginHost {

    /** The one user the stand-in portal signs in (the login screen asks organization, username, password). */
    public static final String ORGANIZATION = "Ridge Unit";
    public static final String USERNAME = "operator";
    public static final String PASSWORD = "ridge-2041";
    public static final String EMAIL = "operator@ridge.example";

    private static final String PRO_CONFIG = "{"
            + "\"firmware\": [{\"build\": \"3.0.6\", \"description\": \"Current release\"}],"
            + "\"enabled_user_features\": [\"EDIT_FREQUENCIES\"],"
            + "\"enabled_organization_features\": [\"ALLOW_DEVICE_BYPASS\"],"
            + "\"organization_value_hash\": {\"mapbox_tile_limit\": 500},"
            + "\"frequency_sets\": [{\"id\": \"fs-1\", \"name\": \"Ridge\", \"call_sign\": \"RDG\","
            + " \"max_power_watts\": 2.0, \"deviation\": 2, \"channel_list\": ["
            + "{\"mhz\": 151.82, \"is_control_channel\": true}, {\"mhz\": 154.57, \"is_control_channel\": false}]}]}";

    /**
     * The portal client reads its base URLs once, on its first request, so one stand-in serves every
     * start in this JVM; each start gives it the pro configuration afresh.
     */
    private static PortalServerStandIn portalServer;

    public final PortalServerStandIn portal;
    /** The mesh of this start: the USB radio is on it, and so is every radio added with mesh.addRadio(). */
    public final StandInMesh mesh = new StandInMesh();
    public final UsbRadioFace usbRadio;
    public final ActivityController<MapActivity> host;
    public final MapActivity activity;
    public final MapView mapView;
    public final Context pluginContext;
    public final TaldeRaLifecycle lifecycle;
    public final TaldeRaTool tool;

    private PluginHost() throws JSONException {
        AndroidKeyStoreProvider.install();
        portal = portal();
        portal.setProConfig(new JSONObject(PRO_CONFIG));
        portal.setKitConfig(new JSONObject(KIT_CONFIG));
        // The file of the firmware the configuration names; an image starts with its version.
        byte[] firmware = new byte[2048];
        firmware[0] = 3;
        firmware[2] = 6;
        portal.getFirmwareFiles().put("3.0.6", firmware);

        // Under Robolectric the application is the plug-in's package.
        pluginContext = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HOST_PERMISSIONS);
        usbRadio = UsbRadioFace.attach(pluginContext, new StandInRadio(mesh));

        host = Robolectric.buildActivity(MapActivity.class).setup();
        activity = host.get();
        mapView = MapView.getMapView();
        // The phone is on Wi-Fi with internet, which the plug-in checks before it signs in.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);

        lifecycle = new TaldeRaLifecycle(pluginContext);
        tool = new TaldeRaTool(pluginContext);
        lifecycle.onCreate(activity, mapView);
        lifecycle.onStart();
        lifecycle.onResume();
        idle();
    }

    private static synchronized PortalServerStandIn portal() throws JSONException {
        if (portalServer == null) {
            portalServer = new PortalServerStandIn(ORGANIZATION, USERNAME, PASSWORD, EMAIL, new JSONObject(PRO_CONFIG)).start();
            PortalUrlHelper.setBaseUrl(portalServer.getPortalBaseUrl());
            ApiServiceFactory.setGoKitBaseUrl(portalServer.getKitBaseUrl());
        }
        return portalServer;
    }

    /** Starts the plug-in as the host does: created, started and resumed. */
    public static PluginHost start() throws JSONException {
        return new PluginHost();
    }

    /** The user taps the plug-in's toolbar button. */
    public void pressTool() {
        tool.onActivate(activity, mapView, null, null, null);
        idle();
    }

    /** Runs what is due on the main thread. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the plug-in as the host does when its activity ends. */
    public void stop() {
        lifecycle.onPause();
        host.pause();
        lifecycle.onStop();
        host.stop();
        lifecycle.onDestroy();
        host.destroy();
        idle();
    }

    /** The kit's own configuration: the pro-configuration fields it keeps and its two frequency slots. */
    public static final String KIT_CONFIG = "{"
            + "\"enabled_user_features\": [\"EDIT_FREQUENCIES\"],"
            + "\"organization_value_hash\": {\"mapbox_tile_limit\": 200},"
            + "\"frequency_slots\": ["
            + "{\"id\": \"kit-n\", \"name\": \"Kit North\", \"call_sign\": \"KTN\", \"max_power_watts\": 1.0,"
            + " \"deviation\": 2, \"channel_list\": [{\"mhz\": 152.30, \"is_control_channel\": true},"
            + " {\"mhz\": 153.05, \"is_control_channel\": false}]},"
            + "{\"id\": \"kit-s\", \"name\": \"Kit South\", \"call_sign\": \"KTS\", \"max_power_watts\": 2.0,"
            + " \"deviation\": 2, \"channel_list\": [{\"mhz\": 462.55, \"is_control_channel\": true},"
            + " {\"mhz\": 467.60, \"is_control_channel\": false}]}]}";

    /**
     * The runtime permissions the host app holds and the plug-in, running in it, checks: the manifest's
     * location, storage, camera, Bluetooth and notification permissions, granted as the host's install grants them.
     */
    private static final String[] HOST_PERMISSIONS = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_BACKGROUND_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
            android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT,
            android.Manifest.permission.POST_NOTIFICATIONS};
}
