package com.taldera.atak.onboarding.deviceselect;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.atak.cache.DeviceSelectionCache;
import com.taldera.modules.portal.proconfig.ProConfigHelper;

import java.util.ArrayList;

/**
 * This class handles the logic for the device selection screen.
 * It will go either to the terms of use screen for the offline MESH
 * or to the log in screen for the taldera pro.
 */
public class DeviceSelectPresenter {

    private DeviceSelectView view;

    DeviceSelectPresenter() {
        // Empty constructor
    }

    public void onTaldeRaMeshClicked() {
        // The device choice is recorded before navigating away.
        DeviceSelectionCache.setSelectedDevice(GTDeviceType.MESH);
        // The Mesh path starts the offline config with an empty frequency slot list.
        new ProConfigHelper(TaldeRa.INSTANCE.getContext()).setupOfflineConfig(new ArrayList<>());
        view.showTermsOfUseScreen();
    }

    public void onTaldeRaProClicked() {
        DeviceSelectionCache.setSelectedDevice(GTDeviceType.PRO);
        view.showLoginScreen();
    }

    void attachView(DeviceSelectView view) {
        // Attach view
        this.view = view;
    }

    void detachView() {
        // Detach view
        view = null;
    }

    interface DeviceSelectView {

        void showTermsOfUseScreen();

        void showLoginScreen();
    }

}
