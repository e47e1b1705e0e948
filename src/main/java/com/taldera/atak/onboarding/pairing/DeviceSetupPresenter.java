/*
 * Drives the pairing screen's state machine, which has two steps (turn on device, pairing tips)
 * and three loading states. On the first step, next either offers USB pairing, when a Pro is
 * selected and a USB device is attached, or checks BLE status. When BLE is enabled, it
 * disconnects, registers as a connection listener, starts scanAndConnect for the selected device
 * and asks the view to start the timeout. Connection-state callbacks update the loading label.
 * CONNECTED opens the paired screen, while the timeout's onPairFailed moves to the tips step. The
 * view must be attached before onCreate or any call that reaches it.
 */
package com.taldera.atak.onboarding.pairing;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.transport.GTConnectionError;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.android.sdk.transport.GTConnectionState;
import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.atak.cache.DeviceSelectionCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.modules.core.connection.AndroidBleChecker;

class DeviceSetupPresenter implements GTConnectionManager.GTConnectionListener {

    private final GTConnectionManager connectionManager;

    private enum DeviceSetupStep {
        STEP_TURN_ON_DEVICE,
        STEP_PAIRING_TIPS,
    }

    private enum LoadingState {
        NONE,
        PAIRING,
        CONNECTING,
    }

    private DeviceSetupView view;

    /**
     * True from the start of a scan until resetPairingState. It blocks repeated next taps and
     * changes what back does.
     */
    private boolean isPairing;

    private DeviceSetupStep currentStep;

    DeviceSetupPresenter() {
        currentStep = DeviceSetupStep.STEP_TURN_ON_DEVICE;
        // This is the shared app-wide connection manager. The presenter adds itself as a listener
        // only when pairing starts, and removes itself on failure or destroy.
        connectionManager = TaldeRaMapComponent.getAppConnectionManager();
    }

    void onCreate() {
        if (DeviceSelectionCache.getSelectedDevice() == GTDeviceType.MESH) {
            view.showImageForMesh();
        }

        showStep(DeviceSetupStep.STEP_TURN_ON_DEVICE);
    }

    void onDestroy() {
        connectionManager.removeGTConnectionListener(this);
    }

    /**
     * The state is saved first because disconnectAndClearDevice clears isPairing and resets the
     * step. For example, on the tips step after a timeout, wasPairing is false but the step is
     * TIPS, so the screen stays and shows the turn-on step. It finishes only when idle on the
     * turn-on step.
     */
    void onBackPressed() {
        // Remember the state before disconnecting resets it
        boolean wasPairing = isPairing;
        DeviceSetupStep previousStep = currentStep;
        disconnectAndClearDevice();
        if (!wasPairing && previousStep != DeviceSetupStep.STEP_PAIRING_TIPS) {
            view.finishScreen();
        } else {
            showLoadingState(LoadingState.NONE);
            showStep(DeviceSetupStep.STEP_TURN_ON_DEVICE);
        }
    }

    void onNextButtonClicked() {
        // Next taps are ignored while a scan is running.
        if (isPairing) {
            return;
        }

        // Only the turn-on step has a case, so next does nothing on the tips step.
        switch (currentStep) {
            case STEP_TURN_ON_DEVICE:
                connectToTaldeRa();
                break;
        }
    }

    /**
     * Called by the fragment's timeout. The listener is removed first so later state updates no
     * longer reach this presenter. disconnectAndClearDevice shows the turn-on step, and showStep
     * then replaces it with tips.
     */
    void onPairFailed() {
        connectionManager.removeGTConnectionListener(this);
        disconnectAndClearDevice();
        showStep(DeviceSetupStep.STEP_PAIRING_TIPS);
    }

    /**
     * This mirrors pairDevice but always uses PRO_USB instead of the cached selection.
     */
    void onPairUsingUSBClicked() {
        disconnectAndClearDevice();
        showLoadingState(LoadingState.PAIRING);
        connectionManager.addGTConnectionListener(this);
        connectionManager.scanAndConnect(GTDeviceType.PRO_USB, null);
        view.startPairingTimeout();
        // Set last, because disconnectAndClearDevice above has just reset it to false.
        isPairing = true;
    }

    void onReportIssueClicked() {
        view.sendReportEmail();
    }

    /**
     * The step is recorded before rendering. Any selection other than MESH gets the Pro texts.
     */
    private void showStep(DeviceSetupStep stepToShow) {
        currentStep = stepToShow;
        switch (currentStep) {
            case STEP_TURN_ON_DEVICE:
                if (DeviceSelectionCache.getSelectedDevice() == GTDeviceType.MESH) {
                    view.showTurnOnDeviceStepForMesh();
                } else {
                    view.showTurnOnDeviceStepForPro();
                }
                break;

            case STEP_PAIRING_TIPS:
                view.showPairingTipsStep();
                break;
        }
    }

    private void showLoadingState(LoadingState loadingState) {
        switch (loadingState) {
            case NONE:
                view.hideLoading();
                break;

            case PAIRING:
                view.showPairingLoading();
                break;

            case CONNECTING:
                view.showConnectingLoading();
                break;
        }
    }

    private void connectToTaldeRa() {
        // With a Pro selected and a taldeRa USB device attached, ask whether to pair over USB
        if (DeviceSelectionCache.getSelectedDevice() == GTDeviceType.PRO && connectionManager.isTaldeRaUSBAttached()) {
            view.showProUSBConnectDialog();
        } else {
            checkAndEnableBluetooth();
        }
    }

    private void checkAndEnableBluetooth() {
        AndroidBleChecker bleChecker = new AndroidBleChecker(TaldeRa.INSTANCE.getContext());
        AndroidBleChecker.BleStatus bleStatus = bleChecker.getBleStatus();

        // Any other BLE status falls to default and does nothing.
        switch (bleStatus) {
            case SUPPORTED_AND_ENABLED:
                pairDevice();
                break;
            case SUPPORTED_NOT_ENABLED:
                // Pairing is not started here; once Bluetooth is on, the user must tap next again.
                view.enableBluetooth();
                view.showDisabledBluetoothErrorToast();
                break;
            case NOT_SUPPORTED:
                view.showUnSupportedErrorToast();
                break;
            default:
                break;
        }
    }

    private void pairDevice() {
        disconnectAndClearDevice();
        view.showPairingLoading();
        connectionManager.addGTConnectionListener(this);
        connectionManager.scanAndConnect(DeviceSelectionCache.getSelectedDevice(), null);
        view.startPairingTimeout();
        isPairing = true;
    }

    /**
     * UI and timeout state are reset before disconnecting.
     */
    private void disconnectAndClearDevice() {
        resetPairingState();
        connectionManager.disconnect();
    }

    /**
     * Clears the flag, removes the timeout, shows the turn-on step and hides loading. It also
     * handles DISCONNECTED, so a drop mid-pairing returns to the first step rather than to tips.
     */
    private void resetPairingState() {
        isPairing = false;
        view.removeScanTimeoutCallback();
        showStep(DeviceSetupStep.STEP_TURN_ON_DEVICE);
        showLoadingState(LoadingState.NONE);
    }

    void attachView(DeviceSetupView view) {
        this.view = view;
    }

    void detachView() {
        this.view = null;
    }

    @Override
    public void onConnectionStateUpdated(GTConnectionState gtConnectionState) {
        // Updates can arrive after detachView; with no view there is nothing to render.
        if (view == null) {
            return;
        }
        switch (gtConnectionState) {
            case DISCONNECTED:
                resetPairingState();
                break;

            case SCANNING:
                showLoadingState(LoadingState.PAIRING);
                break;

            case CONNECTING:
                showLoadingState(LoadingState.CONNECTING);
                break;

            case CONNECTED:
                // The reset cancels the timeout and clears isPairing before the paired screen is
                // pushed. The listener stays registered until onDestroy.
                resetPairingState();
                showLoadingState(LoadingState.NONE);
                view.showPairedScreen();
                break;
        }
    }

    @Override
    public void onConnectionError(GTConnectionState gtConnectionState, GTConnectionError gtConnectionError) {
        // Errors are only logged; the screen waits for a state update or the timeout.
        Logger.e(gtConnectionState.toString() + ": " + gtConnectionError.getDetailString());
    }

    interface DeviceSetupView {
        void showImageForMesh();

        void showTurnOnDeviceStepForMesh();

        void showTurnOnDeviceStepForPro();

        void showPairingTipsStep();

        void enableBluetooth();

        void sendReportEmail();

        void showProUSBConnectDialog();

        void startPairingTimeout();

        void showUnSupportedErrorToast();

        void showDisabledBluetoothErrorToast();

        void removeScanTimeoutCallback();

        void hideLoading();

        void showPairingLoading();

        void showConnectingLoading();

        void showPairedScreen();

        void finishScreen();
    }
}
