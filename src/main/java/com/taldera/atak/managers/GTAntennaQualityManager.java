package com.taldera.atak.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.alert.AntennaQuality;
import com.taldera.android.sdk.transport.GTConnectionError;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.android.sdk.transport.GTConnectionState;
import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.android.sdk.transport.responses.DeviceAlertData;
import com.taldera.atak.cache.DeviceSelectionCache;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.cache.PluginConfigCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.helper.Constants;
import com.taldera.atak.helper.GTSystemInfoStore;
import com.taldera.atak.model.GTSystemInfo;
import com.taldera.atak.plugin.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This manager stores the newest antenna quality and reflected power levels and
 * alerts the user when the antenna quality is bad.
 */

public class GTAntennaQualityManager implements GTConnectionManager.GTConnectionListener, GTConnectionManager.GTDeviceAlertListener {

    //region Constants
    private static final int ANTENNA_QUALITY_NOTIFICATION_ID = 2932;
    /**
     * Reflected power value reported when a device alert carries no antenna readings.
     */
    private static final byte ANTENNA_QUALITY_EXCELLENT_POWER = 8;
    //endregion

    //region Interfaces
    public interface AntennaQualityListener {
        void onAntennaQualityUpdated(AntennaQuality antennaQuality);
    }

    //endregion

    //region Static Fields
    private static final DecimalFormat df = new DecimalFormat("#.#");
    private static volatile GTAntennaQualityManager instance;
    //endregion

    //region Instance Fields
    private final Context pluginContext;
    private final GTConnectionManager connectionManager;
    private final GTNotificationManager notificationManager;
    private final List<AntennaQualityListener> listeners;
    private AntennaQuality antennaQuality;
    private double reflectedPowerRatio;
    private AlertDialog antennaQualityDialog;
    //endregion

    //region Constructor
    public static GTAntennaQualityManager getInstance() {
        if (instance == null) {
            synchronized (GTAntennaQualityManager.class) {
                if (instance == null) {
                    instance = new GTAntennaQualityManager();
                }
            }
        }

        return instance;
    }

    private GTAntennaQualityManager() {
        pluginContext = TaldeRaMapComponent.getPluginContext();
        connectionManager = TaldeRaMapComponent.getAppConnectionManager();
        notificationManager = GTNotificationManager.getInstance();
        listeners = new ArrayList<>();
        antennaQuality = AntennaQuality.UNKNOWN;
    }
    //endregion

    //region Public Methods

    /**
     * Returns the last saved antenna quality reading(s).
     * <p>
     * Because we now have antenna quality readings that don't show until we receive a device alert,
     * we have to always check with the system info store as well to ensure we have a reading.
     */
    public AntennaQuality getAntennaQuality() {
        // While no reading has arrived, falls back to the quality from the system info store.
        if (antennaQuality.equals(AntennaQuality.UNKNOWN)) {
            GTSystemInfo systemInfo = GTSystemInfoStore.getInstance().currentSystemInfo();
            return systemInfo == null ? antennaQuality : systemInfo.getAntennaQuality();
        } else {
            return antennaQuality;
        }
    }

    /**
     * Begins tracking the antenna quality from the connection manager.
     */
    public void startListening() {
        connectionManager.addGTConnectionListener(this);
        connectionManager.addGTDeviceAlertListener(this);
    }

    /**
     * Removes the listeners we added in {@link GTAntennaQualityManager#startListening()}
     */
    public void stopListening() {
        connectionManager.removeGTConnectionListener(this);
        connectionManager.removeGTDeviceAlertListener(this);
    }

    public void addAntennaQualityListener(AntennaQualityListener antennaQualityListener) {
        synchronized (listeners) {
            if (!listeners.contains(antennaQualityListener)) {
                listeners.add(antennaQualityListener);
            }
        }
    }

    public void removeAntennaQualityListener(AntennaQualityListener antennaQualityListener) {
        synchronized (listeners) {
            listeners.remove(antennaQualityListener);
        }
    }

    /**
     * Sets the new antenna quality reading.
     */
    public void updateAntennaQuality(AntennaQuality antennaQuality) {
        // Readings are ignored entirely when a mesh device is selected, so quality stays at its
        // last value.
        if (DeviceSelectionCache.getSelectedDevice() == GTDeviceType.MESH) {
            return;
        }

        // Once a known quality is stored, an UNKNOWN reading never overwrites it.
        if (this.antennaQuality != AntennaQuality.UNKNOWN &&
                antennaQuality == AntennaQuality.UNKNOWN) {
            return;
        }

        this.antennaQuality = antennaQuality;

        // Listeners are notified on every accepted update, even when the value is unchanged.
        notifyListeners();

        // BAD and POOR raise the alert. Any other quality dismisses an open dialog.
        if (antennaQuality == AntennaQuality.BAD || antennaQuality == AntennaQuality.POOR) {
            showBadAntennaAlertIfPossible();
        } else {
            clearBadAntennaAlertIfPossible();
        }
    }

    /**
     * Returns the last updated reflected power reading from the radio.
     *
     * @return a <code>double</code> value representing a raw reflected power ratio reading.
     */
    public double getReflectedPowerRatio() {
        return reflectedPowerRatio;
    }

    /**
     * @return a String representation of the rounded up reflected power ratio.
     */
    public String getReflectedPowerRatioFormatted() {
        df.setRoundingMode(RoundingMode.CEILING);
        return df.format(getReflectedPowerRatio());
    }

    /**
     * Sets the new reflected power reading.
     */
    public void updateReflectedPowerRatio(double reflectedPowerRatio) {
        this.reflectedPowerRatio = reflectedPowerRatio;
    }

    //endregion

    //region Private Methods
    private void notifyListeners() {
        // Callbacks run while the lock is held. A listener that adds or removes listeners from
        // inside the callback changes the list during iteration.
        synchronized (listeners) {
            for (AntennaQualityListener listener : listeners) {
                listener.onAntennaQualityUpdated(antennaQuality);
            }
        }
    }

    /**
     * Shows the Bad Antenna alert as a push notification or a dialog, unless such alerts are
     * ignored or onboarding isn't finished.
     */
    private void showBadAntennaAlertIfPossible() {
        if (PluginConfigCache.shouldIgnoreAntennaQualityAlerts()) {
            return;
        }

        // Bail if the user hasn't completed onboarding
        if (!OnboardingCache.didFinishOnboarding()) {
            return;
        }

        // In the background a push notification is used. In the foreground a dialog is used.
        if (Constants.isAppInBackground) {
            notificationManager.showPushNotification(ANTENNA_QUALITY_NOTIFICATION_ID, pluginContext.getString(R.string.antenna_bad_push_title), pluginContext.getString(R.string.antenna_bad_push_message));
        } else {
            showBadAntennaAlertDialogIfPossible();
        }
    }

    private void clearBadAntennaAlertIfPossible() {
        if (antennaQualityDialog != null) {
            antennaQualityDialog.dismiss();
            antennaQualityDialog = null;
        }
    }

    /**
     * Present an AlertDialog warning the user that the connected taldeRa device has a Bad Antenna detection.
     */
    private void showBadAntennaAlertDialogIfPossible() {
        // At most one dialog is open at a time. Each button clears the field so a later bad
        // reading can show it again.
        if (antennaQualityDialog != null) {
            return;
        }

        // The dialog is built on the map view's context. pluginContext only supplies the strings.
        antennaQualityDialog = new AlertDialog.Builder(MapView.getMapView().getContext())
                .setTitle(pluginContext.getString(R.string.antenna_bad_title))
                .setCancelable(false)
                .setMessage(pluginContext.getString(R.string.antenna_bad_message))
                .setPositiveButton(pluginContext.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        antennaQualityDialog = null;
                    }
                })
                .setNeutralButton(pluginContext.getString(R.string.alert_ignore), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        antennaQualityDialog = null;
                        // Ignore applies to this session only. "Ignore forever" below uses the
                        // persistent setting.
                        PluginConfigCache.setIgnoreAntennaQualitySessionAlerts(true);
                    }
                })
                .setNegativeButton(pluginContext.getString(R.string.alert_ignore_forever), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        antennaQualityDialog = null;
                        PluginConfigCache.setIgnoreAntennaQualityAlerts(true);
                    }
                })
                .show();
    }


    //endregion

    //region GTDeviceAlertListener Methods

    @Override
    public void onDeviceAlert(DeviceAlertData deviceAlertData) {
        List<DeviceAlertData.AntennaQualityReading> antennaQualityReadings = deviceAlertData.getAntennaQualities();

        if (antennaQualityReadings != null && !antennaQualityReadings.isEmpty()) {
            // Only the first reading is used. The same value feeds both the quality lookup (cast
            // to byte) and the reflected power ratio.
            int quality = antennaQualityReadings.get(0).getQuality();
            updateAntennaQuality(AntennaQuality.Companion.getAntennaQuality((byte) quality));
            updateReflectedPowerRatio(quality);
        } else {
            // A null or empty reading list is treated as excellent quality with power 8.
            updateAntennaQuality(AntennaQuality.EXCELLENT);
            updateReflectedPowerRatio(ANTENNA_QUALITY_EXCELLENT_POWER);
        }
    }

    //endregion

    //region GTConnectionManager Delegate Methods

    @Override
    public void onConnectionStateUpdated(GTConnectionState state) {
        // On disconnect the stored quality and power are reset so they are not kept for the next device.
        switch (state) {
            case DISCONNECTED:
                antennaQuality = AntennaQuality.UNKNOWN;
                reflectedPowerRatio = 0;
                break;
        }
    }

    @Override
    public void onConnectionError(GTConnectionState state, GTConnectionError connectionerror) {
        // Connection errors are handled as plain state updates.
        onConnectionStateUpdated(state);
    }

    //endregion
}
