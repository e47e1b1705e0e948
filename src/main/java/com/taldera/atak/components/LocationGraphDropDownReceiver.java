/*
 * Shows a LocationGraphFragment in a drop-down when its show action arrives and closes the
 * drop-down on its close action. Any other action does nothing. Pressing back broadcasts the main
 * drop-down's show action, then passes the press to the base class.
 */
package com.taldera.atak.components;

import android.content.Context;
import android.content.Intent;

import com.atakmap.android.dropdown.DropDownReceiver;
import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.maps.MapView;
import com.taldera.atak.settings.diagnostics.LocationGraphFragment;

public class LocationGraphDropDownReceiver extends DropDownReceiver {

    // Intent actions for the plugin
    public static final String SHOW_PLUGIN = "com.taldera.atak.components.LocationGraphDropDownReceiver.SHOW_PLUGIN";
    public static final String CLOSE_PLUGIN = "com.taldera.atak.components.LocationGraphDropDownReceiver.CLOSE_PLUGIN";
    /**
     * Passed, together with the map view's context, to the fragment factory on each show.
     */
    private Context pluginContext;

    /**************************** CONSTRUCTOR *****************************/

    public LocationGraphDropDownReceiver(MapView mapView, Context context) {
        super(mapView);
        this.pluginContext = context;
    }

    /**************************** INHERITED METHODS *****************************/

    protected void disposeImpl() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        LocationGraphFragment fragment = null;
        String action = intent.getAction();

        // A new fragment is built for every show action.
        if (SHOW_PLUGIN.equals(action)) {
            fragment = LocationGraphFragment.newInstance(pluginContext, getMapView().getContext());

        } else if (CLOSE_PLUGIN.equals(action)) {
            closeDropDown();
        }

        // The fragment is still null after a close or an unknown action, so showDropDown is
        // skipped.
        if (fragment != null) {
            // Show the fragment in the ATAK drop down frame
            showDropDown(fragment, 1, 1, 1, 0.5);
        }
    }

    @Override
    protected boolean onBackButtonPressed() {
        // Bring up the main plugin drop down if the back button was pressed
        Intent pluginActivity = new Intent(GTDropDownReceiver.SHOW_PLUGIN);
        // The broadcast is sent before the base handler runs, so the main drop-down is requested
        // whatever super returns.
        AtakBroadcast.a().a(pluginActivity);
        return super.onBackButtonPressed();
    }
}
