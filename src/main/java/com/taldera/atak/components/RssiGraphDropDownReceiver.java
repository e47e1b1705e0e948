/*
 * Opens a drop-down holding an RssiGraphFragment when its show action is received and closes it on
 * its close action, ignoring anything else. On back, it asks for the main plugin drop-down through
 * a broadcast and then lets the base class handle the press.
 */
package com.taldera.atak.components;

import android.content.Context;
import android.content.Intent;

import com.atakmap.android.dropdown.DropDownReceiver;
import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.maps.MapView;
import com.taldera.atak.settings.diagnostics.RssiGraphFragment;

public class RssiGraphDropDownReceiver extends DropDownReceiver {

    // Intent actions for the plugin
    public static final String SHOW_PLUGIN = "com.taldera.atak.components.RssiGraphDropDownReceiver.SHOW_PLUGIN";
    public static final String CLOSE_PLUGIN = "com.taldera.atak.components.RssiGraphDropDownReceiver.CLOSE_PLUGIN";
    /**
     * Used, along with the map view's context, each time the fragment factory runs.
     */
    private Context pluginContext;

    /**************************** CONSTRUCTOR *****************************/

    public RssiGraphDropDownReceiver(MapView mapView, Context context) {
        super(mapView);
        this.pluginContext = context;
    }

    /**************************** INHERITED METHODS *****************************/

    protected void disposeImpl() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        RssiGraphFragment fragment = null;
        String action = intent.getAction();

        // Every show action creates a separate fragment instance.
        if (SHOW_PLUGIN.equals(action)) {
            fragment = RssiGraphFragment.newInstance(pluginContext, getMapView().getContext());

        } else if (CLOSE_PLUGIN.equals(action)) {
            closeDropDown();
        }

        // A close or unrecognised action leaves the fragment null, so nothing is shown.
        if (fragment != null) {
            // Show the fragment in the ATAK drop down frame
            showDropDown(fragment, 1, 1, 1, 0.5);
        }
    }

    @Override
    protected boolean onBackButtonPressed() {
        // Bring up the main plugin drop down if the back button was pressed
        Intent pluginActivity = new Intent(GTDropDownReceiver.SHOW_PLUGIN);
        // Sent before super handles the press, so the main drop-down is requested regardless of
        // its return value.
        AtakBroadcast.a().a(pluginActivity);
        return super.onBackButtonPressed();
    }
}
