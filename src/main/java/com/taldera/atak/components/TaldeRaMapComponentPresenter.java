package com.taldera.atak.components;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.firmware.GTFirmwareVersion;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.frequency.GTFrequencyValidator;
import com.taldera.android.sdk.frequency.SetFrequencySlotInfoInteractor;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.session.messages.GTMessageType;
import com.taldera.android.sdk.session.properties.GTNetMode;
import com.taldera.android.sdk.session.properties.Properties;
import com.taldera.android.sdk.transport.GTConnectionError;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.android.sdk.transport.GTConnectionNotification;
import com.taldera.android.sdk.transport.GTConnectionState;
import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener;
import com.taldera.android.sdk.transport.responses.GTError;
import com.taldera.android.sdk.transport.responses.GTErrorListener;
import com.taldera.android.sdk.transport.responses.GTPropertyStateListener;
import com.taldera.android.sdk.transport.responses.GTResponse;
import com.taldera.android.sdk.transport.responses.GTResponseCode;
import com.taldera.android.sdk.transport.responses.GTSystemInfoResponseListener;
import com.taldera.android.sdk.transport.responses.SystemInfoResponseData;
import com.taldera.atak.cache.DeviceSelectionCache;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.cache.FrequencySlotRepository;
import com.taldera.atak.cache.LocationSettingsCache;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.cache.PluginConfigCache;
import com.taldera.atak.firmware.FirmwareUpgradeStatus;
import com.taldera.atak.firmware.GTFirmwareUpdateManager;
import com.taldera.atak.geo.MeshPlaceManager;
import com.taldera.atak.geo.PlaceCache;
import com.taldera.atak.helper.GTMapEventListener;
import com.taldera.atak.helper.GTMessageHandler;
import com.taldera.atak.helper.GTSystemInfoStore;
import com.taldera.atak.interactors.FirmwareUpdateProcessDisplayer;
import com.taldera.atak.managers.FAQManager;
import com.taldera.atak.managers.GTAntennaQualityManager;
import com.taldera.atak.managers.GTDataManager;
import com.taldera.atak.managers.GTDeviceSettingsManager;
import com.taldera.atak.managers.GTDiagnosticLogManager;
import com.taldera.atak.managers.GTGoKitManager;
import com.taldera.atak.managers.GTLocationManager;
import com.taldera.atak.managers.GTLogManager;
import com.taldera.atak.managers.GTNineLineManager;
import com.taldera.atak.managers.GTNotificationManager;
import com.taldera.atak.model.GTSystemInfo;
import com.taldera.atak.utils.DeviceSettingCache;
import com.taldera.atak.utils.InternetConnectedAgent;
import com.taldera.modules.core.user.User;
import com.taldera.modules.core.user.UserDataStore;
import com.taldera.modules.portal.PortalResponse;
import com.taldera.modules.portal.auth.AuthController;
import com.taldera.modules.portal.cache.PortalCache;
import com.taldera.modules.portal.proconfig.ProConfig;
import com.taldera.modules.portal.proconfig.ProConfigHelper;
import com.taldera.modules.portal.proconfig.UserSettingController;
import com.taldera.modules.portal.upgrade.UpgradeController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter class which takes care of the app related logic
 * isolating the code to the {@link TaldeRaMapComponent} and it's view interface
 */
class TaldeRaMapComponentPresenter implements GTConnectionManager.GTConnectionListener,
        GTConnectionManager.GTConnectionNotificationListener,
        GTConnectionManager.GTDeviceTypeChangedListener,
        GTConnectionManager.GTUSBConnectionListener,
        GTSystemInfoStore.SystemInfoListener,
        FirmwareUpdateProcessDisplayer.FirmwareUpdateCompletionListener,
        GTDeviceSettingsManager.DeviceSettingsListener {

    /**
     * HTTP 401 status, used for both the config request and the token refresh.
     */
    private static final int AUTH_ERROR_CODE = 401;
    /**
     * Key of the frequency slot array in the pro config JSON.
     */
    private static final String KEY_FREQUENCY_SLOTS = "frequency_sets";

    private TaldeRaMapComponentView view;
    private final GTConnectionManager connectionManager;
    private final GTSystemInfoStore systemInfoStore;
    private final GTFirmwareUpdateManager firmwareUpdateManager;
    private final FirmwareUpdateProcessDisplayer firmwareUpdateProcessDisplayer;
    private final UserSettingController configController;
    private final PortalCache portalCache;
    private final PortalCache userCache;
    private final FAQManager faqManager;
    private final GTDeviceSettingsManager deviceSettingsManager;

    private boolean isServiceUser;
    private boolean isQuickPliUpdateAvailable;

    /**
     * Minimum firmware version on which spin mode is turned off automatically
     */
    private static final GTFirmwareVersion spinModeVersion = new GTFirmwareVersion(3, 0, 6);

    TaldeRaMapComponentPresenter() {
        connectionManager = TaldeRaMapComponent.getAppConnectionManager();
        systemInfoStore = GTSystemInfoStore.getInstance();
        firmwareUpdateManager = GTFirmwareUpdateManager.getInstance();
        firmwareUpdateProcessDisplayer = new FirmwareUpdateProcessDisplayer();
        configController = new UserSettingController();
        portalCache = PortalCache.Companion.ofType(TaldeRa.INSTANCE.getContext(), PortalCache.CacheType.PROCONFIG);
        userCache = PortalCache.Companion.ofType(TaldeRa.INSTANCE.getContext(), PortalCache.CacheType.USER);
        faqManager = FAQManager.getInstance();
        deviceSettingsManager = GTDeviceSettingsManager.getInstance();

        // Both flags stay false until a pro config has been cached, and handleProConfigUpdate
        // compares new values against them.
        if (portalCache.getString(PortalCache.CacheKey.PRO_CONFIG_JSON) != null) {
            ProConfig proConfig = new ProConfigHelper(TaldeRa.INSTANCE.getContext()).getProConfig();
            isServiceUser = proConfig.userCanEditFrequencies();
            isQuickPliUpdateAvailable = proConfig.isQuickPliUpdatesEnabled();
        }
    }

    /**
     * Called when the map component is created, runs all of the initialization logic
     */
    void onCreate() {
        view.addContactHandler();
        view.addDropDownReceivers();
        view.registerReceivers();
        view.startProConfigReloadRunnable();
        view.initEncryptionSetting();
        GTNineLineManager.getInstance().loadNineLineMapping();
        GTDataManager.loadAppData();
        FAQManager.getInstance().loadFaqData();

        //If this is a new plugin version, set that user needs to be shown new features tutorial
        if (PluginConfigCache.isNewPluginVersion()) {
            OnboardingCache.setShownNewFeatures(false);
            PluginConfigCache.setLastInstalledPluginBuild();
        }

        // Listeners are registered before the config reload and scan so that connection callbacks
        // triggered by the scan are not missed.
        startListening();
        reloadProConfig();
        deviceSettingsManager.addDeviceSettingsListener(this);
        scanAndConnectIfPossible();
    }

    /**
     * Called when the plugin gets destroyed by ATAK
     */
    void onDestroy() {
        // Dialogs are closed before receivers are unregistered and listening stops.
        view.hideDisconnectDialog();
        view.hideFirmwareUpdateDialog();
        view.hideInvalidAuthDialog();
        view.hideConnectionErrorDialog();
        view.hideDeviceSettingsChangedWarningDialog();

        view.removeDropDownReceivers();
        view.unregisterReceivers();

        GTLogManager.getInstance().dispose();
        GTDiagnosticLogManager.getInstance().dispose();

        GTNotificationManager.getInstance().clearBatteryNotification();
        GTNotificationManager.getInstance().dispose();

        stopListening();
        systemInfoStore.removeSystemInfoListener(this);
        // firmwareUpdateManager is removed here as well, although this presenter does not add it.
        systemInfoStore.removeSystemInfoListener(firmwareUpdateManager);

        firmwareUpdateProcessDisplayer.cleanupAfterFirmwareUpdate();

        deviceSettingsManager.removeDeviceSettingsListener(this);
    }

    /**
     * Called when presenter needs to handle specific use case of our connection listener
     */
    void onConnectionEstablished() {
        view.hideDisconnectDialog();
        view.removeDisconnectRunnable();
        // Location updates and periodic diagnostics start only after onboarding, matching the
        // onboarding guard in startListening.
        if (OnboardingCache.didFinishOnboarding()) {
            GTLocationManager.getInstance().startLocationUpdates();
            GTDiagnosticLogManager.getInstance().resumePeriodicLocationLogging();

            GTDiagnosticLogManager.getInstance().startFrequencySlotInfoLogging();
            GTDiagnosticLogManager.getInstance().startGetStatInfoLogging();
        }
    }

    /**
     * Called when presenter needs to handle specific use case when connection is lost
     */
    void onConnectionLost() {
        GTLocationManager.getInstance().stopLocationUpdates();
        GTDiagnosticLogManager.getInstance().stopFrequencySlotInfoLogging();
        GTDiagnosticLogManager.getInstance().stopGetStatInfoLogging();
        // The disconnect dialog is delayed through this runnable; onConnectionEstablished removes
        // it, so a brief drop shows nothing.
        view.startDisconnectRunnable();
    }

    /**
     * Called when the bluetooth adapter is enabled
     */
    void onBluetoothTurnedOn() {
        scanAndConnectIfPossible();
    }

    /**
     * Called when USB goes in or out
     */
    void onUSBStateChanged() {
        // A radio unplugged from USB is no longer connected.
        if (connectionManager.getDeviceType() == GTDeviceType.PRO_USB && !connectionManager.isTaldeRaUSBAttached()) {
            connectionManager.disconnect();
        }
        scanAndConnectIfPossible();
    }

    /**
     * Called when user taps on the 'Pair using USB' button
     */
    void onPairUsingUSBClicked() {
        // Disconnecting first and clearing the deferral makes the USB scan start from a fresh
        // connection.
        disconnectAndClearDevice();
        connectionManager.scanAndConnect(GTDeviceType.PRO_USB, null);
    }

    /**
     * Called when the disconnect timer elapsed after the device
     * has lost connection
     */
    void onDisconnectTimedOut() {
        if (OnboardingCache.didFinishOnboarding()) {
            Logger.d("Disconnect Alert Triggered");
            view.hideDisconnectDialog();
            // Hiding before showing keeps a repeated timeout from opening a second disconnect
            // dialog.
            view.showDisconnectDialog();
        }
    }

    /**
     * Called when configuration reloading timer times out
     */
    void onProConfigReload() {
        reloadProConfig();
    }

    /**
     * Called when invalid auth dialog is closed
     */
    void onInvalidAuthConfirmed() {
        MeshPlaceManager.getInstance().stopObservingLocation();
        GTDataManager.clearAppData();
        view.closeDropDownReceivers();
        view.startProConfigReloadRunnable();
    }

    /**
     * Called when device status errors are confirmed
     */
    void onDeviceStatusErrorConfirmed() {
        disconnectAndClearDevice();
    }

    /**
     * Called when the user confirms downloading the mesh app
     */
    void onDownloadMeshAppConfirmed() {
        disconnectAndClearDevice();
        view.showMeshDownloadScreen();
    }

    /**
     * Called when the listen only mode is turned on
     */
    void onListenOnlyModeClicked() {
        // Setting NORMAL operation mode clears relay, so listen-only and relay never stay active
        // together; that pair is the conflict reported in onDeviceSettingsRefreshed.
        deviceSettingsManager.setOperationMode(Properties.GTOperationMode.NORMAL, null);
    }

    /**
     * Called when the relay mode is turned on
     */
    void onRelayModeClicked() {
        // Turning listen-only off is the counterpart that lets relay run without the conflicting
        // pairing.
        deviceSettingsManager.setListenOnlyModeActive(new GTNetMode(Properties.GTOnOffState.OFF.getValue()), null);
    }

    /**
     * Called when user tapped on 'Install' on firmware update dialog
     */
    void onFirmwareUpdateAccepted() {
        firmwareUpdateProcessDisplayer.startUpdateProcess(this);
    }

    /**
     * Called when user tapped on the 'Later' button on the firmware update dialog
     */
    void onFirmwareUpdateDenied() {
        disconnectAndClearDevice();
    }

    /**
     * Called when user taps on the Install button on the device config
     * and the latest firmware is not downloaded
     */
    void onInstallFirmwareClicked() {
        view.sendShowFirmwareUpdateIntent();
    }

    /**
     * Called when user taps on the 'Deploy Later' button on the firmware update screen
     */
    void onInstallFirmwareLaterClicked() {
        firmwareUpdateManager.defferUpdate();
    }

    /**
     * Gets called when user accepts the change in the invalid frequency slot dialog
     *
     * @param newFrequencySlot Valid set of frequencies to be set
     */
    void onInvalidFrequencySetConfirmed(FrequencySlot newFrequencySlot) {
        setFrequencySlot(newFrequencySlot);
    }

    /**
     * Starts listening to all of the watched actions related to the taldeRa SDK
     */
    private void startListening() {
        connectionManager.addGTConnectionListener(this);
        connectionManager.addGTUSBConnectionListener(this);
        connectionManager.addGTNotificationListener(this);
        connectionManager.addGTDeviceTypeChangedListener(this);

        GTSystemInfoStore.getInstance().startListening();
        GTMapEventListener.getInstance().startListening();
        GTMessageHandler.getInstance().startListening();
        GTAntennaQualityManager.getInstance().startListening();
        GTGoKitManager.getInstance().startListening();
        GTDeviceSettingsManager.getInstance().startListening();

        if (OnboardingCache.didFinishOnboarding()) {
            MeshPlaceManager.getInstance().startObservingLocation();
        }
    }

    /**
     * Stops listening to all of the watched actions related to the taldeRa SDK
     */
    private void stopListening() {
        connectionManager.removeGTConnectionListener(this);
        connectionManager.removeGTUSBConnectionListener(this);
        connectionManager.removeGTDeviceTypeChangedListener(this);
        connectionManager.removeGTNotificationListener(this);
        // Listeners are removed before disconnecting, so this presenter gets no DISCONNECTED
        // callback from its own teardown.
        connectionManager.disconnect();
        GTLocationManager.getInstance().stopLocationUpdates();
        GTDiagnosticLogManager.getInstance().stopFrequencySlotInfoLogging();
        GTDiagnosticLogManager.getInstance().stopGetStatInfoLogging();

        GTSystemInfoStore.getInstance().stopListening();
        GTMapEventListener.getInstance().stopListening();
        GTMessageHandler.getInstance().stopListening();
        GTAntennaQualityManager.getInstance().stopListening();
        MeshPlaceManager.getInstance().stopObservingLocation();
        GTGoKitManager.getInstance().stopListening();
        GTDeviceSettingsManager.getInstance().stopListening();
    }

    /**
     * Scans and connects to the device
     */
    private void scanAndConnectIfPossible() {
        // Scanning requires a valid user, finished onboarding and no existing connection, so
        // repeated triggers from Bluetooth or USB events do not start a second connection.
        if (new UserDataStore(TaldeRa.INSTANCE.getContext()).hasValidUser()
                && OnboardingCache.didFinishOnboarding()
                && !connectionManager.isConnected()) {
            // A selected Pro with a taldeRa USB attached always prefers USB and connects without a
            // stored address. Otherwise the last connected address is reused.
            if (DeviceSelectionCache.getSelectedDevice() == GTDeviceType.PRO
                    && connectionManager.isTaldeRaUSBAttached()) {
                connectionManager.scanAndConnect(GTDeviceType.PRO_USB, null);
            } else {
                connectionManager.scanAndConnect(DeviceSelectionCache.getSelectedDevice(),
                        connectionManager.getLastConnectedDeviceAddress());
            }
        }
    }

    /**
     * Called when we want to re-download pro config from portal
     */
    private void reloadProConfig() {
        if (!InternetConnectedAgent.isConnectedToInternet()) {
            // While offline, nothing is requested and the reload is simply rescheduled.
            view.startProConfigReloadRunnable();
        } else {
            String userAccessToken = userCache.getString(PortalCache.CacheKey.USER_ACCESS_TOKEN);
            if (userAccessToken != null) {
                Logger.v("Attempting to reload pro config file from web portal");
                configController.getConfigFileAsJson(userAccessToken, new UserSettingController.OnConfigListener() {
                    @Override
                    public void onConfigSuccess(String config) {
                        try {
                            JSONObject rootJson = new JSONObject(config);
                            // The array is read before the config is stored, so a config without
                            // "frequency_sets" is neither stored nor applied; the JSON exception
                            // is only logged below.
                            JSONArray frequencySlots = rootJson.getJSONArray(KEY_FREQUENCY_SLOTS);
                            new ProConfigHelper(TaldeRa.INSTANCE.getContext()).setProConfigJson(rootJson);

                            // The config is already persisted at this point, so a detached view
                            // skips only the in-memory update and the next scheduled reload.
                            if (view == null) {
                                return;
                            }

                            handleProConfigUpdate(frequencySlots);

                            view.startProConfigReloadRunnable();
                        } catch (Exception e) {
                            Logger.w(e);
                        }
                    }

                    @Override
                    public void onConfigFailure(String errorMessage, int errorCode) {
                        // A 401 triggers one token refresh; a successful refresh calls
                        // reloadProConfig again, and any other error just schedules the next
                        // reload.
                        if (errorCode == AUTH_ERROR_CODE) {
                            Logger.w("Auth error occurred");
                            refreshAccessToken();
                        } else {
                            if (view != null) {
                                view.startProConfigReloadRunnable();
                            }
                        }
                    }
                });
            } else {
                // Without a stored access token the portal is not contacted and the reload is
                // rescheduled.
                view.startProConfigReloadRunnable();
            }
        }
    }

    /**
     * Called when device shows up to be an auth error
     * Refreshing access token here to get a valid one
     */
    private void refreshAccessToken() {
        AuthController authController = new AuthController(TaldeRa.INSTANCE.getContext());
        authController.refreshAccessToken(new AuthController.OnRefreshTokenListener() {
            @Override
            public void onRefreshFailure(String s, PortalResponse portalResponse) {
                // A 401 on refresh means the stored credentials are no longer accepted, so the
                // user is shown the invalid auth dialog instead of another retry.
                if (view != null) {
                    if (portalResponse.getCode() == AUTH_ERROR_CODE) {
                        // Dialog work is posted to the main handler. Hiding first keeps repeated
                        // failures from stacking a second dialog.
                        TaldeRa.taldeRaMainHandler.post(() -> {
                            view.hideInvalidAuthDialog();
                            view.showInvalidAuthDialog();
                        });
                    } else {
                        view.startProConfigReloadRunnable();
                    }
                }
            }

            @Override
            public void onRefreshSuccess(String s) {
                if (view != null) {
                    // The reload is retried only while a view is attached.
                    reloadProConfig();
                }
            }
        });
    }

    /**
     * Applies the updated pro config
     *
     * @param frequencySlots Frequency slots that have been downloaded from the pro config
     */
    private void handleProConfigUpdate(JSONArray frequencySlots) {
        ProConfigHelper proConfigHelper = new ProConfigHelper(TaldeRa.INSTANCE.getContext());
        final ProConfig proConfig = proConfigHelper.getProConfig();
        final boolean newIsServiceUser = proConfig.userCanEditFrequencies();
        final boolean newIsQuickPliUpdateAvailable = proConfig.isQuickPliUpdatesEnabled();

        PluginConfigCache.setDeploymentUserFlag(proConfig.isDeploymentUser());

        // The FAQ is reloaded only when the service-user flag actually flips, not on every config
        // refresh.
        if (isServiceUser != newIsServiceUser) {
            isServiceUser = newIsServiceUser;
            faqManager.loadFaqData();
        }

        // Broadcast settings are checked only when the quick PLI permission changes. Losing it
        // while at 5 or 15 seconds resets to 60 seconds.
        if (isQuickPliUpdateAvailable != newIsQuickPliUpdateAvailable) {
            LocationSettingsCache.BroadcastLocationFrequency broadcastLocationFrequency = LocationSettingsCache.getBroadcastFrequency();
            if (!newIsQuickPliUpdateAvailable) {
                // This user no longer has quick pli updates, if the previous location frequency
                // was set more frequent than 60 seconds, then the user must be set back to 60 seconds
                if (broadcastLocationFrequency == LocationSettingsCache.BroadcastLocationFrequency.SECONDS_5 ||
                        broadcastLocationFrequency == LocationSettingsCache.BroadcastLocationFrequency.SECONDS_15) {
                    // The update distance is kept, and jittering is reset to 0 percent together
                    // with the slower interval.
                    LocationSettingsCache.saveLocationSettings(LocationSettingsCache.BroadcastLocationFrequency.SECONDS_60,
                            LocationSettingsCache.getBroadcastUpdateDistance(),
                            LocationSettingsCache.JitteringPercentage.PERCENTAGE_0);
                }
            }
            isQuickPliUpdateAvailable = newIsQuickPliUpdateAvailable;
        }

        GTFirmwareUpdateManager.getInstance().downloadPortalFirmwareForCacheIfNecessary();

        FrequencySlotCache.setSlotsFromProConfig(frequencySlots);

        // With onboarding done, cached slots present, and no valid selection, the first default or
        // custom slot becomes the selection and is pushed to the device.
        if (hasInvalidFrequencySlot()) {
            FrequencySlotCache.setSelectedSlotId(
                    FrequencySlotRepository.getDefaultAndCustomFrequencySlots().get(0).getId());
            setSelectedFrequency();
            // The view is used unchecked here because the only caller has already returned when
            // the view is null. This runs on the portal client's thread; the dialog is shown on the UI thread.
            TaldeRa.taldeRaMainHandler.post(view::showFrequencySetChangedNotification);

        }
    }

    /**
     * @return true if app has a frequency slots, but none is selected as device frequency
     */
    private boolean hasInvalidFrequencySlot() {
        // All three conditions must hold: onboarding finished, no valid selected slot id, and at
        // least one slot cached.
        return OnboardingCache.didFinishOnboarding()
                && !FrequencySlotCache.hasValidSelectedSlotId()
                && FrequencySlotCache.hasFrequencySlots();
    }

    /**
     * Initial call to set the selected frequency set
     */
    private void setSelectedFrequency() {
        FrequencySlot selectedFrequencySlot = FrequencySlotCache.getSelectedFrequencySlot();

        // With no selected slot nothing is sent to the device.
        if (selectedFrequencySlot == null) {
            return;
        }

        // If there is no frequency error then the frequencies are valid and we can set them on the device.
        // Otherwise the user is warned that the saved frequency settings are invalid.
        if (GTFrequencyValidator.INSTANCE.isValidFrequencySelectionForPro(
                selectedFrequencySlot.getFrequencyChannels(),
                selectedFrequencySlot.getBandwidth()) == null) {
            setFrequencySlot(selectedFrequencySlot);
        } else {
            // The warning hands the slot to the view, and confirming leads back through
            // onInvalidFrequencySetConfirmed to setFrequencySlot.
            view.showSettingInvalidFrequencySlotWarning(selectedFrequencySlot);
        }
    }

    /**
     * Sets the frequency, bandwidth, bitrate, and power settings of the given slot on the device.
     *
     * @param frequencySlot - the {@link FrequencySlot} to apply to the taldera
     */
    private void setFrequencySlot(FrequencySlot frequencySlot) {
        SetFrequencySlotInfoInteractor setFrequencySlotInfoInteractor = new SetFrequencySlotInfoInteractor(TaldeRaMapComponent.getAppConnectionManager());
        setFrequencySlotInfoInteractor.setFrequencySlotInfoOnTaldera(frequencySlot, new SetFrequencySlotInfoInteractor.SetFrequencySlotInfoListener() {
            @Override
            public void onInfoStateChanged(SetFrequencySlotInfoInteractor.SetInfoState state) {
                // Each step's result is only logged, so a failed power, bandwidth or frequency
                // step does not change the selected slot or stop the other steps.
                switch (state) {
                    case SET_POWER_LEVEL_SUCCESS:
                        Logger.d("Successfully set initial taldeRa PowerLevel");
                        break;
                    case SET_POWER_LEVEL_ERROR:
                        Logger.d("Failed to set initial taldeRa Power level");
                        break;
                    case SET_BANDWIDTH_BITRATE_SUCCESS:
                        Logger.d("Successfully set initial taldeRa Bandwidth and Bitrate");
                        break;
                    case SET_BANDWIDTH_BITRATE_ERROR:
                        Logger.d("Failed to set initial taldeRa Bandwidth and Bitrate");
                        break;
                    case SET_FREQUENCIES_SUCCESS:
                        Logger.d("Successfully set initial taldeRa Frequencies");
                        break;
                    case SET_FREQUENCIES_ERROR:
                        Logger.d("Failed to set initial taldeRa Frequencies");
                        break;
                }
            }
        });
    }

    /**
     * Sets the device's geographic region from the cached place, falling back to North America.
     */
    private void setGeoRegion() {
        // Both a missing place and UNKNOWN fall back to NORTH_AMERICA, so the device always
        // receives a concrete region.
        Properties.GTGeoRegion geoRegion = PlaceCache.getPlace();
        if (geoRegion == null) {
            geoRegion = Properties.GTGeoRegion.NORTH_AMERICA;
        } else if (geoRegion == Properties.GTGeoRegion.UNKNOWN) {
            geoRegion = Properties.GTGeoRegion.NORTH_AMERICA;
        }

        Logger.d("Setting Geo Region to: %s", geoRegion.toString());
        // The region is sent as the enum's ordinal, so reordering or inserting constants in
        // GTGeoRegion changes the number the device receives.
        connectionManager.getCommandCenter().sendSetGeographicRegion(geoRegion.ordinal(), new GTCommandResponseListener() {
            @Override
            public void onResponse(GTResponse gtResponse) {
                Logger.d("Set Geo Region Response: %s", gtResponse.toString());
            }
        }, new GTErrorListener() {
            @Override
            public void onError(GTError gtError) {
                Logger.w(gtError.toString());
            }
        });
    }

    /**
     * Tries to get the system info from the device and compare the firmware version versus what the portal suggests to be up to date
     */
    private void checkForUnsupportedFirmware() {
        connectionManager.getCommandCenter().sendGetSystemInfoCommand(new GTSystemInfoResponseListener() {
            @Override
            public void onResponse(SystemInfoResponseData systemInfoResponseData) {
                // The store is updated before any view check, so firmware data stays current even
                // when no view is attached.
                systemInfoStore.updateNewSystemInfo(systemInfoResponseData);

                GTFirmwareVersion firmwareVersion = systemInfoResponseData.getFirmwareVersion();

                // If this is the case, the user's device has firmware version 3.0.6 or higher
                if (firmwareVersion.compareTo(spinModeVersion) >= 0) {
                    // Turning off spin mode automatically from the plugin for the user
                    deviceSettingsManager.setSpinModeActive(false, null);
                }

                if (view == null) {
                    return;
                }

                // Statuses other than these three fall through, and the device is left connected
                // with nothing shown.
                switch (isXFirmwareUpdateRequired()) {
                    case AVAILABLE:
                        view.showFirmwareUpdateAvailableDialog();
                        break;

                    case REQUIRED:
                        view.showFirmwareUpdateMandatoryDialog();
                        break;

                    case UP_TO_DATE:
                        // This listener is added only after the device passes the firmware check,
                        // and it is removed again on DISCONNECTED. Firmware prompts from
                        // onSystemInfoUpdated therefore only appear in sessions that reached this
                        // point.
                        systemInfoStore.addSystemInfoListener(TaldeRaMapComponentPresenter.this);
                        deviceSettingsManager.setStoredDeviceSettings();
                        checkIfXCapable(systemInfoResponseData.getSerialNumber());
                        break;
                }
            }

            @Override
            public void onError(GTError error) {
                Logger.e("Error getting system info: %s", error.toString());
                disconnectAndClearDevice();
            }
        });
    }

    /**
     * This returns an upgrade status rather than a boolean; only AVAILABLE, REQUIRED and
     * UP_TO_DATE are acted on by the caller.
     */
    private FirmwareUpgradeStatus isXFirmwareUpdateRequired() {
        return firmwareUpdateManager.getFirmwareUpgradeStatus();
    }

    private void checkIfXCapable(String serialNumber) {
        connectionManager.getCommandCenter().sendGetXCapability(new GTPropertyStateListener() {
            @Override
            public void onResponse(Properties.GTOnOffState state) {
                // Only an explicit OFF starts the upgradeability check. An ON state stops here,
                // and an error is treated like OFF.
                if (state == Properties.GTOnOffState.OFF) {
                    checkIfXUpgradeable(serialNumber);
                }
            }

            @Override
            public void onError(GTError gtError) {
                checkIfXUpgradeable(serialNumber);
            }
        });
    }

    private void checkIfXUpgradeable(String serialNumber) {
        new UpgradeController().checkProDeviceIsUpgradeable(serialNumber, new UpgradeController.OnProUpgradeListener() {
            @Override
            public void onProUpgradeable(boolean isUpgradeable) {
                if (isUpgradeable) {
                    upgradeToProX();
                } else {
                    view.showValidatingDeviceStatusError(serialNumber);
                }
            }

            @Override
            public void onProUpgradeRequestFailure(String s, int responseCode) {
                // 400 is shown as a device validation failure, 404 and 409 as an invalid response,
                // and every other code as a generic status check error.
                if (responseCode == 400) {
                    view.showValidatingDeviceStatusError(serialNumber);
                } else if (responseCode == 404 || responseCode == 409) {
                    view.showInvalidResponseError();
                } else {
                    view.showDeviceStatusCheckError();
                }
            }
        });
    }

    private void upgradeToProX() {
        connectionManager.getCommandCenter().sendSetXCapability(Properties.GTOnOffState.ON, new GTCommandResponseListener() {
            @Override
            public void onResponse(GTResponse gtResponse) {
                // Any response code other than POSITIVE counts as a failed upgrade, not just
                // transport errors.
                if (gtResponse.getResponseCode() != GTResponseCode.POSITIVE) {
                    view.showUpgradingDeviceError();
                }
            }
        }, new GTErrorListener() {
            @Override
            public void onError(GTError gtError) {
                view.showUpgradingDeviceError();
            }
        });
    }

    /**
     * Disconnects from the device and resets the deferred firmware update
     */
    private void disconnectAndClearDevice() {
        // Clearing the deferral means the next connection prompts for the pending firmware update
        // again, because onSystemInfoUpdated skips deferred updates.
        connectionManager.disconnect();
        firmwareUpdateManager.resetUpdateDeferred();
    }

    /**
     * Sets the GID on the taldera to the current user's GID once onboarding is finished.
     */
    private void resetGidIfNeeded() {
        User user = new UserDataStore(TaldeRa.INSTANCE.getContext()).getCurrentUser();

        // A GID is sent only when a current user exists and onboarding is finished.
        if (user != null && OnboardingCache.didFinishOnboarding()) {
            connectionManager.getCommandCenter().sendSetGidCommand(user.getGid(),
                    GTMessageType.PRIVATE, null, null);
        }
    }

    /**
     * Send the user's frequencies to their taldeRa, to ensure that their frequency settings stay consistent
     */
    private void refreshFrequencies() {
        final FrequencySlot selectedFrequencySlot = FrequencySlotCache.getSelectedFrequencySlot();
        // The device frequencies are resent on every connect so they match the cached selection;
        // nothing is sent when no slot is selected.
        if (selectedFrequencySlot != null) {
            setFrequencySlot(selectedFrequencySlot);
        }
    }

    /**
     * Registers a lifecycle view
     *
     * @param view View to be registered
     */
    void attachView(TaldeRaMapComponentView view) {
        // Must be called before onCreate, which uses the view without a null check.
        this.view = view;
    }

    /**
     * Unregisters attached lifecycle view
     */
    void detachView() {
        this.view = null;
    }

    @Override
    public void onConnectionStateUpdated(GTConnectionState connectionState) {
        // State changes that arrive while no view is attached are dropped entirely, including the
        // firmware check on connect.
        if (view == null) {
            return;
        }

        switch (connectionState) {
            case DISCONNECTED:
                view.hideConnectionErrorDialog();
                view.hideDeviceSettingsChangedWarningDialog();
                systemInfoStore.removeSystemInfoListener(this);
                break;
            case CONNECTED:
                // The firmware check runs first. Its result decides whether update dialogs appear,
                // and the GID, frequency and stored-settings steps still run right after.
                checkForUnsupportedFirmware();
                resetGidIfNeeded();
                refreshFrequencies();
                deviceSettingsManager.setStoredDeviceSettings();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionError(GTConnectionState gtConnectionState, GTConnectionError gtConnectionError) {
        // No current need to receive callback for this
    }

    @Override
    public void onConnectionNotification(GTConnectionNotification connectionNotification) {
        switch (connectionNotification) {
            case CONNECTION_ESTABLISHED:
                Logger.d("SDK told us device is connected");
                onConnectionEstablished();
                break;
            case CONNECTION_LOST:
                Logger.d("SDK told us device is disconnected");
                onConnectionLost();
                break;
            default:
                // No current functionality for other notifications
                break;
        }
    }

    @Override
    public void onSystemInfoUpdated(GTSystemInfo systemInfo) {
        // The dialog appears only after onboarding, when no update screen is already open, an
        // update exists, and the user has not deferred it.
        if (OnboardingCache.didFinishOnboarding()
                && !firmwareUpdateManager.isShowingFirmwareUpdateScreen()
                && firmwareUpdateManager.isFirmwareUpdateAvailable()
                && !firmwareUpdateManager.isUpdateDeferred()) {
            view.hideFirmwareUpdateDialog();
            // Hide then show keeps a single firmware dialog open while repeated system info
            // updates arrive.
            view.showFirmwareUpdateDialog();
        }
    }

    @Override
    public void onDeviceSettingsChanged() {
        // No current need to receive callback for this
    }

    @Override
    public void onDeviceSettingsRefreshed() {
        view.hideDeviceSettingsChangedWarningDialog();
        // Relay operation combined with active listen-only is the one pairing flagged as
        // conflicting.
        if (DeviceSettingCache.getOperationModeStatus() == Properties.GTOperationMode.RELAY &&
                DeviceSettingCache.isListenOnlyModeActive()) {
            view.showDeviceSettingsConflictedWarning();
        }
    }

    @Override
    public void onFirmwareUpdateCompleted() {
        Logger.d("Mandatory firmware update was successful");
    }

    @Override
    public void onFirmwareUpdateFailed() {
        Logger.w("Mandatory firmware update failed");
        // After a failed mandatory update the device is dropped and a fresh scan starts, which
        // runs the firmware check again on connect.
        disconnectAndClearDevice();
        scanAndConnectIfPossible();
    }

    @Override
    public void onDeviceTypeChanged(GTDeviceType gtDeviceType) {
        Logger.d("Device type changed to" + gtDeviceType.name());
    }

    @Override
    public void onUSBDeviceAttached() {
        // The USB connect prompt is offered only when the selected device type is PRO and
        // onboarding is finished.
        if (OnboardingCache.didFinishOnboarding() && DeviceSelectionCache.getSelectedDevice() == GTDeviceType.PRO) {
            view.showProUSBConnectDialog();
        }
    }

    @Override
    public void onUSBConnectionFailed() {
        view.showUsbConnectionFailedError();
    }

    /**
     * Operations the presenter drives on its host component; every dialog and receiver change goes
     * through here.
     */
    interface TaldeRaMapComponentView {
        void registerReceivers();

        void unregisterReceivers();

        void addContactHandler();

        void addDropDownReceivers();

        void removeDropDownReceivers();

        void closeDropDownReceivers();

        void startProConfigReloadRunnable();

        void hideDisconnectDialog();

        void hideFirmwareUpdateDialog();

        void hideInvalidAuthDialog();

        void showProUSBConnectDialog();

        void hideConnectionErrorDialog();

        void hideDeviceSettingsChangedWarningDialog();

        void showUsbConnectionFailedError();

        void showMeshFirmwareUpdateNotSupportedDialog();

        void showDeviceSettingsConflictedWarning();

        void sendShowFirmwareUpdateIntent();

        void showMeshDownloadScreen();

        void showSettingInvalidFrequencySlotWarning(FrequencySlot selectedFrequencySlot);

        void removeDisconnectRunnable();

        void startDisconnectRunnable();

        void initEncryptionSetting();

        void showDisconnectDialog();

        void showFirmwareUpdateDialog();

        void showInvalidAuthDialog();

        void showFrequencySetChangedNotification();

        void showFirmwareUpdateAvailableDialog();

        void showFirmwareUpdateMandatoryDialog();

        void showDeviceStatusCheckError();

        void showInvalidResponseError();

        void showValidatingDeviceStatusError(String serialNumber);

        void showUpgradingDeviceError();
    }
}
