/*
 * Handles the paired screen's actions against the shared connection manager. It listens for
 * connection changes from construction until detachView, and a DISCONNECTED state sends the user
 * back to setup. Next sends the current user's GID to the device, then either finishes onboarding
 * and starts the location and diagnostic services for mesh devices, or goes on to frequency setup.
 * Try again stops scanning, disconnects and returns to the previous screen.
 */
package com.taldera.atak.onboarding.pairing;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.session.messages.GTMessageType;
import com.taldera.android.sdk.transport.GTConnectionError;
import com.taldera.android.sdk.transport.GTConnectionManager;
import com.taldera.android.sdk.transport.GTConnectionState;
import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener;
import com.taldera.android.sdk.transport.responses.GTError;
import com.taldera.android.sdk.transport.responses.GTErrorListener;
import com.taldera.android.sdk.transport.responses.GTResponse;
import com.taldera.atak.cache.DeviceSelectionCache;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.geo.MeshPlaceManager;
import com.taldera.atak.managers.GTDiagnosticLogManager;
import com.taldera.atak.managers.GTLocationManager;
import com.taldera.modules.core.user.User;
import com.taldera.modules.core.user.UserDataStore;

class PairedPresenter implements GTConnectionManager.GTConnectionListener {

    private final GTConnectionManager connectionManager;
    private PairedView view;

    PairedPresenter() {
        connectionManager = TaldeRaMapComponent.getAppConnectionManager();
        // Registration happens in the constructor, before attachView. The fragment attaches the
        // view immediately after constructing, and onConnectionStateUpdated has no null check, so
        // detachView must remove the listener.
        connectionManager.addGTConnectionListener(this);
    }

    void onCreate() {
        if (DeviceSelectionCache.getSelectedDevice() == GTDeviceType.MESH) {
            view.showFinishButton();
        }
    }

    void onNextButtonClicked() {
        UserDataStore userStore = new UserDataStore(TaldeRa.INSTANCE.getContext());
        User currentUser = userStore.getCurrentUser();

        // Set the user's GID on the paired device.
        connectionManager.getCommandCenter()
                .sendSetGidCommand(currentUser.getGid(), GTMessageType.PRIVATE, new GTCommandResponseListener() {
            @Override
            public void onResponse(GTResponse gtResponse) {
                Logger.d("Setting GID. Response Code: " + gtResponse.getResponseCode());
            }
        }, new GTErrorListener() {
            @Override
            public void onError(GTError error) {
                Logger.e("Error setting GID %s", error);
            }
        });

        // Mesh devices skip frequency setup: onboarding is marked finished and location updates,
        // diagnostic logging and location observation start before going home. All other types
        // continue to frequency setup.
        if (DeviceSelectionCache.getSelectedDevice() == GTDeviceType.MESH) {
            OnboardingCache.setFinishedOnboarding();
            GTLocationManager.getInstance().startLocationUpdates();
            GTDiagnosticLogManager.getInstance().startFrequencySlotInfoLogging();
            GTDiagnosticLogManager.getInstance().resumePeriodicLocationLogging();
            GTDiagnosticLogManager.getInstance().startGetStatInfoLogging();
            MeshPlaceManager.getInstance().startObservingLocation();
            view.showHomeScreen();
        } else {
            view.showSetFrequency();
        }
    }

    void onTestClicked() {
        sendTestCommand();
    }

    /**
     * Stops any scan and disconnects before popping back to the setup screen.
     */
    void onTryAgainClicked() {
        connectionManager.stopScan();
        connectionManager.disconnect();
        view.showPreviousScreen();
    }

    void attachView(PairedView view) {
        this.view = view;
    }

    void detachView() {
        this.view = null;
        connectionManager.removeGTConnectionListener(this);
    }

    private void sendTestCommand() {
        // When not connected, the test tap does nothing and gives no feedback.
        if (connectionManager.isConnected()) {
            connectionManager.getCommandCenter()
                    .sendEchoCommand(new GTCommandResponseListener() {
                                         @Override
                                         public void onResponse(GTResponse response) {
                                             Logger.d("Sent Echo command. Response code: " + response.getResponseCode());
                                         }
                                     }, new GTErrorListener() {
                                         @Override
                                         public void onError(GTError error) {
                                             Logger.e("Error sending Echo command: " + error.toString());
                                         }
                                     }
                    );
        }
    }

    @Override
    public void onConnectionStateUpdated(GTConnectionState gtConnectionState) {
        // Only DISCONNECTED is handled; a lost connection returns the user to the setup screen.
        switch (gtConnectionState) {
            case DISCONNECTED:
                view.showPreviousScreen();
                break;
        }
    }

    @Override
    public void onConnectionError(GTConnectionState gtConnectionState, GTConnectionError gtConnectionError) {
        // no-op
    }

    interface PairedView {
        void showFinishButton();

        void showHomeScreen();

        void showSetFrequency();

        void showPreviousScreen();
    }
}
