package com.taldera.atak.components;

import android.content.Context;
import android.content.Intent;

import com.atakmap.android.dropdown.DropDownReceiver;
import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.maps.MapView;
import com.taldera.atak.settings.diagnostics.DiagnosticsFragment;

/**
 * Callbacks from ATAK for menu actions.
 * Handles the diagnostics drop down of the plugin.
 */
public class DiagnosticDropDownReceiver extends DropDownReceiver {

    // Intent actions for the plugin
    public static final String SHOW_PLUGIN = "com.taldera.atak.components.DiagnosticDropDownReceiver.SHOW_PLUGIN";
    public static final String CLOSE_PLUGIN = "com.taldera.atak.components.DiagnosticDropDownReceiver.CLOSE_PLUGIN";
    private Context pluginContext;

    /**************************** CONSTRUCTOR *****************************/

    public DiagnosticDropDownReceiver(MapView mapView, Context context) {
        super(mapView);
        this.pluginContext = context;
    }

    /**************************** INHERITED METHODS *****************************/

    protected void disposeImpl() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Stays null for CLOSE_PLUGIN and for unknown actions, so only SHOW_PLUGIN opens a drop
        // down.
        DiagnosticsFragment fragment = null;
        String action = intent.getAction();

        if (SHOW_PLUGIN.equals(action)) {
            // Every SHOW_PLUGIN builds a new fragment, so no screen state carries over between
            // openings.
            fragment = DiagnosticsFragment.newInstance(pluginContext, getMapView().getContext());

        } else if (CLOSE_PLUGIN.equals(action)) {
            closeDropDown();
        }

        if (fragment != null) {
            // Show the fragment in the ATAK drop down frame
            showDropDown(fragment, 1, 1, 1, 0.5);
        }
    }

    @Override
    protected boolean onBackButtonPressed() {
        // Bring up the main plugin drop down if the back button was pressed
        Intent pluginActivity = new Intent(GTDropDownReceiver.SHOW_PLUGIN);
        // The main drop down's SHOW_PLUGIN is broadcast first; the default back handling still
        // runs afterwards and its result is returned.
        AtakBroadcast.a().a(pluginActivity);
        return super.onBackButtonPressed();
    }
}
