/*
 * Routes four intent actions to the plugin's main drop-down: close, show the main screen, show the
 * firmware update, and show the share deployment pack. Each show path builds a MainFragment
 * through the matching factory and displays it with the same size arguments. The instance is kept
 * in mainFragment so back presses can be forwarded to it. The firmware action either adds a
 * FirmwareUpdateFragment into the existing MainFragment's container on its child back stack, or
 * opens a new MainFragment flagged to show the firmware screen. disposeImpl drops the stored
 * reference.
 */
package com.taldera.atak.components;

import android.content.Context;
import android.content.Intent;

import com.atakmap.android.dropdown.DropDownManager;
import com.atakmap.android.dropdown.DropDownReceiver;
import com.atakmap.android.maps.MapView;
import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.FirmwareUpdateFragment;

/**
 * Callbacks from ATAK for menu actions.
 * Handles the main drop down of the plugin.
 */
public class GTDropDownReceiver extends DropDownReceiver {

    // Intent actions for the plugin
    public static final String SHOW_PLUGIN = "com.taldera.atak.components.GTDropDownReceiver.SHOW_PLUGIN";
    public static final String CLOSE_PLUGIN = "com.taldera.atak.components.GTDropDownReceiver.CLOSE_PLUGIN";
    public static final String SHOW_FIRMWARE_UPDATE_ACTION = "com.taldera.atak.components.SHOW_FIRMWARE_UPDATE";
    /**
     * onReceive reacts only to these action strings and ignores any other action.
     */
    public static final String SHOW_SHARE_DEPLOYMENT_PACK_ACTION = "com.taldera.atak.components.SHOW_SHARE_DEPLOYMENT_PACK_ACTION";

    private final Context pluginContext;
    /**
     * Set by each branch that creates a MainFragment. Read by the back handler and by the firmware
     * branch that adds to the existing fragment.
     */
    private MainFragment mainFragment;

    /**************************** CONSTRUCTOR *****************************/

    public GTDropDownReceiver(MapView mapView, Context context) {
        super(mapView);
        this.pluginContext = context;
    }

    /**************************** INHERITED METHODS *****************************/

    protected void disposeImpl() {
        mainFragment = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Returning early means no fragment is built for a close.
        if (CLOSE_PLUGIN.equals(action)) {
            closeDropDown();
            return;
        }

        if (SHOW_PLUGIN.equals(action)) {
            mainFragment = MainFragment.newInstance(pluginContext, getMapView().getContext());
            showDropDown(mainFragment, 0.5, 1.0, 1.0, 0.5);
        } else if (SHOW_FIRMWARE_UPDATE_ACTION.equals(action)) {
            // Show the firmware update, on top of the open drop down if there is one
            DropDownManager dropDownManager = DropDownManager.a();
            // The true branch depends on mainFragment already being set, because its child
            // fragment manager runs the transaction. The false branch replaces mainFragment with a
            // new flagged instance.
            if (dropDownManager.a(this)) {
                mainFragment.getChildFragmentManager()
                        .beginTransaction()
                        .add(R.id.mainContainer,
                                FirmwareUpdateFragment.newInstance(pluginContext, context, true), "FirmwareUpdateFragment")
                        .addToBackStack("FirmwareUpdateFragment")
                        .commit();
            } else {
                mainFragment = MainFragment.newInstanceForFirmware(pluginContext, getMapView().getContext());
                showDropDown(mainFragment, 0.5, 1.0, 1.0, 0.5);
            }

        } else if (SHOW_SHARE_DEPLOYMENT_PACK_ACTION.equals(action)) {
            mainFragment = MainFragment.newInstanceForShareDeploymentPack(pluginContext, getMapView().getContext());
            showDropDown(mainFragment, 0.5, 1.0, 1.0, 0.5);
        }
    }

    @Override
    protected boolean onBackButtonPressed() {

        // Returning true consumes the press when MainFragment handles it; otherwise the base class
        // decides.
        if (mainFragment != null && mainFragment.onBackPressed()) {
            return true;
        }

        return super.onBackButtonPressed();
    }
}
