/*
 * Drives the settings home screen by pushing device status, the option list, device settings,
 * battery and account info to a HomeView, and by turning the user's taps into navigation or
 * connection-manager calls. The constructor registers the presenter with the connection, charging,
 * antenna-quality, system-info and device-settings sources, then renders everything once. Listener
 * callbacks redraw parts of the screen as the connection state, system info or device settings
 * change. detachView unregisters all of these listeners and nulls the view, so no further calls
 * should reach the presenter after it. The echo-command callbacks and onConnectionStateUpdated
 * check for a null view before using it.
 */
package com.taldera.atak.settings.home;

import android.os.Build;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.alert.AntennaQuality;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.session.properties.Properties;
import com.taldera.android.sdk.transport.GTConnectionError;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.android.sdk.transport.GTConnectionState;
import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener;
import com.taldera.android.sdk.transport.responses.GTError;
import com.taldera.android.sdk.transport.responses.GTErrorListener;
import com.taldera.android.sdk.transport.responses.GTResponse;
import com.taldera.android.sdk.transport.responses.GTResponseCode;
import com.taldera.atak.cache.DeviceSelectionCache;
import com.taldera.atak.cache.LocationSettingsCache;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.firmware.GTFirmwareUpdateManager;
import com.taldera.atak.geo.MeshPlaceManager;
import com.taldera.atak.helper.GTSystemInfoStore;
import com.taldera.atak.managers.GTAntennaQualityManager;
import com.taldera.atak.managers.GTDataManager;
import com.taldera.atak.managers.GTDeviceSettingsManager;
import com.taldera.atak.managers.GTLocationManager;
import com.taldera.atak.model.GTSystemInfo;
import com.taldera.atak.utils.DeviceSettingCache;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.atak.utils.LogFileEncryptionUtils;
import com.taldera.modules.core.connection.AndroidBleChecker;
import com.taldera.modules.core.io.GTCache;
import com.taldera.modules.portal.cache.PortalCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the Home screen in the taldeRa Tool.
 */
public class HomePresenter implements GTConnectionManager.GTChargingStateListener, GTConnectionManager.GTConnectionListener,
        GTSystemInfoStore.SystemInfoListener, GTAntennaQualityManager.AntennaQualityListener,
        GTDeviceSettingsManager.DeviceSettingsListener {

    /**
     * Key in the CORE GTCache holding the wall-clock millis of the last forced position update;
     * onLogoutConfirmed wipes it along with the rest of GTCache.
     */
    private final String KEY_LAST_MANUAL_POSITION_UPDATE_TIMESTAMP = "last_manual_position_update_timestamp";

    /**
     * Non-null from construction until detachView; asynchronous callbacks must check it before
     * use.
     */
    private HomeView view;

    private final GTLocationManager locationManager;
    private final GTConnectionManager connectionManager;
    private final GTAntennaQualityManager antennaQualityManager;
    private final GTSystemInfoStore systemInfoStore;
    private final GTFirmwareUpdateManager firmwareUpdateManager;
    private final GTDeviceSettingsManager deviceSettingsManager;
    private PortalCache userCache;
    private GTCache gtCache;

    /**
     * Read once in the constructor, so showHomeOptions keeps using the device selection from when
     * the presenter was created.
     */
    private boolean selectedDeviceIsMesh;
    /**
     * Last value given to onBluetoothStatusChanged, reused when a connection-state change redraws
     * the device status.
     */
    private boolean isBluetoothEnabled;

    HomePresenter(HomeView view) {
        this.view = view;
        locationManager = GTLocationManager.getInstance();
        connectionManager = TaldeRaMapComponent.getAppConnectionManager();
        antennaQualityManager = GTAntennaQualityManager.getInstance();
        systemInfoStore = GTSystemInfoStore.getInstance();
        firmwareUpdateManager = GTFirmwareUpdateManager.getInstance();
        deviceSettingsManager = GTDeviceSettingsManager.getInstance();
        // Listeners are registered before the first render below.
        startListening();

        // Must be set before showHomeOptions a few lines down, which picks the mesh or Pro
        // variants from it.
        selectedDeviceIsMesh = DeviceSelectionCache.getSelectedDevice() == GTDeviceType.MESH;
        userCache = PortalCache.ofType(TaldeRa.INSTANCE.getContext(), PortalCache.CacheType.USER);
        gtCache = GTCache.Companion.ofType(TaldeRa.INSTANCE.getContext(), GTCache.CacheType.CORE);
        // Seeds isBluetoothEnabled with the adapter's current state and draws the device status
        // once.
        onBluetoothStatusChanged(new AndroidBleChecker(TaldeRa.INSTANCE.getContext()).isBleEnabled());
        LogFileEncryptionUtils.loadLogEncryptionConfig();
        showHomeOptions(connectionManager.getConnectionState());
        updateDeviceSettings();
        updateSystemInfo(systemInfoStore.currentSystemInfo());

        // Mesh shows its own UI instead of account info; for Pro, a cached organization selects
        // account info, and the username is passed even if null.
        if(selectedDeviceIsMesh){
            view.showMeshUI();
        } else {
            String orgName = userCache.getString(PortalCache.CacheKey.USER_ORGANIZATION);
            String name = userCache.getString(PortalCache.CacheKey.USER_USERNAME);
            if(orgName != null){
                view.showAccountInfo(orgName, name);
            } else {
                view.showOfflineInfo();
            }
        }

        // Shown on every creation until the onboarding cache records it; nothing here marks it as
        // shown.
        if (!OnboardingCache.didShowSupportedFeatures()) {
            view.showSupportedFeaturesDialog();
        }

        // When not connected, antenna quality is first drawn by
        // onConnectionStateUpdated(CONNECTED).
        if (connectionManager.isConnected()) {
            view.updateAntennaQuality(antennaQualityManager.getAntennaQuality());
        }
    }

    /**
     * The system-info registration is later toggled by onConnectionStateUpdated as the device
     * disconnects and reconnects.
     */
    private void startListening() {
        connectionManager.addGTConnectionListener(this);
        connectionManager.addGTChargingStateListener(this);
        antennaQualityManager.addAntennaQualityListener(this);
        systemInfoStore.addSystemInfoListener(this);
        deviceSettingsManager.addDeviceSettingsListener(this);
    }

    /**
     * After this, callbacks that use the view without checking it must no longer fire, which
     * stopListening ensures for the registered sources.
     */
    public void detachView() {
        stopListening();
        view = null;
    }

    /**
     * Removes all five registrations, including the system-info listener that a DISCONNECTED
     * update may already have removed.
     */
    private void stopListening() {
        connectionManager.removeGTConnectionListener(this);
        connectionManager.removeGTChargingStateListener(this);
        antennaQualityManager.removeAntennaQualityListener(this);
        systemInfoStore.removeSystemInfoListener(this);
        deviceSettingsManager.removeDeviceSettingsListener(this);
    }

    /**
     * Stores the flag and redraws the device status with the current connection state, device type
     * and USB attachment.
     */
    void onBluetoothStatusChanged(boolean enabled) {
        isBluetoothEnabled = enabled;
        view.updateDeviceStatus(connectionManager.getConnectionState(), connectionManager.getDeviceType(), enabled,
                connectionManager.isTaldeRaUSBAttached());
    }

    /**
     * Each pairing entry maps to one action: pair-new starts a connection, while both the
     * in-progress and unpair entries call disconnectAndClearDevice, so tapping during scanning or
     * connecting also disconnects.
     */
    void onSelectSettingsOption(HomeOptionType optionType) {
        switch (optionType) {
            case PAIR_NEW_TALDERA_PRO:
            case PAIR_NEW_TALDERA_MESH:
                this.connectToTaldeRa();
                break;
            case PAIRING_TALDERA_PRO:
            case PAIRING_TALDERA_MESH:
            case UNPAIR_TALDERA_PRO:
            case UNPAIR_TALDERA_MESH:
                this.disconnectAndClearDevice();
                break;
            case FIRMWARE_AVAILABLE:
            case FIRMWARE_NONE_AVAILABLE:
                view.showFirmwareUpdateScreen();
                break;
            case LOCATION_UPDATES:
                view.showLocationUpdatesScreen();
                break;
            case ENCRYPTION_KEYS:
                view.showEncryptionKeysScreen();
                break;
            case FREQUENCY_SETS:
                view.showFrequencySettingScreen();
                break;
            case DEVICE_SETTINGS:
                view.showLEDSettingsScreen();
                break;
            case FAQ:
                view.showFAQs();
                break;
            case ABOUT:
                view.showAboutScreen();
                break;
            case SEND_FEEDBACK:
                view.showEmailShareSheet();
                break;
            case RSSI_SCAN:
                // The RSSI scanner is refused while DeviceSettingCache reports listen-only mode.
                if (DeviceSettingCache.isListenOnlyModeActive()) {
                    view.showListenOnlyModeActiveDialog();
                } else {
                    view.showRssiScanner();
                }
                break;
            case LOCATION_GRAPH:
                view.showLocationGraph();
                break;
            case DIAGNOSTICS:
                view.showDiagnostics();
                break;
            case SUPPORTED_FEATURES:
                view.showSupportedFeaturesDialog();
                break;
            case IMPORT_MISSION_PACK:
                view.showMissionPacks();
                break;
            case DEPLOY:
                // The deploy screen needs API level 26 or newer.
                if (isOsBeforeAndroid8()) {
                    view.showOsIncompatibleDialog();
                } else {
                    view.showDeployScreen();
                }
                break;
        }
    }

    /**
     * Sends an echo command; the response arrives asynchronously, so each callback checks that the
     * view is still attached.
     */
    void onTestButtonClicked() {
        connectionManager.getCommandCenter().sendEchoCommand(new GTCommandResponseListener() {
            @Override
            public void onResponse(GTResponse response) {
                if (view != null) {
                    // Any response code other than POSITIVE counts as a failure and shows the
                    // response's text.
                    if (response.getResponseCode() == GTResponseCode.POSITIVE) {
                        view.showPingSuccessToast();
                    } else {
                        view.showPingFailedToast(response.toString());
                    }
                }
            }
        }, new GTErrorListener() {
            @Override
            public void onError(GTError error) {
                if (view != null) {
                    view.showPingFailedToast(error.toString());
                }
            }
        });
    }

    /**
     * Allows one forced position update per 30 seconds. Elapsed seconds use integer division, e.g.
     * a stored time 12,500 ms ago gives 12, so the alert shows 18 seconds to wait; 30,999 ms gives
     * 30, which is not above 30, so the alert shows 0. A missing timestamp defaults to 0, which
     * makes the first request pass.
     */
    void onManualPositionUpdateClicked() {
        long lastUpdatedTimestamp = gtCache.getLong(KEY_LAST_MANUAL_POSITION_UPDATE_TIMESTAMP, 0L);
        long timeSinceLastUpdate = (System.currentTimeMillis() - lastUpdatedTimestamp) / 1000;

        // The connection check runs first, and the timestamp is written only when an update is
        // actually forced.
        if (!connectionManager.isConnected()) {
            view.showTaldeRaDisconnectedError();
        } else if (timeSinceLastUpdate > 30L) {
            gtCache.putLong(KEY_LAST_MANUAL_POSITION_UPDATE_TIMESTAMP, System.currentTimeMillis());
            locationManager.forceLocationUpdate(true);
        } else {
            view.showManualPositionUpdateNotAvailableAlert(30L - timeSinceLastUpdate);
        }
    }

    void onAntennaQualityInfoClicked() {
        view.showAntennaQualityInfoDialog(antennaQualityManager.getReflectedPowerRatioFormatted());
    }

    /**
     * A cached organization selects the logout confirmation; otherwise the clear-data confirmation
     * is shown.
     */
    void onLogOutClicked() {
        String organization = userCache.getString(PortalCache.CacheKey.USER_ORGANIZATION);
        if (organization != null){
            view.showLogoutConfirmationDialog();
        } else {
            view.showClearDataConfirmationDialog();
        }
    }

    void onUpdateFirmwareClicked() {
        view.showFirmwareUpdateScreen();
    }

    void onPairUsingUSBClicked() {
        connectionManager.scanAndConnect(GTDeviceType.PRO_USB, null);
    }

    /**
     * Stops location observing and clears app data, the portal cache and GTCache (including the
     * manual-update timestamp) before disconnecting, then returns to the get-started screen.
     */
    void onLogoutConfirmed() {
        MeshPlaceManager.getInstance().stopObservingLocation();
        GTDataManager.clearAppData();
        PortalCache.Companion.clear(TaldeRa.INSTANCE.getContext());
        GTCache.Companion.clear(TaldeRa.INSTANCE.getContext());
        disconnectAndClearDevice();
        view.showGetStartedScreen();
    }

    void onBackStackChanged() {
        updateDeviceSettings();
    }

    /**
     * The warning appears only for a connected USB Pro, but disconnect and the firmware-deferral
     * reset happen in every case.
     */
    private void disconnectAndClearDevice() {
        if (connectionManager.isConnected() && connectionManager.getDeviceType() == GTDeviceType.PRO_USB) {
            view.showDisconnectingFromUsbWarning();
        }

        connectionManager.disconnect();
        firmwareUpdateManager.resetUpdateDeferred();
    }

    /**
     * Battery is drawn only while connected and when system info exists.
     */
    private void updateSystemInfo(GTSystemInfo systemInfo) {
        if (connectionManager.isConnected() && systemInfo != null) {
            int batteryLevel = systemInfo.getBatteryLevelPercentage();
            view.updateBatteryLevel(systemInfo.getBatteryChargeState(), batteryLevel);
        }
    }

    /**
     * Builds the list in display order. For example, a Pro while connected gets 15 entries
     * (pairing, four settings, firmware, three help, RSSI scan, five more), while a mesh while
     * disconnected gets 12, with no frequency, firmware or RSSI entries.
     */
    public void showHomeOptions(GTConnectionState state) {
        List<HomeOptionType> options = new ArrayList<>();

        // Add the first section of options - pairing
        switch (state) {
            // Any state not listed adds no pairing entry.
            case DISCONNECTED:
                options.add(selectedDeviceIsMesh ? HomeOptionType.PAIR_NEW_TALDERA_MESH : HomeOptionType.PAIR_NEW_TALDERA_PRO);
                break;
            case SCANNING:
            case CONNECTING:
                options.add(selectedDeviceIsMesh ? HomeOptionType.PAIRING_TALDERA_MESH : HomeOptionType.PAIRING_TALDERA_PRO);
                break;
            case CONNECTED:
                options.add(selectedDeviceIsMesh ? HomeOptionType.UNPAIR_TALDERA_MESH : HomeOptionType.UNPAIR_TALDERA_PRO);
                break;
        }

        // Add second section of options - settings
        options.add(HomeOptionType.LOCATION_UPDATES);
        options.add(HomeOptionType.ENCRYPTION_KEYS);

        // Only Pro supports frequency setting
        if (!selectedDeviceIsMesh) {
            options.add(HomeOptionType.FREQUENCY_SETS);
        }

        options.add(HomeOptionType.DEVICE_SETTINGS);

        // Add third section - help
        if (connectionManager.isConnected()) {
            options.add(firmwareUpdateManager.isFirmwareUpdateAvailable()
                    ? HomeOptionType.FIRMWARE_AVAILABLE : HomeOptionType.FIRMWARE_NONE_AVAILABLE);
        }

        options.add(HomeOptionType.ABOUT);
        options.add(HomeOptionType.FAQ);
        options.add(HomeOptionType.SEND_FEEDBACK);

        // Only Pro support RSSI scan
        if (!selectedDeviceIsMesh ) {
            options.add(HomeOptionType.RSSI_SCAN);
        }

        options.add(HomeOptionType.LOCATION_GRAPH);
        options.add(HomeOptionType.DIAGNOSTICS);
        options.add(HomeOptionType.SUPPORTED_FEATURES);
        options.add(HomeOptionType.IMPORT_MISSION_PACK);
        options.add(HomeOptionType.DEPLOY);

        // The selected encryption-key name and broadcast frequency text are passed along for the
        // view to display.
        view.showOptions(options, EncryptionRespository.getSelectedEncryptionKeyName(),
                LocationSettingsCache.getBroadcastFrequency().toString());
    }

    /**
     * Called from the constructor, onBackStackChanged and onDeviceSettingsChanged.
     */
    private void updateDeviceSettings() {
        Properties.GTOperationMode operationModeStatus = DeviceSettingCache.getOperationModeStatus();

        boolean isRelayMode = false;
        // Relay mode writes listen-only off into the cache before it is read, so relay and
        // listen-only are never both reported as active.
        if (operationModeStatus == Properties.GTOperationMode.RELAY) {
            DeviceSettingCache.setListenOnlyModeActive(false);
            isRelayMode = true;
        }

        boolean ledOff = !DeviceSettingCache.isLedActive();
        boolean listenOnlyModeActive = DeviceSettingCache.isListenOnlyModeActive();

        view.updateDeviceSettingsStatus(ledOff, listenOnlyModeActive, isRelayMode);
    }

    /**
     * A Pro with a USB device attached gets the USB dialog; every other case goes through
     * Bluetooth.
     */
    private void connectToTaldeRa() {
        if (DeviceSelectionCache.getSelectedDevice() == GTDeviceType.PRO && connectionManager.isTaldeRaUSBAttached()) {
            view.showProUSBConnectDialog();
        } else {
            checkAndEnableBluetooth();
        }
    }

    /**
     * Only an enabled adapter starts a scan for the selected device; a disabled one asks the view
     * to enable Bluetooth and shows a toast without scanning. Statuses not listed do nothing.
     */
    private void checkAndEnableBluetooth() {
        AndroidBleChecker bluetoothChecker = new AndroidBleChecker(TaldeRa.INSTANCE.getContext());
        AndroidBleChecker.BleStatus bluetoothStatus = bluetoothChecker.getBleStatus();
        switch (bluetoothStatus) {
            case SUPPORTED_AND_ENABLED:
                connectionManager.scanAndConnect(DeviceSelectionCache.getSelectedDevice(), null);
                break;
            case SUPPORTED_NOT_ENABLED:
                view.enableBluetooth();
                view.showDisabledBluetoothErrorToast();
                break;
            case NOT_SUPPORTED:
                view.showUnSupportedErrorToast();
                break;
        }
    }

    private boolean isOsBeforeAndroid8() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * Reads system info only while connected, and refreshes antenna quality on connect. Then it
     * redraws the status with the stored Bluetooth flag and rebuilds the option list for the new
     * state.
     */
    @Override
    public void onConnectionStateUpdated(GTConnectionState state) {
        if (view == null) {
            return;
        }

        switch (state) {
            case DISCONNECTED:
                systemInfoStore.removeSystemInfoListener(this);
                break;
            case CONNECTED:
                view.updateAntennaQuality(antennaQualityManager.getAntennaQuality());
                systemInfoStore.addSystemInfoListener(this);
                break;
        }

        view.updateDeviceStatus(state, connectionManager.getDeviceType(), isBluetoothEnabled,
                connectionManager.isTaldeRaUSBAttached());
        showHomeOptions(state);
    }

    @Override
    public void onConnectionError(GTConnectionState state, GTConnectionError gtConnectionError) {
        // Only logs the error; the screen is updated through onConnectionStateUpdated.
        Logger.e(state.toString() + ": " + gtConnectionError.getDetailString());
    }

    /**
     * Uses the reported charging flag with the stored battery percentage, without the connection
     * check that updateSystemInfo applies.
     */
    @Override
    public void onChargingStateChanged(boolean isCharging) {
        GTSystemInfo systemInfo = systemInfoStore.currentSystemInfo();
        if (systemInfo != null) {
            view.updateBatteryLevel(isCharging, systemInfo.getBatteryLevelPercentage());
        }
    }

    /**
     * Rebuilds the option list first, since its firmware entry depends on firmwareUpdateManager,
     * then updates the battery.
     */
    @Override
    public void onSystemInfoUpdated(GTSystemInfo systemInfo) {
        showHomeOptions(connectionManager.getConnectionState());
        updateSystemInfo(systemInfo);
    }

    @Override
    public void onAntennaQualityUpdated(AntennaQuality antennaQuality) {
        view.updateAntennaQuality(antennaQuality);
    }

    /**
     * Refresh events leave the screen unchanged; only onDeviceSettingsChanged redraws the settings
     * status.
     */
    @Override
    public void onDeviceSettingsRefreshed() {

    }

    @Override
    public void onDeviceSettingsChanged() {
        updateDeviceSettings();
    }

    /**
     * Screen-side contract; every render and navigation step of the presenter goes through it.
     */
    interface HomeView {

        void showDeployScreen();

        void showMissionPacks();

        void showListenOnlyModeActiveDialog();

        void showGetStartedScreen();

        void showLogoutConfirmationDialog();

        void showClearDataConfirmationDialog();

        void updateAntennaQuality(AntennaQuality antennaQuality);

        void updateDeviceStatus(GTConnectionState connectionState, GTDeviceType deviceType, boolean isBluetoothEnabled,
                                boolean isTaldeRaUSBAttached);

        void updateBatteryLevel(boolean isCharging, int batteryLevel);

        /**
         * The list order is the display order built by showHomeOptions.
         */
        void showOptions(List<HomeOptionType> options, String selectedKeyName, String broadcastFrequency);

        void updateDeviceSettingsStatus(boolean ledOff, boolean listenOnlyModeActive, boolean isInRelayMode);

        void enableBluetooth();

        void showDisabledBluetoothErrorToast();

        void showUnSupportedErrorToast();

        void showFAQs();

        void showAboutScreen();

        void showLocationGraph();

        void showEmailShareSheet();

        void showDiagnostics();

        void showProUSBConnectDialog();

        void showFirmwareUpdateScreen();

        void showSupportedFeaturesDialog();

        void showPingSuccessToast();

        void showPingFailedToast(String errorMessage);

        void showAntennaQualityInfoDialog(String reflectedPowerRatio);

        void showRssiScanner();

        void showLocationUpdatesScreen();

        void showFrequencySettingScreen();

        void showLEDSettingsScreen();

        void showEncryptionKeysScreen();

        void showDisconnectingFromUsbWarning();

        void showTaldeRaDisconnectedError();

        /**
         * The value is 30 minus the whole seconds elapsed since the last forced update.
         */
        void showManualPositionUpdateNotAvailableAlert(long secondsToWait);

        void showMeshUI();

        void showOfflineInfo();

        void showAccountInfo(String organization, String username);

        void showOsIncompatibleDialog();
    }

}
