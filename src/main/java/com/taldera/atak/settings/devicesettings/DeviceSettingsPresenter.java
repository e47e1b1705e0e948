/*
 * Connects the device settings screen to GTDeviceSettingsManager and uses DeviceSettingCache as
 * the local record of LED, listen-only, relay and spin state. refreshUI reads the cache to set the
 * switches and keeps listen-only and relay from both being editable. The toggle handlers first
 * adjust the other switch, then send the change through the manager when connected, then write the
 * new value to the cache without waiting for the result. Manager callbacks report success or
 * failure as toasts and skip the UI once the view is gone. Calls must run in this order:
 * attachView, then onCreate, and detachView when the screen goes away.
 */
package com.taldera.atak.settings.devicesettings;

import com.taldera.android.sdk.session.properties.GTNetMode;
import com.taldera.android.sdk.session.properties.Properties;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.managers.GTDeviceSettingsManager;
import com.taldera.atak.utils.DeviceSettingCache;

/**
 * Presenter for the Device Settings
 *
 */
class DeviceSettingsPresenter implements GTDeviceSettingsManager.DeviceSettingsListener {

    /**
     * Null before attachView and after detachView. Only the asynchronous callbacks check it; every
     * other path assumes it is set.
     */
    private DeviceSettingsView view;

    private final GTConnectionManager connectionManager;
    /**
     * The manager is a shared instance, so the listener added in onCreate has to be removed in
     * detachView.
     */
    private final GTDeviceSettingsManager deviceSettingsManager;

    DeviceSettingsPresenter() {
        connectionManager = TaldeRaMapComponent.getAppConnectionManager();
        deviceSettingsManager = GTDeviceSettingsManager.getInstance();
    }

    public void onCreate() {
        // The listener is registered and a refresh is requested only while connected. Otherwise a
        // warning is shown, and the screen still shows the cached values.
        if (connectionManager.isConnected()) {
            deviceSettingsManager.addDeviceSettingsListener(this);

            deviceSettingsManager.refreshDeviceSettings();
        } else {
            view.showNotConnectedWarning();
        }

        refreshUI();
    }

    void onLedSettingToggled(boolean isActive) {
        // A value equal to the cache sends nothing, for example when refreshUI sets the switch to
        // the cached state. A real change asks for a success toast.
        if (DeviceSettingCache.isLedActive() != isActive) {
            activateLed(isActive, true);
        }
    }

    void onListenOnlyModeToggled(boolean isActive) {
        // No comparison with the cache is made here. After the mode is sent, the cached LED state
        // is re-sent without a success toast.
        sendSetListenOnlyMode(isActive);
        activateLed(DeviceSettingCache.isLedActive(), false);
    }

    void onRelayModeToggled(boolean isActive) {
        // For example, cached RELAY with isActive true sends nothing, while cached NORMAL with
        // isActive true sends RELAY. The LED state is re-sent in both cases.
        if (isActive != (DeviceSettingCache.getOperationModeStatus() == Properties.GTOperationMode.RELAY)) {
            sendSetRelayMode(isActive);
        }
        activateLed(DeviceSettingCache.isLedActive(), false);
    }

    void onVisitFAQClicked() {
        view.showFAQs();
    }

    @Override
    public void onDeviceSettingsChanged() {
        // Any settings change reported by the manager re-reads the whole cache into the screen.
        refreshUI();
    }

    @Override
    public void onDeviceSettingsRefreshed() {
    }

    private void refreshUI() {
        boolean listenOnlyModeActive = DeviceSettingCache.isListenOnlyModeActive();
        boolean relayModeActive = (DeviceSettingCache.getOperationModeStatus() == Properties.GTOperationMode.RELAY);
        boolean spinModeActive = DeviceSettingCache.isSpinActive();

        view.showDeviceStatusSettings(
                DeviceSettingCache.isLedActive(),
                listenOnlyModeActive,
                relayModeActive,
                spinModeActive);

        //  If either mode is active
        if (listenOnlyModeActive || relayModeActive) {

            //  Listen only mode is active
            if (listenOnlyModeActive) {
                view.setListenOnlyModeEnabled();
                view.setRelayModeDisabled();
                view.showRelayModeDisabledInfo();
            }

            //  Relay mode is active
            if (relayModeActive) {
                // When both flags are cached as true, this block runs after the listen-only block
                // and overrides it. Relay ends up enabled, listen-only disabled, and both info
                // lines show their disabled text.
                view.setRelayModeEnabled();
                view.setListenOnlyModeDisabled();
                view.showListenOnlyModeDisabledInfo();
            }
        } else {
            // With neither mode active, both switches are editable and both info lines show their
            // normal text.
            view.setListenOnlyModeEnabled();
            view.showListenOnlyModeInfo();
            view.setRelayModeEnabled();
            view.showRelayModeInfo();
        }
    }

    private void activateLed(boolean isActive, boolean showToast) {
        // When disconnected, only a warning is shown, but the cache below is still updated.
        if (connectionManager.isConnected()) {
            deviceSettingsManager.setLedActive(isActive, new GTDeviceSettingsManager.DeviceSettingChangeListener() {
                @Override
                public void onChangeSuccess() {
                    // showToast false suppresses only the success toast. A failure toast is still
                    // shown whenever a view is attached.
                    if (view != null && showToast) {

                        if (isActive) {
                            view.showLedTurnedOnMessage();
                        } else {
                            view.showLedTurnedOffMessage();
                        }
                    }
                }

                @Override
                public void onChangeFailed() {
                    if (view != null) {
                        view.showLedChangeError();
                    }
                }
            });
        } else {
            view.showNotConnectedWarning();
        }

        // The cache is written right after the request, before any success or failure, and also
        // when disconnected; a failure does not revert it.
        DeviceSettingCache.setLedActive(isActive);
    }

    private void sendSetListenOnlyMode(boolean isListenOnlyModeActive) {
        // The other switch is updated before the connectivity check, so it changes even when
        // nothing can be sent.
        if (isListenOnlyModeActive) {
            view.setRelayModeDisabled();
            view.showRelayModeDisabledInfo();
        } else {
            view.setRelayModeEnabled();
            view.showRelayModeInfo();
        }

        // Disconnected returns before the cache write, so the cache keeps the old listen-only
        // state while the switch shows the new one.
        if (!connectionManager.isConnected()) {
            view.showNotConnectedWarning();
            return;
        }

        GTNetMode gtNetMode;

        if (isListenOnlyModeActive) {
            // The on/off choice is sent as a GTNetMode built from the matching GTOnOffState value.
            gtNetMode = new GTNetMode(Properties.GTOnOffState.ON.getValue());
        } else {
            gtNetMode = new GTNetMode(Properties.GTOnOffState.OFF.getValue());
        }


        deviceSettingsManager.setListenOnlyModeActive(gtNetMode, new GTDeviceSettingsManager.DeviceSettingChangeListener() {
            @Override
            public void onChangeSuccess() {
                if (view == null) {
                    return;
                }

                if (isListenOnlyModeActive) {
                    view.showListenOnlyModeTurnedOnMessage();
                } else {
                    view.showListenOnlyModeTurnedOffMessage();
                }
            }

            @Override
            public void onChangeFailed() {
                if (view != null) {
                    view.showListenOnlyModeChangeError();
                }
            }
        });

        // As with the LED, the cache follows the request, not its outcome.
        DeviceSettingCache.setListenOnlyModeActive(isListenOnlyModeActive);
    }

    private void sendSetRelayMode(boolean isRelayModeActive) {
        if (isRelayModeActive) {
            view.setListenOnlyModeDisabled();
            view.showListenOnlyModeDisabledInfo();
        } else {
            view.setListenOnlyModeEnabled();
            view.showListenOnlyModeInfo();
        }

        // Turning relay off sends NORMAL.
        Properties.GTOperationMode gtOperationMode = isRelayModeActive ? Properties.GTOperationMode.RELAY : Properties.GTOperationMode.NORMAL;

        if (!connectionManager.isConnected()) {
            view.showNotConnectedWarning();
            return;
        }

        deviceSettingsManager.setOperationMode(gtOperationMode, new GTDeviceSettingsManager.DeviceSettingChangeListener() {
            @Override
            public void onChangeSuccess() {
                if (view == null) {
                    return;
                }

                if (isRelayModeActive) {
                    view.showRelayModeTurnedOnMessage();
                } else {
                    view.showRelayModeTurnedOffMessage();
                }
            }

            @Override
            public void onChangeFailed() {
                if (view != null) {
                    view.showRelayModeChangeError();
                }
            }
        });

        // The cache is set to the requested mode before the manager reports back.
        DeviceSettingCache.setOperationMode(gtOperationMode);
    }

    public void attachView(DeviceSettingsView deviceSettingsView) {
        view = deviceSettingsView;
    }

    public void detachView() {
        // The listener is removed even if onCreate never added it because the device was
        // disconnected. Nulling the view makes pending callbacks skip their toasts.
        deviceSettingsManager.removeDeviceSettingsListener(this);
        view = null;
    }

    /**
     * The contract DeviceSettingsFragment implements. The presenter reaches the screen only
     * through these calls.
     */
    interface DeviceSettingsView {
        void showDeviceStatusSettings(boolean ledActive, boolean listenOnlyModeActive, boolean relayModeActive, boolean spinModeActive);

        void setListenOnlyModeDisabled();

        void setListenOnlyModeEnabled();

        void setRelayModeDisabled();

        void setRelayModeEnabled();

        void showNotConnectedWarning();

        void showLedTurnedOnMessage();

        void showLedTurnedOffMessage();

        void showLedChangeError();

        void showListenOnlyModeTurnedOnMessage();

        void showListenOnlyModeTurnedOffMessage();

        void showListenOnlyModeChangeError();

        void showListenOnlyModeInfo();

        void showListenOnlyModeDisabledInfo();

        void showRelayModeTurnedOnMessage();

        void showRelayModeTurnedOffMessage();

        void showRelayModeChangeError();

        void showRelayModeInfo();

        void showRelayModeDisabledInfo();

        void showSpinModeTurnedOnMessage();

        void showSpinModeTurnedOffMessage();

        void showSpinModeChangeError();

        void showFAQs();
    }
}
