/*
 * Runs the plugin's map component: onCreate stores the plugin context and package name in statics,
 * builds a wrapped context, initialises the SDK, the portal client and Tink, and then creates a
 * presenter, attaching this component as its view before calling presenter.onCreate. From then on
 * the presenter calls back into this object to register dropdown and system receivers, start or
 * cancel two timers on one Handler, and show or hide dialogs and notifications. Button clicks,
 * timer expiry, Bluetooth-on and USB attach or detach events flow back into presenter methods.
 * Dialogs that may need closing later are held in fields, and onDestroyImpl cancels all Handler
 * work before tearing down the presenter.
 */
package com.taldera.atak.components;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Handler;

import com.atakmap.android.cot.CotMapComponent;
import com.atakmap.android.dropdown.DropDownMapComponent;
import com.atakmap.android.dropdown.DropDownReceiver;
import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.ipc.AtakBroadcast.DocumentedIntentFilter;
import com.atakmap.android.maps.MapView;
import com.google.crypto.tink.Config;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.streamingaead.StreamingAeadConfig;
import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.atak.helper.Constants;
import com.taldera.atak.helper.GTContactHandler;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.helper.WrappedPackageContext;
import com.taldera.atak.managers.GTNotificationManager;
import com.taldera.atak.plugin.R;
import com.taldera.atak.receivers.UninstallReceiver;
import com.taldera.atak.utils.AppExecutors;
import com.taldera.atak.utils.UserAgentUtils;
import com.taldera.modules.encryption.key.KeyManager;
import com.taldera.modules.encryption.utils.GlobalByteCounter;
import com.taldera.modules.portal.Portal;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * Map component that hosts the plugin and acts as the view for TaldeRaMapComponentPresenter. The
 * presenter decides what happens; this class shows dialogs and notifications, registers receivers
 * and runs timers. Callbacks check presenter for null because it is cleared in onDestroyImpl while
 * broadcasts, posted runnables and open dialogs can still call back.
 */
public class TaldeRaMapComponent extends DropDownMapComponent implements TaldeRaMapComponentPresenter.TaldeRaMapComponentView {

    /**
     * Set from the plugin context in onCreate, so it is null until the first onCreate has run.
     */
    public static String PACKAGE_NAME;
    /**
     * Set in onCreate to the context the host passes in. Strings, receiver registration, dropdown
     * receivers and the contact handler all read it, so none of them may run before onCreate.
     */
    private static Context PLUGIN_CONTEXT;

    /**
     * Id handed to GTNotificationManager for the background form of showDisconnectDialog. It
     * differs from FREQUENCY_SET_CHANGED_NOTIFICATION_ID.
     */
    private static final int DISCONNECT_NOTIFICATION_ID = 3;
    private static final int FREQUENCY_SET_CHANGED_NOTIFICATION_ID = 4;
    /**
     * 50 * 1000 = 50000 ms, the delay startDisconnectRunnable waits before
     * presenter.onDisconnectTimedOut fires.
     */
    private static final int DISCONNECT_TIMEOUT = 50 * 1000; // 50 seconds
    /**
     * 60 * 1000 = 60000 ms. startProConfigReloadRunnable posts only once per call, so any repeat
     * needs another call to it.
     */
    private static final int CONFIG_RELOAD_RATE_MILLISECONDS = 60 * 1000; // 60 seconds

    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the Looper of the
     * thread running onCreate. Every timer method assumes onCreate has run first.
     */
    private Handler handler;
    /**
     * Kept so hideDisconnectDialog can dismiss it. A second showDisconnectDialog overwrites the
     * reference, and only the newer dialog can then be hidden.
     */
    private AlertDialog disconnectAlertDialog;
    private AlertDialog invalidAuthDialog;
    private AlertDialog updateAlertDialog;
    private AlertDialog deviceSettingsWarningDialog;
    /**
     * Shared by the firmware, mesh, device-status, upgrading and invalid-response dialogs. Each
     * show replaces the reference, so hideConnectionErrorDialog dismisses only the most recent
     * one.
     */
    private AlertDialog connectionErrorDialog;

    /**
     * Filled by addDropDownReceivers and emptied by removeDropDownReceivers. It is created in
     * onCreate, so both methods need onCreate to have run.
     */
    private List<DropDownReceiver> dropDownReceivers;
    /**
     * Replaced on each registerReceivers call and set back to null by unregisterReceivers.
     */
    private UninstallReceiver uninstallReceiver;
    /**
     * Listens for Bluetooth adapter state changes and forwards only the switch to fully on.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (presenter == null) {
                return;
            }
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra falls back to BluetoothAdapter.ERROR, which never equals
                // STATE_ON, so such an intent is ignored. The same holds for the turning-on,
                // turning-off and off states.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    presenter.onBluetoothTurnedOn();
                }
            }
        }
    };

    /**
     * Listens for USB attach and detach broadcasts. Both actions lead to the same presenter call.
     */
    private final BroadcastReceiver usbBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (presenter == null) {
                return;
            }
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // The presenter is told only when the intent carries a UsbDevice extra, but the
                // log line below is written either way.
                if (((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)) != null) {
                    presenter.onUSBStateChanged();
                }
                Logger.d("USB Disconnected");
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                if (((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)) != null) {
                    presenter.onUSBStateChanged();
                }
                Logger.d("USB Attached");
            }
        }
    };

    /**
     * Posted by startDisconnectRunnable. It reports expiry of the 50-second window to the
     * presenter.
     */
    private final Runnable disconnectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (presenter != null) {
                presenter.onDisconnectTimedOut();
            }
        }
    };

    /**
     * Posted once per startProConfigReloadRunnable call. It asks the presenter to reload the
     * configuration.
     */
    private final Runnable reloadProfileConfigRunnable = new Runnable() {
        @Override
        public void run() {
            if (presenter != null) {
                presenter.onProConfigReload();
            }
        }
    };
    /**
     * Built in onCreate from the plugin context and the map view's context. SDK initialisation and
     * most dialogs use it as their context.
     */
    private WrappedPackageContext wrappedContext;
    private TaldeRaMapComponentPresenter presenter;
    /**
     * Static, so the manager outlives any one component instance. onDestroyImpl does not reset it.
     */
    private static GTConnectionManager appConnectionManager;

    public static Context getPluginContext() {
        return PLUGIN_CONTEXT;
    }

    /**
     * Builds a new KeyManager on every call from the SDK's context. It therefore relies on the SDK
     * initialisation in onCreate having succeeded.
     */
    public static KeyManager getKeyStore() {
        return new KeyManager(TaldeRa.INSTANCE.getContext());
    }

    /**
     * Lazily creates the single manager. Making the method synchronized means two threads racing
     * on the first call still share one instance.
     */
    public static synchronized GTConnectionManager getAppConnectionManager() {
        if (appConnectionManager == null) {
            appConnectionManager = new GTConnectionManager();
        }
        return appConnectionManager;
    }

    @Override
    public void onCreate(final Context context, final Intent intent, final MapView view) {
        // The theme is applied before super.onCreate runs, so anything built from this context
        // during that call already has AppTheme.
        context.setTheme(R.style.AppTheme);
        super.onCreate(context, intent, view);
        PLUGIN_CONTEXT = context;

        // PLUGIN_CONTEXT must already be assigned here, which is why the assignment comes first.
        wrappedContext = new WrappedPackageContext(PLUGIN_CONTEXT, MapView.getMapView().getContext());
        // Timers are posted to this handler, and onDestroyImpl clears it in one step.
        handler = new Handler();
        dropDownReceivers = new ArrayList<>();
        PACKAGE_NAME = PLUGIN_CONTEXT.getPackageName();


        // Init failures are logged and swallowed, so the component still finishes creating. Later
        // calls that read the SDK context then depend on this block having succeeded.
        try {
            Logger.d("Setting UserAgent String " + UserAgentUtils.getAppUserAgentString());
            TaldeRa.INSTANCE.initialize(wrappedContext.getApplicationContext(), "YOUR_SDK_APP_TOKEN", UserAgentUtils.getAppUserAgentString());
            Portal.INSTANCE.init(UserAgentUtils.getAppUserAgentString());
        } catch (Exception e) {
            Logger.e(e, "Problem with TaldeRa SDK Init.");
        }

        // Gives the notification manager its context before any background notification can be
        // shown.
        GTNotificationManager.getInstance().setContext(wrappedContext);
        appConnectionManager = getAppConnectionManager();

        // Tink is registered before the presenter exists, so anything presenter.onCreate starts
        // already runs with these primitives configured. A GeneralSecurityException is only
        // logged.
        try {
            Config.register(TinkConfig.TINK_1_0_0);
            StreamingAeadConfig.register();
        } catch (GeneralSecurityException e) {
            Logger.e(e, "Problem with Tink Init.");
        }

        presenter = new TaldeRaMapComponentPresenter();
        // The view is attached before presenter.onCreate, so that call can already use the show,
        // register and timer methods on this object.
        presenter.attachView(this);
        presenter.onCreate();
    }

    @Override
    protected void onDestroyImpl(final Context context, final MapView view) {
        Logger.d("Map component is destroying");
        super.onDestroyImpl(context, view);
        // A null token removes every pending callback and message on this handler, which cancels
        // both the disconnect and reload timers.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.onDestroy();
            presenter.detachView();
            // After this, pending dialog clicks, broadcasts and runnables find presenter null and
            // do nothing.
            presenter = null;
        }
    }

    @Override
    public void addContactHandler() {
        // A new GTContactHandler built on the plugin context is created on each call, so calling
        // this twice creates two handlers.
        CotMapComponent.c().d().a(new GTContactHandler(PLUGIN_CONTEXT));
    }

    @Override
    public void addDropDownReceivers() {
        // Each receiver follows the same steps: construct it on the map view and plugin context,
        // give it a filter of its exact action strings, register it, and record it in
        // dropDownReceivers. Calling this twice registers and records duplicates.
        MapView mapView = MapView.getMapView();

        GTDropDownReceiver dropDownReceiver = new GTDropDownReceiver(mapView, PLUGIN_CONTEXT);
        // Besides SHOW and CLOSE, the main receiver also accepts the firmware-update and
        // share-deployment-pack actions. sendShowFirmwareUpdateIntent and closeDropDownReceivers
        // send these strings, so they must match exactly.
        DocumentedIntentFilter filter = new DocumentedIntentFilter("com.taldera.atak.components.GTDropDownReceiver.SHOW_PLUGIN");
        filter.addAction("com.taldera.atak.components.GTDropDownReceiver.CLOSE_PLUGIN");
        filter.addAction("com.taldera.atak.components.SHOW_FIRMWARE_UPDATE");
        filter.addAction("com.taldera.atak.components.SHOW_SHARE_DEPLOYMENT_PACK_ACTION");
        registerReceiver(PLUGIN_CONTEXT, dropDownReceiver, filter);
        dropDownReceivers.add(dropDownReceiver);

        // RSSI graph dropdown, with its own SHOW and CLOSE actions.
        RssiGraphDropDownReceiver rssiGraphDropDownReceiver = new RssiGraphDropDownReceiver(mapView, PLUGIN_CONTEXT);
        DocumentedIntentFilter rssiGraphFilter = new DocumentedIntentFilter("com.taldera.atak.components.RssiGraphDropDownReceiver.SHOW_PLUGIN");
        rssiGraphFilter.addAction("com.taldera.atak.components.RssiGraphDropDownReceiver.CLOSE_PLUGIN");
        registerReceiver(PLUGIN_CONTEXT, rssiGraphDropDownReceiver, rssiGraphFilter);
        dropDownReceivers.add(rssiGraphDropDownReceiver);

        // Location graph dropdown, registered in the same way.
        LocationGraphDropDownReceiver locationGraphDropDownReceiver = new LocationGraphDropDownReceiver(mapView, PLUGIN_CONTEXT);
        DocumentedIntentFilter locationGraphFilter = new DocumentedIntentFilter("com.taldera.atak.components.LocationGraphDropDownReceiver.SHOW_PLUGIN");
        locationGraphFilter.addAction("com.taldera.atak.components.LocationGraphDropDownReceiver.CLOSE_PLUGIN");
        registerReceiver(PLUGIN_CONTEXT, locationGraphDropDownReceiver, locationGraphFilter);
        dropDownReceivers.add(locationGraphDropDownReceiver);

        // Diagnostics dropdown, registered in the same way.
        DiagnosticDropDownReceiver diagnosticDropDownReceiver = new DiagnosticDropDownReceiver(mapView, PLUGIN_CONTEXT);
        DocumentedIntentFilter diagnosticGraphFilter = new DocumentedIntentFilter("com.taldera.atak.components.DiagnosticDropDownReceiver.SHOW_PLUGIN");
        diagnosticGraphFilter.addAction("com.taldera.atak.components.DiagnosticDropDownReceiver.CLOSE_PLUGIN");
        registerReceiver(PLUGIN_CONTEXT, diagnosticDropDownReceiver, diagnosticGraphFilter);
        dropDownReceivers.add(diagnosticDropDownReceiver);

        // Deployment-pack creation dropdown, registered in the same way.
        CreateDeploymentPackDropDownReceiver createDeploymentPackDropDownReceiver = new CreateDeploymentPackDropDownReceiver(mapView, PLUGIN_CONTEXT);
        DocumentedIntentFilter createDeploymentPackDropDownReceiverGraphFilter = new DocumentedIntentFilter("com.taldera.atak.components.CreateDeploymentPackDropDownReceiver.SHOW_PLUGIN");
        createDeploymentPackDropDownReceiverGraphFilter.addAction("com.taldera.atak.components.CreateDeploymentPackDropDownReceiver.CLOSE_PLUGIN");
        registerReceiver(PLUGIN_CONTEXT, createDeploymentPackDropDownReceiver, createDeploymentPackDropDownReceiverGraphFilter);
        dropDownReceivers.add(createDeploymentPackDropDownReceiver);
    }

    @Override
    public void removeDropDownReceivers() {
        // Each receiver is disposed and then unregistered. Clearing the list afterwards makes a
        // second call a no-op instead of disposing the same receivers again.
        for (DropDownReceiver dropDownReceiver : dropDownReceivers) {
            dropDownReceiver.dispose();
            unregisterReceiver(PLUGIN_CONTEXT, dropDownReceiver);
        }
        dropDownReceivers.clear();
    }

    @Override
    public void registerReceivers() {
        // The Bluetooth filter and receiver are handed to both AtakBroadcast registration calls,
        // and unregisterReceivers removes the receiver through both calls as well.
        DocumentedIntentFilter bluetoothIntentFilter = new DocumentedIntentFilter();
        bluetoothIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        AtakBroadcast.a().a(broadcastReceiver, bluetoothIntentFilter);

        DocumentedIntentFilter usbFilter = new DocumentedIntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        AtakBroadcast.a().b(usbBroadcastReceiver, usbFilter);

        AtakBroadcast.a().b(broadcastReceiver, bluetoothIntentFilter);

        DocumentedIntentFilter appRemovedIntentFilter = new DocumentedIntentFilter();
        appRemovedIntentFilter.addAction("com.atakmap.app.APP_REMOVED");
        // An existing UninstallReceiver is removed before a new one is created, so repeated calls
        // leave exactly one registered.
        if (uninstallReceiver != null) {
            AtakBroadcast.a().a(uninstallReceiver);
        }
        uninstallReceiver = new UninstallReceiver(PLUGIN_CONTEXT);
        AtakBroadcast.a().a(uninstallReceiver, appRemovedIntentFilter);
    }

    @Override
    public void unregisterReceivers() {
        // Mirrors registerReceivers call for call. The uninstall receiver is nulled so a later
        // registerReceivers starts fresh.
        AtakBroadcast.a().a(broadcastReceiver);
        AtakBroadcast.a().b(broadcastReceiver);
        AtakBroadcast.a().b(usbBroadcastReceiver);
        if (uninstallReceiver != null) {
            AtakBroadcast.a().a(uninstallReceiver);
            uninstallReceiver = null;
        }
    }

    @Override
    public void startProConfigReloadRunnable() {
        // One-shot: it fires once 60 s after this call and does not cancel an earlier pending
        // post.
        handler.postDelayed(reloadProfileConfigRunnable, CONFIG_RELOAD_RATE_MILLISECONDS);
    }

    @Override
    public void startDisconnectRunnable() {
        // Removing the pending run first restarts the countdown instead of stacking two runs. For
        // example, a call at t = 0 and another at t = 20 s fire the timeout once, at t = 70 s.
        handler.removeCallbacks(disconnectTimeoutRunnable);
        handler.postDelayed(disconnectTimeoutRunnable, DISCONNECT_TIMEOUT);
    }

    @Override
    public void removeDisconnectRunnable() {
        // Cancels a pending timeout. It does nothing if none is queued.
        handler.removeCallbacks(disconnectTimeoutRunnable);
    }

    @Override
    public void showDisconnectDialog() {
        String title = PLUGIN_CONTEXT.getString(R.string.disconnect_alert_title);
        String message = PLUGIN_CONTEXT.getString(R.string.disconnect_alert_message);

        // Constants.isAppInBackground picks between a notification and a dialog. A dialog needs
        // the map's visible context.
        if (Constants.isAppInBackground) {
            // If the app is in the background, just show a system notification.
            GTNotificationManager.getInstance().showPushNotification(DISCONNECT_NOTIFICATION_ID,
                                                                     title,
                                                                     message);
        } else {
            // Built on the map view's context. It is not cancelable, so only OK closes it, and OK
            // has no listener, so the presenter is not told. The reference is kept for
            // hideDisconnectDialog.
            disconnectAlertDialog = new AlertDialog.Builder(MapView.getMapView().getContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.ok, null)
                    .create();
            disconnectAlertDialog.show();
        }
    }

    @Override
    public void hideDisconnectDialog() {
        // Safe to call repeatedly: the field is nulled after the first dismiss.
        if (disconnectAlertDialog != null) {
            disconnectAlertDialog.dismiss();
            disconnectAlertDialog = null;
        }
    }

    @Override
    public void showProUSBConnectDialog() {
        // The dialog is not stored, so no hide method can close it. Only the positive button
        // reaches the presenter.
        new AlertDialog.Builder(wrappedContext).setTitle(R.string.device_usb_detected)
                .setMessage(R.string.pro_interface_select)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.onPairUsingUSBClicked();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    @Override
    public void showUsbConnectionFailedError() {
        // Reports a failed USB connection as a toast with the plugin's string.
        GTUtils.showToast(PLUGIN_CONTEXT.getString(R.string.device_usb_connection_failed));
    }

    @Override
    public void showInvalidAuthDialog() {
        // Wrapped in runOnUiThread so callers may be on any thread. The field is assigned only
        // when the runnable runs, so a hideInvalidAuthDialog arriving before then finds null.
        TaldeRa.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidAuthDialog = new AlertDialog.Builder(wrappedContext).setTitle(R.string.invalid_login_title)
                        .setMessage(R.string.invalid_login_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            if (presenter != null) {
                                presenter.onInvalidAuthConfirmed();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void hideInvalidAuthDialog() {
        // Dismisses only the dialog created by the latest showInvalidAuthDialog.
        if (invalidAuthDialog != null) {
            invalidAuthDialog.dismiss();
            invalidAuthDialog = null;
        }
    }

    @Override
    public void closeDropDownReceivers() {
        // The capacity of 6 matches the six intents. The last entry is a SHOW, not a CLOSE, so
        // after the others close, the main dropdown is shown.
        List<Intent> intents = new ArrayList<>(6);
        intents.add(new Intent("com.taldera.atak.components.CreateDeploymentPackDropDownReceiver.CLOSE_PLUGIN"));
        intents.add(new Intent("com.taldera.atak.components.DiagnosticDropDownReceiver.CLOSE_PLUGIN"));
        intents.add(new Intent("com.taldera.atak.components.LocationGraphDropDownReceiver.CLOSE_PLUGIN"));
        intents.add(new Intent("com.taldera.atak.components.RssiGraphDropDownReceiver.CLOSE_PLUGIN"));
        intents.add(new Intent("com.taldera.atak.components.GTDropDownReceiver.CLOSE_PLUGIN"));
        intents.add(new Intent("com.taldera.atak.components.GTDropDownReceiver.SHOW_PLUGIN"));
        // All six intents are passed in one call, in list order.
        AtakBroadcast.a().a(intents);
    }

    @Override
    public void showFrequencySetChangedNotification() {
        String title = PLUGIN_CONTEXT.getString(R.string.frequency_set_changed_title);
        String message = PLUGIN_CONTEXT.getString(R.string.frequency_set_changed_message);

        // Same background-or-dialog choice as showDisconnectDialog, but this dialog is not stored,
        // so no method can dismiss it.
        if (Constants.isAppInBackground) {
            // If the app is in the background, just show a system notification.
            GTNotificationManager.getInstance().showPushNotification(FREQUENCY_SET_CHANGED_NOTIFICATION_ID,
                                                                     title,
                                                                     message);
        } else {
            new AlertDialog.Builder(MapView.getMapView().getContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.ok, null)
                    .create()
                    .show();
        }
    }

    @Override
    public void showSettingInvalidFrequencySlotWarning(FrequencySlot slot) {
        // The slot parameter is captured by the click listener and handed back, so the presenter
        // learns which slot the user confirmed. Cancel does nothing.
        new AlertDialog.Builder(wrappedContext).setTitle(R.string.warning)
                .setMessage(R.string.setting_invalid_frequency_set)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.onInvalidFrequencySetConfirmed(slot);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showMeshFirmwareUpdateNotSupportedDialog() {
        // Stored in connectionErrorDialog. Update Now goes to onDownloadMeshAppConfirmed and
        // Cancel goes to onFirmwareUpdateDenied.
        connectionErrorDialog = new AlertDialog.Builder(wrappedContext).setTitle(R.string.pair_firmware_update_required_title)
                .setMessage(R.string.pair_mesh_firmware_update_unsupported_message)
                .setCancelable(false)
                .setPositiveButton(R.string.firmware_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.onDownloadMeshAppConfirmed();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.onFirmwareUpdateDenied();
                        }
                    }
                }).show();
    }

    @Override
    public void showFirmwareUpdateAvailableDialog() {
        // The two firmware variants differ only in title and message. Both go through
        // showFirmwareUpdateDialog.
        showFirmwareUpdateDialog(R.string.firmware_update_available, wrappedContext.getString(R.string.pair_pro_firmware_update_required_message));
    }

    @Override
    public void showFirmwareUpdateMandatoryDialog() {
        // The version string is passed as a format argument to the mandatory-update message
        // resource.
        showFirmwareUpdateDialog(R.string.firmware_update_mandatory, wrappedContext.getString(R.string.firmware_new_mandatory, "1.6.0.1"));
    }

    /**
     * updateAvailable is a string resource id used as the title, not a flag. The dialog lands in
     * connectionErrorDialog, so hideConnectionErrorDialog closes it.
     */
    private void showFirmwareUpdateDialog(int updateAvailable, String message) {
        connectionErrorDialog = new AlertDialog.Builder(wrappedContext).setTitle(updateAvailable)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.firmware_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.onFirmwareUpdateAccepted();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.onFirmwareUpdateDenied();
                        }
                    }
                })
                .show();
    }

    @Override
    public void showMeshDownloadScreen() {
        // setPackage limits the view intent to the store app, so no other handler is offered.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.taldera.taldera"));
        intent.setPackage("com.android.vending");

        // Try Google play
        try {
            // If the store app is absent, ActivityNotFoundException is caught and logged and
            // nothing else happens.
            MapView.getMapView().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(e, "Unable to open store page.");
        }
    }

    @Override
    public void showDeviceStatusCheckError() {
        // Posted to the main-thread handler so worker threads may call this. connectionErrorDialog
        // is set only once the post runs.
        AppExecutors.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                connectionErrorDialog = new AlertDialog.Builder(wrappedContext).setTitle(R.string.pair_error_checking_device_status_title)
                        .setMessage(R.string.pair_error_checking_device_status_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.pair_error_disconnect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (presenter != null) {
                                    presenter.onDeviceStatusErrorConfirmed();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void showUpgradingDeviceError() {
        // Unlike showDeviceStatusCheckError, this is not posted, so callers must already be on the
        // main thread. Its button uses the same presenter callback.
        connectionErrorDialog = new AlertDialog.Builder(wrappedContext).setTitle(R.string.pair_error_upgrading_title)
                .setMessage(R.string.pair_error_upgrading_message)
                .setCancelable(false)
                .setPositiveButton(R.string.pair_error_disconnect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.onDeviceStatusErrorConfirmed();
                        }
                    }
                })
                .show();
    }

    @Override
    public void hideConnectionErrorDialog() {
        // Dismisses whichever of the shared error or firmware dialogs was shown last, then clears
        // the field.
        if (connectionErrorDialog != null) {
            connectionErrorDialog.dismiss();
            connectionErrorDialog = null;
        }
    }

    @Override
    public void showValidatingDeviceStatusError(final String errorMessage) {
    }

    @Override
    public void showFirmwareUpdateDialog() {
        // Install Now and Later each map to their own presenter callback. The dialog is stored for
        // hideFirmwareUpdateDialog.
        updateAlertDialog = new AlertDialog.Builder(wrappedContext).setTitle(R.string.firmware_update)
                .setMessage(R.string.firmware_new_available)
                .setCancelable(false)
                .setPositiveButton(R.string.firmware_install_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.onInstallFirmwareClicked();
                        }
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.onInstallFirmwareLaterClicked();
                        }
                    }
                })
                .show();
    }

    @Override
    public void hideFirmwareUpdateDialog() {
        // Nulling the field makes repeated hide calls harmless.
        if (updateAlertDialog != null) {
            updateAlertDialog.dismiss();
            updateAlertDialog = null;
        }
    }

    @Override
    public void sendShowFirmwareUpdateIntent() {
        // GTDropDownReceiver's filter from addDropDownReceivers includes this action, so that
        // receiver handles it.
        Intent intent = new Intent("com.taldera.atak.components.SHOW_FIRMWARE_UPDATE");
        AtakBroadcast.a().a(intent);
    }

    @Override
    public void showDeviceSettingsConflictedWarning() {
        // Not cancelable, so the user must choose listen-only or relay mode. Each choice goes to
        // its own presenter callback.
        deviceSettingsWarningDialog = new AlertDialog.Builder(wrappedContext).setTitle(R.string.warning)
                .setMessage(R.string.device_settings_conflict_warning)
                .setCancelable(false)
                .setPositiveButton(R.string.listen_only_mode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.onListenOnlyModeClicked();
                        }
                    }
                })
                .setNegativeButton(R.string.relay_mode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.onRelayModeClicked();
                        }
                    }
                })
                .show();
    }

    @Override
    public void hideDeviceSettingsChangedWarningDialog() {
        // Dismisses the conflict warning only if one was shown and not already hidden.
        if (deviceSettingsWarningDialog != null) {
            deviceSettingsWarningDialog.dismiss();
            deviceSettingsWarningDialog = null;
        }
    }

    @Override
    public void initEncryptionSetting() {
        // Reads the SDK context, so this must run after TaldeRa.INSTANCE.initialize in onCreate.
        GlobalByteCounter.INSTANCE.init(TaldeRa.INSTANCE.getContext());
    }

    @Override
    public void showInvalidResponseError() {
        // Posted to the main thread like showDeviceStatusCheckError. The message is read through
        // PLUGIN_CONTEXT rather than passed as a resource id, and OK reuses
        // onDeviceStatusErrorConfirmed.
        AppExecutors.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                connectionErrorDialog = new AlertDialog.Builder(wrappedContext).setTitle(R.string.pro_upgrade_api_error_title)
                        .setMessage(PLUGIN_CONTEXT.getString(R.string.pro_upgrade_api_error_message))
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (presenter != null) {
                                    presenter.onDeviceStatusErrorConfirmed();
                                }
                            }
                        })
                        .show();
            }
        });
    }
}
