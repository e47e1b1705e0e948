/*
 * Handles the host's app-removed broadcast when the removed package is this plugin's own package.
 * If there is a valid user who has finished onboarding, it shows a dialog that cannot be
 * cancelled: "yes" only asks for a restart, while "delete" first clears the app data. Otherwise
 * the data is cleared at once without asking. In both cases it then sends the close-plugin intent
 * and passes itself to AtakBroadcast.
 */
package com.taldera.atak.receivers;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.managers.GTDataManager;
import com.taldera.atak.plugin.R;
import com.taldera.modules.core.user.UserDataStore;

public class UninstallReceiver extends BroadcastReceiver {

    // Context
    private Context pluginContext;

    public UninstallReceiver(Context pluginContext) {
        this.pluginContext = pluginContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.atakmap.app.APP_REMOVED".equals(intent.getAction())) {
            // Broadcasts about other packages are ignored, and the receiver stays as it is.
            String uninstalledApp = intent.getStringExtra("package");

            if (TaldeRaMapComponent.PACKAGE_NAME.equals(uninstalledApp)) {
                if (new UserDataStore(TaldeRa.INSTANCE.getContext()).hasValidUser() && OnboardingCache.didFinishOnboarding()) {
                    Logger.d("Showing uninstall warning");
                    // Strings come from pluginContext because they are plugin resources; the
                    // dialog itself is built on the map view's context.
                    new AlertDialog.Builder(MapView.getMapView().getContext())
                            .setTitle(pluginContext.getString(R.string.warning))
                            .setMessage(pluginContext.getString(R.string.uninstall_warning))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showRestartDialog();
                                }
                            })
                            .setNegativeButton(pluginContext.getString(R.string.delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Logger.i("Clearing taldeRa data");
                                    GTDataManager.clearAppData();
                                    showRestartDialog();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    // With no valid user, or with onboarding unfinished, the data is cleared
                    // without any prompt.
                    Logger.i("Clearing taldeRa data");
                    GTDataManager.clearAppData();
                }

                // Runs in both branches right after the dialog is shown; show() does not wait for
                // a button, so this intent goes out before the user answers.
                AtakBroadcast.a().a(new Intent("com.taldera.atak.components.GTDropDownReceiver.CLOSE_PLUGIN"));

                // un-register the receiver
                AtakBroadcast.a().a(this);
            }
        }
    }

    /**
     * Because the dialog cannot be cancelled, the user must press OK, which only dismisses it.
     */
    private void showRestartDialog() {
        new AlertDialog.Builder(MapView.getMapView().getContext())
                .setTitle(pluginContext.getString(R.string.warning))
                .setMessage(pluginContext.getString(R.string.restart_warning))
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .show();
    }
}
