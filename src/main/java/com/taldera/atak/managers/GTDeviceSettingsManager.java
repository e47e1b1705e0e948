/*
 * Singleton that sends LED, listen-only, operation-mode and spin-mode settings to the connected
 * device through the command center. It records each change in DeviceSettingCache only after a
 * positive response, then notifies registered DeviceSettingsListeners. The cache acts as the
 * wanted state: refreshDeviceSettings and setStoredDeviceSettings push cached values back to the
 * device, the first only where the device differs. onDeviceAlert runs the other way and writes a
 * device-reported operation mode into the cache without sending a command. Alerts arrive only
 * between startListening and stopListening. The first getInstance call needs the app connection
 * manager to exist.
 */
package com.taldera.atak.managers;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.session.GTCommandCenter;
import com.taldera.android.sdk.session.messages.GTMessageType;
import com.taldera.android.sdk.session.properties.GTNetMackMode;
import com.taldera.android.sdk.session.properties.GTNetMode;
import com.taldera.android.sdk.session.properties.Properties.GTOnOffState;
import com.taldera.android.sdk.session.properties.Properties.GTOperationMode;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.android.sdk.transport.responses.DeviceAlertData;
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener;
import com.taldera.android.sdk.transport.responses.GTError;
import com.taldera.android.sdk.transport.responses.GTErrorListener;
import com.taldera.android.sdk.transport.responses.GTNetworkModeResponseListener;
import com.taldera.android.sdk.transport.responses.GTOperationModeResponseListener;
import com.taldera.android.sdk.transport.responses.GTPropertyStateListener;
import com.taldera.android.sdk.transport.responses.GTResponse;
import com.taldera.android.sdk.transport.responses.GTResponseCode;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.DeviceSettingCache;
import com.taldera.modules.core.user.User;
import com.taldera.modules.core.user.UserDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is to be used with any device settings related behavior
 */
public class GTDeviceSettingsManager implements GTConnectionManager.GTDeviceAlertListener {

    /**
     * Both references are taken once, at construction, and are never re-read afterwards.
     */
    private final GTCommandCenter commandCenter;
    /**
     * Guarded by synchronizing on the list itself. Notifications iterate while holding that lock,
     * so a listener must not add or remove listeners from inside its callback.
     */
    private final List<DeviceSettingsListener> listeners = new ArrayList<>();
    private final GTConnectionManager connectionManager;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile GTDeviceSettingsManager instance;

    private UpdateMenuListener updateMenuListener;

    /**
     * The first getInstance call needs TaldeRaMapComponent's app connection manager to exist,
     * since its command center is read here.
     */
    private GTDeviceSettingsManager() {
        commandCenter = TaldeRaMapComponent.getAppConnectionManager().getCommandCenter();
        connectionManager = TaldeRaMapComponent.getAppConnectionManager();
    }

    public static GTDeviceSettingsManager getInstance() {
        if (instance == null) {
            synchronized (GTDeviceSettingsManager.class) {
                if (instance == null) {
                    instance = new GTDeviceSettingsManager();
                }
            }
        }
        return instance;
    }

    public void startListening() {
        connectionManager.addGTDeviceAlertListener(this);
    }

    public void stopListening() {
        connectionManager.removeGTDeviceAlertListener(this);
    }

    public void addDeviceSettingsListener(DeviceSettingsListener listener) {
        synchronized (listeners) {

            // A listener already present, by equals, is not added twice, so it is notified once
            // per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeDeviceSettingsListener(DeviceSettingsListener listener) {
        synchronized (listeners) {

            listeners.remove(listener);
        }
    }

    /**
     * Holds a single slot, so each call replaces any listener set before.
     */
    public void addUpdateMenuListener(UpdateMenuListener updateMenuListener) {

        this.updateMenuListener = updateMenuListener;
    }

    public UpdateMenuListener getUpdateMenuListener() {
        return updateMenuListener;
    }

    /**
     * The cache changes only on a POSITIVE response. Any other response code, or a transport
     * error, calls onChangeFailed and leaves the cache untouched.
     */
    public void setLedActive(boolean newLedActive, DeviceSettingChangeListener deviceSettingChangeListener) {

        GTOnOffState ledStatus = newLedActive ? GTOnOffState.ON : GTOnOffState.OFF;

        commandCenter.sendSetLEDState(ledStatus, new GTCommandResponseListener() {
            @Override
            public void onResponse(GTResponse response) {
                if (response.getResponseCode() == GTResponseCode.POSITIVE) {
                    DeviceSettingCache.setLedActive(newLedActive);
                    notifyDeviceSettingsChangedListeners();

                    if (deviceSettingChangeListener != null) {
                        deviceSettingChangeListener.onChangeSuccess();
                    }
                } else {
                    if (deviceSettingChangeListener != null) {
                        deviceSettingChangeListener.onChangeFailed();
                    }
                }
            }
        }, new GTErrorListener() {
            @Override
            public void onError(GTError error) {
                Logger.w(error.toString());

                if (deviceSettingChangeListener != null) {
                    deviceSettingChangeListener.onChangeFailed();
                }
            }
        });
    }

    public void setListenOnlyModeActive(GTNetMode gtNetMode, DeviceSettingChangeListener deviceSettingChangeListener) {

        commandCenter.sendSetNetworkMode(gtNetMode, new GTCommandResponseListener() {
            @Override
            public void onResponse(GTResponse response) {
                if (response.getResponseCode() == GTResponseCode.POSITIVE) {

                    // The cache gets true only when the sent listen-only value equals ON's value;
                    // any other value stores false.
                    if (gtNetMode.getListenOnly() == GTOnOffState.ON.getValue()) {
                        DeviceSettingCache.setListenOnlyModeActive(true);
                    } else {
                        DeviceSettingCache.setListenOnlyModeActive(false);
                    }

                    notifyDeviceSettingsChangedListeners();

                    if (deviceSettingChangeListener != null) {
                        deviceSettingChangeListener.onChangeSuccess();
                    }
                } else {
                    if (deviceSettingChangeListener != null) {
                        deviceSettingChangeListener.onChangeFailed();
                    }
                }
            }
        }, new GTErrorListener() {
            @Override
            public void onError(GTError error) {
                Logger.w(error.toString());

                if (deviceSettingChangeListener != null) {
                    deviceSettingChangeListener.onChangeFailed();
                }
            }
        });
    }

    /**
     * On success, the cache is updated and listeners are told before the caller's success callback
     * runs. A switch to NORMAL then re-sends the user's gid.
     */
    public void setOperationMode(GTOperationMode operationMode, DeviceSettingChangeListener deviceSettingChangeListener) {

        commandCenter.sendSetOperationMode(operationMode, new GTCommandResponseListener() {
            @Override
            public void onResponse(GTResponse response) {
                if (response.getResponseCode() == GTResponseCode.POSITIVE) {

                    DeviceSettingCache.setOperationMode(operationMode);

                    notifyDeviceSettingsChangedListeners();

                    if (deviceSettingChangeListener != null) {
                        deviceSettingChangeListener.onChangeSuccess();
                    }

                    if(operationMode == GTOperationMode.NORMAL) {
                        resetGidIfNeeded();
                    }

                } else {
                    if (deviceSettingChangeListener != null) {
                        deviceSettingChangeListener.onChangeFailed();
                    }
                }
            }
        }, new GTErrorListener() {
            @Override
            public void onError(GTError error) {
                Logger.w(error.toString());

                if (deviceSettingChangeListener != null) {
                    deviceSettingChangeListener.onChangeFailed();
                }
            }
        });
    }

    /**
     * The gid goes out as a PRIVATE message with no response or error listener, so its outcome is
     * not observed. Nothing is sent when no user is stored or onboarding is unfinished.
     */
    private void resetGidIfNeeded() {
        User currentUser = new UserDataStore(TaldeRa.INSTANCE.getContext()).getCurrentUser();
        if (currentUser != null && OnboardingCache.didFinishOnboarding()) {
            commandCenter.sendSetGidCommand(currentUser.getGid(), GTMessageType.PRIVATE, null, null);
        }
    }

    /**
     * The LED check starts first and on its own. Network mode is queried only after operation mode
     * answers, so both device values are in hand for the comparison. If the operation-mode query
     * fails, network mode is not checked.
     */
    public void refreshDeviceSettings() {

        handleDeviceLEDSettingsRefresh();

        commandCenter.sendGetOperationMode(new GTOperationModeResponseListener() {
            @Override
            public void onError(GTError error) {
                Logger.w("Error refreshing operation mode");
            }

            @Override
            public void onResponse(GTOperationMode operationMode) {

                commandCenter.sendGetNetworkMode(new GTNetworkModeResponseListener() {
                    @Override
                    public void onResponse(GTNetMode netMode) {
                        handleDeviceSettingsRefresh(operationMode, netMode);
                    }

                    @Override
                    public void onError(GTError error) {
                        Logger.w("Error refreshing network mode");
                    }
                });
            }
        });
    }

    /**
     * Only the third GTNetMackMode argument varies with the flag; the first two are fixed.
     */
    public void setSpinModeActive(boolean isonActive, DeviceSettingChangeListener deviceSettingChangeListener) {

        GTNetMackMode macMode = new GTNetMackMode(0, 3, isonActive);

        commandCenter.sendSetNetworkMacMode(macMode, response -> {
            if (response.getResponseCode() == GTResponseCode.POSITIVE) {
                DeviceSettingCache.setSpinActive(isonActive);
                notifyDeviceSettingsChangedListeners();
                if (deviceSettingChangeListener != null) {
                    deviceSettingChangeListener.onChangeSuccess();
                    // The diagnostic entry is written only when a change listener was passed.
                    GTDiagnosticLogManager.getInstance().addLog("\nSpin Mode Change Information:"
                            + "\nspin mode status: " + isonActive);
                }
            } else {
                if (deviceSettingChangeListener != null) {
                    deviceSettingChangeListener.onChangeFailed();
                }
            }
        }, new GTErrorListener() {
            @Override
            public void onError(GTError error) {
                Logger.w(error.toString());
                if (deviceSettingChangeListener != null) {
                    // Error code -109 is not reported as a failure
                    if (error.getCode() != -109) {
                        deviceSettingChangeListener.onChangeFailed();
                    }
                }
            }
        });
    }

    /**
     * Pushes the cached settings without first reading the device. Operation mode is always sent.
     * RELAY always sends listen-only OFF. Otherwise listen-only ON is sent only when the cache has
     * it active; with it inactive, nothing is sent for that setting.
     */
    public void setStoredDeviceSettings() {
        handleDeviceLEDSettingsRefresh();

        GTOperationMode operationMode = DeviceSettingCache.getOperationModeStatus();
        // A null change listener means failures here are only logged by the error handler.
        setOperationMode(operationMode, null);

        GTNetMode gtNetMode = new GTNetMode(GTOnOffState.OFF.getValue());
        if (operationMode == GTOperationMode.RELAY) {
            setListenOnlyModeActive(gtNetMode, null);
        } else if (DeviceSettingCache.isListenOnlyModeActive()) {
            gtNetMode = new GTNetMode(GTOnOffState.ON.getValue());
            setListenOnlyModeActive(gtNetMode, null);
        }
    }

    /**
     * The cached LED value is captured before the request. If the device reports something else,
     * the cached value is written back to it.
     */
    private void handleDeviceLEDSettingsRefresh() {
        boolean isLEDOnCache = DeviceSettingCache.isLedActive();
        commandCenter.sendGetLedState(new GTPropertyStateListener() {
            @Override
            public void onResponse(GTOnOffState gtOnOffState) {

                boolean isLedOnDevice = gtOnOffState == GTOnOffState.ON;

                if (isLEDOnCache != isLedOnDevice) {
                    setLedActive(isLEDOnCache, null);
                }
            }

            @Override
            public void onError(GTError error) {
                Logger.w("Error refreshing LED mode");
            }
        });

        // These notifications fire right after the request is sent, before the LED response
        // arrives, so listeners see the cached state.
        notifyDeviceSettingsChangedListeners();
        notifyDeviceSettingsRefreshedListeners();
    }

    private void handleDeviceSettingsRefresh(GTOperationMode dOperationMode, GTNetMode dNetMode) {

        // A device reporting OFF ends the refresh without pushing any cached setting.
        if (dOperationMode == GTOperationMode.OFF) {
            Logger.w("Operation Mode is OFF");
            return;
        }

        // Refresh op mode
        GTOperationMode operationMode = DeviceSettingCache.getOperationModeStatus();
        // The cached mode wins. For example, with RELAY cached and NORMAL on the device, RELAY is
        // sent.
        if (operationMode != dOperationMode) {
            setOperationMode(operationMode, null);
        }

        // Refresh listen only mode
        GTNetMode netMode;
        if (DeviceSettingCache.isListenOnlyModeActive()) {
            netMode = new GTNetMode(GTOnOffState.ON.getValue());
        } else {
            netMode = new GTNetMode(GTOnOffState.OFF.getValue());
        }

        // Only the listen-only field is compared; a command goes out only on a mismatch.
        if (netMode.getListenOnly() != dNetMode.getListenOnly()) {
            setListenOnlyModeActive(netMode, null);
        }
    }

    private void notifyDeviceSettingsChangedListeners() {
        synchronized (listeners) {

            for (DeviceSettingsListener listener : listeners) {
                listener.onDeviceSettingsChanged();
            }
        }
    }

    private void notifyDeviceSettingsRefreshedListeners() {
        synchronized (listeners) {

            for (DeviceSettingsListener listener : listeners) {
                listener.onDeviceSettingsRefreshed();
            }
        }
    }

    @Override
    public void onDeviceAlert(DeviceAlertData deviceAlertData) {

        // An alert may carry back pressure, an operation mode, or both; each is null when absent.
        DeviceAlertData.OperationModeStatus operationModeStatus = deviceAlertData.getOperationMode();

        if (deviceAlertData.getBackPressure() != null) {
            GTUtils.showToast(TaldeRaMapComponent.getPluginContext().getString(R.string.backpressure_alert_message));
        }

        if (operationModeStatus != null) {
            GTOperationMode gtOperationMode;

            // The raw value is matched against NORMAL and RELAY; any other value is treated as
            // OFF.
            if (operationModeStatus.getOperationMode() == GTOperationMode.NORMAL.getValue()) {
                gtOperationMode = GTOperationMode.NORMAL;
            } else if (operationModeStatus.getOperationMode() == GTOperationMode.RELAY.getValue()) {
                gtOperationMode = GTOperationMode.RELAY;
            } else {
                gtOperationMode = GTOperationMode.OFF;
            }

            // Acts only when the reported mode differs from the cache. Listeners are notified
            // before the RELAY branch clears the cached listen-only flag, so they see the flag
            // still set.
            if (DeviceSettingCache.getOperationModeStatus() != gtOperationMode) {
                DeviceSettingCache.setOperationMode(gtOperationMode);
                notifyDeviceSettingsChangedListeners();
                if (gtOperationMode == GTOperationMode.NORMAL) {
                    resetGidIfNeeded();
                } else if (gtOperationMode == GTOperationMode.RELAY) {
                    DeviceSettingCache.setListenOnlyModeActive(false);
                }
            }
        }
    }

    /**
     * Reports the outcome of a single set call. It may be null, and error code -109 in the
     * spin-mode call triggers neither method.
     */
    public interface DeviceSettingChangeListener {
        void onChangeSuccess();

        void onChangeFailed();
    }

    /**
     * onDeviceSettingsChanged follows cache updates. onDeviceSettingsRefreshed fires when an LED
     * refresh is started.
     */
    public interface DeviceSettingsListener {
        void onDeviceSettingsChanged();

        void onDeviceSettingsRefreshed();
    }

    /**
     * Kept in a single slot set by addUpdateMenuListener and read back through
     * getUpdateMenuListener.
     */
    public interface UpdateMenuListener {
        void onMenuUpdate();
    }
}
