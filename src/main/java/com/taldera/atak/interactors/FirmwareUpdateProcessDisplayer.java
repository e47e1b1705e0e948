/*
 * Runs a firmware update on the connected device and shows its progress in dialogs, plus a push
 * notification below Android R. startUpdateProcess fetches the firmware, or
 * startDebugUpdateProcess downloads it from a URL, and both hand the bytes to
 * startUpdateProcessWithData. That method checks the connection and starts a GTFirmwareUpdater
 * that reports back to this object. onFirmwareUpdateStateChanged swaps the progress dialogs on the
 * UI thread and pauses info requests, location updates and diagnostic logging at INITIALIZING. At
 * a final state a dialog's OK button restarts those services, disposes the updater and calls the
 * completion listener. The failure count and the transfer flag stay on the instance across
 * attempts and choose the retry wording.
 */
package com.taldera.atak.interactors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.firmware.FirmwareUpdateState;
import com.taldera.android.sdk.firmware.GTFirmwareUpdater;
import com.taldera.android.sdk.firmware.GTFirmwareVersion;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.firmware.FirmwareUpdateFileDataFetcher;
import com.taldera.atak.firmware.GTFirmwareDownloadHelper;
import com.taldera.atak.firmware.GTFirmwareUpdateManager;
import com.taldera.atak.helper.GTSystemInfoStore;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.managers.GTDiagnosticLogManager;
import com.taldera.atak.managers.GTLocationManager;
import com.taldera.atak.managers.GTNotificationManager;
import com.taldera.atak.model.FirmwareUpdateData;
import com.taldera.atak.plugin.R;

/**
 * Interactor to show some dialogs and update firmware.
 */
public class FirmwareUpdateProcessDisplayer implements GTFirmwareUpdater.GTFirmwareUpdateListener
{
    /**
     * Maximum of the determinate bar, which matches the scaling in
     * onFirmwareUpdateProgressChanged: a fraction from 0.0 to 1.0 times 100 gives 0 to 100.
     */
    private static final int MAX_PROGRESS = 100;

    private final GTConnectionManager connectionManager = TaldeRaMapComponent.getAppConnectionManager();
    private final GTFirmwareUpdateManager firmwareUpdateManager = GTFirmwareUpdateManager.getInstance();
    private final GTSystemInfoStore systemInfoStore = GTSystemInfoStore.getInstance();
    /**
     * Dialogs are built on the map view's context, and onFirmwareUpdateStateChanged casts this
     * same context to Activity to reach runOnUiThread, so it has to be an Activity.
     */
    private final Context context = MapView.getMapView().getContext();
    /**
     * Strings and dimensions come from the plugin's R class, so every resource lookup goes through
     * this context rather than the map view's.
     */
    private final Context pluginContext = TaldeRaMapComponent.getPluginContext();
    /**
     * At most one of the two progress dialogs exists at a time, because each create method
     * dismisses both before building its own.
     */
    private ProgressDialog indeterminateProgressDialog;
    private ProgressDialog determinateProgressDialog;

    // The latest firmware data used for the update process.
    private FirmwareUpdateData firmwareUpdateData;

    // Used to start updates, monitor status, and retrieve data through the GT Firmware Update Library.
    private GTFirmwareUpdater firmwareUpdater;

    // Completion listener for firmware update. Primarily used to talk back to the interactors for what to do next.
    private FirmwareUpdateCompletionListener completionListener;

    // The number of failed firmware update attempts, so the message changes regarding updating.
    private int firmwareUpdateFailureCount;

    // Used to check whether or not we were able to successfully transfer firmware to the device. This will determine if we want to show an error about fetching firmware
    // or if we were able to send firmware and it actually failed.
    private boolean didTransferFirmware;

    private boolean previousLedStatusOn;

    /**
     * Starts the update process by fetching the latest FW data.
     *
     * @param completionListener listener that is notified after the update process is finished.
     */
    public void startUpdateProcess(FirmwareUpdateCompletionListener completionListener)
    {
        // Stored before any async work so the fetch callbacks and the later result dialogs can
        // report to it; a second call replaces the earlier listener.
        this.completionListener = completionListener;

        // Create and show progress dialog.
        createIntermediateProgressDialog(pluginContext.getString(R.string.firmware_downloading));

        // Fetch latest available firmware from the library and start the update process once that's finished.
        firmwareUpdateManager.fetchAvailableFirmwareUpdateData(new FirmwareUpdateFileDataFetcher.FirmwareUpdateFileDataFetcherListener()
        {
            @Override
            public void onFirmwareFetched(FirmwareUpdateData firmwareUpdateData)
            {
                // The "downloading" spinner stays up until startUpdateProcessWithData replaces it
                // or dismisses it.
                startUpdateProcessWithData(firmwareUpdateData);
            }

            @Override
            public void onFirmwareFetchFailed()
            {
                // The dialog is closed before the toast and the listener call, so the listener
                // runs with no progress dialog on screen.
                dismissProgressDialogs();
                GTUtils.showToast(pluginContext.getString(R.string.firmware_download_failed));
                notifyUpdateFailed();
            }
        });
    }

    /**
     * Starts the developer-only firmware update process by fetching it from a specified URL.
     *
     * @param completionListener listener that is notified after the update process is finished.
     * @param url                url where firmware downloads
     */
    public void startDebugUpdateProcess(String url, FirmwareUpdateCompletionListener completionListener)
    {
        this.completionListener = completionListener;

        // Create and show progress dialog.
        createIntermediateProgressDialog(pluginContext.getString(R.string.firmware_downloading));

        // This path skips the update manager's fetch and wraps the downloaded version and bytes in
        // a FirmwareUpdateData, so the rest of the flow matches the normal path.
        GTFirmwareDownloadHelper.downloadFirmwareFromUrl(url, new GTFirmwareDownloadHelper.GTFirmwareDownloadHelperListener()
        {
            @Override
            public void onDownloadedFirmware(GTFirmwareVersion firmwareVersion, byte[] firmware)
            {
                Logger.d("Debug Firmware downloaded: %s", firmwareVersion.toString());
                FirmwareUpdateData firmwareUpdateData = new FirmwareUpdateData(firmwareVersion, firmware);
                startUpdateProcessWithData(firmwareUpdateData);
            }

            @Override
            public void onFailedToDownloadFirmware()
            {
                // Here the listener is told of the failure before the toast is shown, the reverse
                // of the order in the fetch failure path.
                dismissProgressDialogs();
                notifyUpdateFailed();
                GTUtils.showToast(pluginContext.getString(R.string.firmware_download_failed));
            }
        });
    }

    /**
     * Acts only while an updater exists and is not INACTIVE, and then does the same service
     * restarts as the result dialogs' buttons, because no dialog will appear and the listener is
     * never called.
     */
    public void cancelFirmwareUpdateNoNotify()
    {
        if (firmwareUpdater != null && firmwareUpdater.getFirmwareUpdateState() != FirmwareUpdateState.INACTIVE)
        {
            firmwareUpdater.dispose();
            firmwareUpdateManager.setFirmwareUpdateInProgress(false);
            stopAndRemoveFirmwareUpdateService();
            dismissProgressDialogs();
            GTSystemInfoStore.getInstance().setDisableSendInfoRequest(false);
            GTSystemInfoStore.getInstance().startIntervalCalls();
            GTLocationManager.getInstance().startLocationUpdates();
            GTDiagnosticLogManager.getInstance().startFrequencySlotInfoLogging();
            GTDiagnosticLogManager.getInstance().startGetStatInfoLogging();
        }
    }

    /**
     * Starts the firmware update process with the given firmware data
     */
    private void startUpdateProcessWithData(FirmwareUpdateData firmwareUpdateData)
    {
        // Checked before the new data is stored, so on a disconnect firmwareUpdateData keeps its
        // previous value and the fetched firmware is dropped.
        if (!connectionManager.isConnected())
        {
            dismissProgressDialogs();
            showDeviceDisconnectedDialog();
            notifyUpdateFailed();
            return;
        }

        // Kept because the progress, success and failure dialogs read the firmware version from it
        // in their titles and messages.
        this.firmwareUpdateData = firmwareUpdateData;

        // Show the loading dialog for the heavy lifting that can follow.
        createIntermediateProgressDialog(pluginContext.getString(R.string.please_wait));

        // Any exception while building or starting the updater closes the spinner and reports
        // failure to the listener; the user sees no error dialog, only the log entry.
        try
        {
            systemInfoStore.currentSystemInfo().getFirmwareVersion();

            Logger.d("Updating firmware to " + firmwareUpdateData);

            // Create the updater and start the update
            firmwareUpdater = new GTFirmwareUpdater(TaldeRaMapComponent.getAppConnectionManager(), firmwareUpdateData.getFirmwareVersion(), firmwareUpdateData.getData(), this);
            // From here on, progress and state reach this object through the listener callbacks
            // further down.
            firmwareUpdater.startFirmwareUpdate();
        }
        catch (Exception e)
        {
            Logger.e(e.getLocalizedMessage());
            dismissProgressDialogs();
            notifyUpdateFailed();
        }
    }

    /**
     * Stops the updater only while it is active. Unlike cancelFirmwareUpdateNoNotify, it does not
     * restart polling, location or logging.
     */
    public void cleanupAfterFirmwareUpdate()
    {
        if (firmwareUpdater != null && firmwareUpdater.getFirmwareUpdateState() != FirmwareUpdateState.INACTIVE)
        {
            firmwareUpdater.stopFirmwareUpdate();
        }

        stopAndRemoveFirmwareUpdateService();
        dismissProgressDialogs();
        firmwareUpdateManager.setFirmwareUpdateInProgress(false);
        // Once the listener is cleared, any result dialog still showing calls
        // notifyUpdateCompleted or notifyUpdateFailed without effect.
        completionListener = null;
    }

    /**
     * Creates and shows an indeterminate progress dialog with a spinner and the given message.
     */
    private void createIntermediateProgressDialog(String message)
    {
        // Each state change calls this again, so dismissing first replaces the previous spinner or
        // bar instead of stacking dialogs.
        dismissProgressDialogs();

        indeterminateProgressDialog = new ProgressDialog(context);
        indeterminateProgressDialog.setIndeterminate(true);
        indeterminateProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot close it mid-update; only dismissProgressDialogs
        // removes it.
        indeterminateProgressDialog.setCancelable(false);
        indeterminateProgressDialog.setTitle(pluginContext.getString(R.string.firmware_update));
        indeterminateProgressDialog.setMessage(message);
        indeterminateProgressDialog.show();
    }

    /**
     * Creates and shows a determinate progress dialog with a horizontal progress bar, titled with the firmware version being written.
     */
    private void createDeterminateProgressDialog()
    {
        dismissProgressDialogs();

        determinateProgressDialog = new ProgressDialog(context);
        determinateProgressDialog.setIndeterminate(false);
        determinateProgressDialog.setMax(MAX_PROGRESS);
        determinateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        determinateProgressDialog.setCancelable(false);
        // A null format hides the "current/max" counter, leaving the bar and its percentage.
        determinateProgressDialog.setProgressNumberFormat(null);
        // Reads firmwareUpdateData, so the WRITING state must follow a startUpdateProcessWithData
        // call that stored it.
        determinateProgressDialog.setTitle(pluginContext.getString(R.string.firmware_update_progress_dialog_version_title, firmwareUpdateData.getFirmwareVersion().toString()));

        String textToDisplay;
        // Retry wording appears once an earlier attempt on this instance has failed; UPDATE_FAILED
        // increments the count and UPDATE_SUCCEEDED resets it to zero.
        if (firmwareUpdateFailureCount > 0)
        {
            textToDisplay = pluginContext.getString(R.string.firmware_update_progress_dialog_writing_retry);
        }
        else
        {
            textToDisplay = pluginContext.getString(R.string.firmware_update_progress_dialog_writing);
        }

        SpannableString spannableString = new SpannableString(textToDisplay);
        int messageTextSize = pluginContext.getResources().getDimensionPixelSize(R.dimen.firmware_update_message);
        // The absolute pixel size from the dimension resource covers the whole message, from index
        // 0 to its length.
        spannableString.setSpan(new AbsoluteSizeSpan(messageTextSize), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        determinateProgressDialog.setMessage(spannableString);
        determinateProgressDialog.show();
    }

    /**
     * Dismisses the progress dialogs if they are showing.
     */
    private void dismissProgressDialogs()
    {
        // Each reference is set to null after dismissal, so a repeated call dismisses nothing
        // twice.
        if (indeterminateProgressDialog != null)
        {
            indeterminateProgressDialog.dismiss();
            indeterminateProgressDialog = null;
        }

        if (determinateProgressDialog != null)
        {
            determinateProgressDialog.dismiss();
            determinateProgressDialog = null;
        }
    }

    private void showFirmwareUpdateSuccessDialog()
    {
        // The version shown comes from the data stored by startUpdateProcessWithData.
        String message = pluginContext.getString(R.string.firmware_update_completed_success_message, firmwareUpdateData.getFirmwareVersion().toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(pluginContext.getString(R.string.firmware_update_completed_success_title)).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id)
                    {
                        // The OK button does the cleanup: it restores what INITIALIZING paused,
                        // disposes the updater, and only then tells the listener of success.
                        dialog.cancel();
                        stopAndRemoveFirmwareUpdateService();

                        GTSystemInfoStore.getInstance().setDisableSendInfoRequest(false);
                        GTSystemInfoStore.getInstance().startIntervalCalls();
                        GTLocationManager.getInstance().startLocationUpdates();
                        GTDiagnosticLogManager.getInstance().startFrequencySlotInfoLogging();
                        GTDiagnosticLogManager.getInstance().startGetStatInfoLogging();

                        firmwareUpdater.dispose();
                        notifyUpdateCompleted();
                    }
                });
        builder.create().show();
    }

    /**
     * Reports a reboot timeout with a fixed title and message, whatever the connection state, and
     * does not change firmwareUpdateFailureCount.
     */
    private void showRebootTimeoutDialog()
    {
        String title = pluginContext.getString(R.string.firmware_update_went_wrong_title);
        String message = pluginContext.getString(R.string.firmware_update_went_wrong_message);
        String confirm = pluginContext.getString(R.string.alert_ok);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(confirm, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int id)
            {
                // Remove firmware update service
                stopAndRemoveFirmwareUpdateService();

                GTSystemInfoStore.getInstance().setDisableSendInfoRequest(false);
                GTSystemInfoStore.getInstance().startIntervalCalls();

                GTLocationManager.getInstance().startLocationUpdates();
                GTDiagnosticLogManager.getInstance().startFrequencySlotInfoLogging();
                GTDiagnosticLogManager.getInstance().startGetStatInfoLogging();

                // The updater is disposed on this path, like the success and failure dialogs.
                firmwareUpdater.dispose();
                // The timeout reaches the listener as a failure, the same as UPDATE_FAILED.
                notifyUpdateFailed();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void showFirmwareUpdateWentWrongDialog()
    {
        // The connection is sampled once, when the dialog is built; a later reconnect does not
        // change the text.
        boolean isConnected = connectionManager.isConnected();

        String title;
        CharSequence message;
        String confirm = pluginContext.getString(R.string.alert_ok);

        DialogInterface.OnClickListener positiveDialogListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int id)
            {
                // Remove our firmware update service
                stopAndRemoveFirmwareUpdateService();

                GTSystemInfoStore.getInstance().setDisableSendInfoRequest(false);
                GTSystemInfoStore.getInstance().startIntervalCalls();

                // Location updates and diagnostic logging stopped at INITIALIZING are restarted
                // by this dialog's button.
                GTLocationManager.getInstance().startLocationUpdates();

                GTDiagnosticLogManager.getInstance().startFrequencySlotInfoLogging();
                GTDiagnosticLogManager.getInstance().startGetStatInfoLogging();

                firmwareUpdater.dispose();
                notifyUpdateFailed();
            }
        };

        // Connected: the wording follows the failure count. Disconnected after the firmware was
        // transferred: the generic went-wrong text. Disconnected before transfer: failure title.
        // For example, a first failure while disconnected, with didTransferFirmware false, gives
        // the failure title with the restart message.
        if (isConnected)
        {
            if (firmwareUpdateFailureCount > 0)
            {
                title = pluginContext.getString(R.string.firmware_update_failure_again_title, firmwareUpdateData.getFirmwareVersion().toString());
                message = pluginContext.getText(R.string.firmware_update_failed_retry_again_message);
            }
            else
            {
                title = pluginContext.getString(R.string.firmware_update_failure_title, firmwareUpdateData.getFirmwareVersion().toString());
                message = pluginContext.getText(R.string.firmware_update_failed_retry_now_message);
            }
        }
        else
        {
            // Set to true at WAITING_FOR_REBOOT, so any later failure on this instance takes this
            // branch while disconnected.
            if (didTransferFirmware)
            {
                title = pluginContext.getString(R.string.firmware_update_went_wrong_title);
                message = pluginContext.getText(R.string.firmware_update_went_wrong_message);
            }
            else
            {
                if (firmwareUpdateFailureCount > 0)
                {
                    title = pluginContext.getString(R.string.firmware_update_failure_again_title, firmwareUpdateData.getFirmwareVersion().toString());
                    message = pluginContext.getText(R.string.firmware_update_failed_retry_again_message);
                }
                else
                {
                    title = pluginContext.getString(R.string.firmware_update_failure_title, firmwareUpdateData.getFirmwareVersion().toString());
                    message = pluginContext.getText(R.string.firmware_update_failed_and_restart);
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(confirm, positiveDialogListener);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The OK button has no listener because the caller already reports the failure right after
     * showing this dialog.
     */
    private void showDeviceDisconnectedDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(pluginContext.getString(R.string.device_disconnected)).setMessage(pluginContext.getString(R.string.turn_on_device_try_again)).setPositiveButton(
                android.R.string.ok, null);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * completionListener is null after cleanupAfterFirmwareUpdate, so this may call nothing.
     */
    private void notifyUpdateCompleted()
    {
        // Notify our listener (if there is one) that we updated
        if (completionListener != null)
        {
            completionListener.onFirmwareUpdateCompleted();
        }
    }

    private void notifyUpdateFailed()
    {
        // Notify our listener (if there is one) that we failed
        if (completionListener != null)
        {
            completionListener.onFirmwareUpdateFailed();
        }
    }

    // Progress notifications are only shown below Android R (SDK 30)
    private void startFirmwareUpdateService()
    {
        // Every notification helper passes the same id, 123, so each call updates one notification
        // rather than adding another.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            GTNotificationManager.getInstance().showPushNotification(123, pluginContext.getString(R.string.initializing_firmware), "");
        }
    }

    private void updateFirmwareUpdateServiceProgress(int progress)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            GTNotificationManager.getInstance().showPushNotificationWithProgress(123, pluginContext.getString(R.string.firmware_updating), "", progress);
        }
    }

    private void updateFirmwareUpdateServiceFinalizing()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            GTNotificationManager.getInstance().showPushNotification(123, pluginContext.getString(R.string.firmware_finalizing), "");
        }
    }

    private void updateFirmwareUpdateServiceRebooting()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            GTNotificationManager.getInstance().showPushNotification(123, pluginContext.getString(R.string.firmware_waiting_reboot), "");
        }
    }

    private void updateFirmwareUpdateServiceError()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            GTNotificationManager.getInstance().showPushNotification(123, pluginContext.getString(R.string.firmware_download_failed), "");
        }
    }

    private void updateFirmwareUpdateServiceSuccess()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            GTNotificationManager.getInstance().showPushNotification(123, pluginContext.getString(R.string.firmware_update_success), "");
        }
    }

    private void stopAndRemoveFirmwareUpdateService()
    {
    }

    private void stopFirmwareUpdateService()
    {
    }

    //region GTFirmwareUpdateListener

    @Override
    public void onFirmwareUpdateProgressChanged(float progress)
    {
        // Truncates toward zero: 0.427f gives 42, and 0.999f gives 99, so the bar shows 100 only
        // for exactly 1.0.
        int intProgress = (int) (progress * 100);
        determinateProgressDialog.setProgress(intProgress);
        updateFirmwareUpdateServiceProgress(intProgress);
    }

    @Override
    public void onFirmwareUpdateStateChanged(FirmwareUpdateState firmwareUpdateState)
    {
        // The cast requires the map view's context to be an Activity; the work is posted to its UI
        // thread because the dialogs must be touched there.
        Activity activity = (Activity) context;

        activity.runOnUiThread(() ->
        {
            // First, check whether or not we're in a bad state to receive UI friendly notifications
            if (context == null || pluginContext == null || activity.isFinishing() || activity.isDestroyed())
            {
                // If the context or plugin context is not valid, go ahead and try to remove the service and exit.
                if (context != null && pluginContext != null)
                {
                    stopAndRemoveFirmwareUpdateService();
                }
                return;
            }

            switch (firmwareUpdateState)
            {
                // Pauses info requests, location updates and both diagnostic logs for the whole
                // update; the result dialogs' buttons and cancelFirmwareUpdateNoNotify restart
                // them.
                case INITIALIZING:
                    GTSystemInfoStore.getInstance().setDisableSendInfoRequest(true);
                    GTLocationManager.getInstance().stopLocationUpdates();

                    GTDiagnosticLogManager.getInstance().stopFrequencySlotInfoLogging();
                    GTDiagnosticLogManager.getInstance().stopGetStatInfoLogging();

                    createIntermediateProgressDialog(pluginContext.getString(R.string.firmware_initializing));
                    startFirmwareUpdateService();
                    break;

                case WRITING:
                    // Replaces the spinner with the bar that onFirmwareUpdateProgressChanged then
                    // fills.
                    createDeterminateProgressDialog();
                    break;

                case FINALIZING:
                    // Show that we're finished with the upload and are now finalizing
                    createIntermediateProgressDialog(pluginContext.getString(R.string.firmware_update_progress_dialog_finalizing));
                    updateFirmwareUpdateServiceFinalizing();
                    break;

                case WAITING_FOR_REBOOT:
                    // The firmware reached the device, so a later failure is reported as a failed update rather than a failed transfer.
                    didTransferFirmware = true;

                    // Show that we're rebooting
                    if (connectionManager.getDeviceType() == GTDeviceType.PRO_USB)
                    {
                        // A PRO_USB device gets its own waiting text; every other device type gets
                        // the default text.
                        createIntermediateProgressDialog(pluginContext.getString(R.string.firmware_update_progress_dialog_waiting_usb));
                    }
                    else
                    {
                        createIntermediateProgressDialog(pluginContext.getString(R.string.firmware_update_progress_dialog_waiting));
                    }
                    updateFirmwareUpdateServiceRebooting();
                    break;

                case WAITING_FOR_REBOOT_TIMEOUT:
                    dismissProgressDialogs();
                    showRebootTimeoutDialog();
                    break;

                case UPDATE_FAILED:
                    dismissProgressDialogs();
                    showFirmwareUpdateWentWrongDialog();
                    // Incremented after the dialog is built, so the first failure uses the
                    // non-retry wording and the next attempt sees a count of at least one.
                    firmwareUpdateFailureCount++;
                    updateFirmwareUpdateServiceError();
                    break;

                case UPDATE_SUCCEEDED:
                    // Grab the system info data and propagate it through the app
                    GTSystemInfoStore.getInstance().updateNewSystemInfo(firmwareUpdater.getSuccessfulSystemInfoData());

                    dismissProgressDialogs();
                    showFirmwareUpdateSuccessDialog();
                    firmwareUpdateFailureCount = 0;
                    updateFirmwareUpdateServiceSuccess();
                    break;

                // INACTIVE only stops the service; no dialog is shown or dismissed.
                case INACTIVE:
                    stopFirmwareUpdateService();
                    break;

                // ABORT closes the progress dialogs without a result dialog and without calling
                // the listener.
                case ABORT:
                    dismissProgressDialogs();
                    break;

                default:
                    break;
            }
        });
    }
    //endregion

    //region interface

    /**
     * Interface with the ability to notify about the FW update process.
     */
    public interface FirmwareUpdateCompletionListener
    {
        /**
         * Called from the success dialog's OK button, after the updater is disposed and the
         * services are restarted.
         */
        void onFirmwareUpdateCompleted();

        /**
         * Called on fetch or download failure, on a disconnect, on a start exception, and from the
         * failure and timeout dialogs' OK buttons.
         */
        void onFirmwareUpdateFailed();
    }
    //endregion interface
}
