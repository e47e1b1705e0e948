package com.taldera.atak.firmware;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.helper.GTSystemInfoStore;
import com.taldera.atak.model.FirmwareUpdateDescription;
import com.taldera.atak.model.GTSystemInfo;
import com.taldera.modules.portal.proconfig.ProConfig;
import com.taldera.modules.portal.proconfig.ProConfigHelper;

/**
 * Knows whether the connected radio's firmware is up to date: it listens to the system info store and works the
 * upgrade status out again, at once, whenever new system info comes. It also keeps whether the user deferred the
 * update, whether the update screen is showing and whether an update is running.
 */
public class GTFirmwareUpdateManager implements GTSystemInfoStore.SystemInfoListener {
    private static GTFirmwareUpdateManager instance;

    private FirmwareUpdateAvailableChecker checker;
    private boolean updateDeferred;
    private boolean showingFirmwareUpdateScreen;
    private boolean firmwareUpdateInProgress;

    private GTFirmwareUpdateManager() {
    }

    public static synchronized GTFirmwareUpdateManager getInstance() {
        if (instance == null) {
            instance = new GTFirmwareUpdateManager();
            GTSystemInfoStore systemInfoStore = GTSystemInfoStore.getInstance();
            instance.onSystemInfoUpdated(systemInfoStore.currentSystemInfo());
            systemInfoStore.addSystemInfoListener(instance);
        }
        return instance;
    }

    @Override
    public void onSystemInfoUpdated(GTSystemInfo systemInfo) {
        checker = new FirmwareUpdateAvailableChecker(TaldeRaMapComponent.getPluginContext(), systemInfo);
    }

    public FirmwareUpgradeStatus getFirmwareUpgradeStatus() {
        return checker.getUpdateAvailableInfo().getFirmwareUpgradeStatus();
    }

    public boolean isFirmwareUpdateAvailable() {
        return checker.isFirmwareUpdateAvailable();
    }

    public FirmwareUpdateDescription getAvailableFirmwareUpdateDescription() {
        return checker.getFirmwareDescriptionForUpdate();
    }

    public void fetchAvailableFirmwareUpdateData(FirmwareUpdateFileDataFetcher.FirmwareUpdateFileDataFetcherListener listener) {
        new FirmwareUpdateFileDataFetcher(checker.getFirmwareVersionForUpdate(), checker.getFirmwareFileLocation())
                .fetchAvailableFirmwareUpdateData(listener);
    }

    /**
     * Downloads the firmware the pro configuration offers into the firmware cache, unless it is there already.
     */
    public void downloadPortalFirmwareForCacheIfNecessary() {
        ProConfig proConfig = new ProConfigHelper(TaldeRa.INSTANCE.getContext()).getProConfig();
        if (proConfig != null && proConfig.hasAvailableFirmwareUpdateInfo()) {
            new FirmwareUpdateFileDataFetcher(null, FirmwareUpdateAvailableChecker.FirmwareFileLocation.PORTAL)
                    .fetchFirmwareDataAndCache(proConfig.getAvailableFirmwareUpdateInfo());
        }
    }

    public void defferUpdate() {
        updateDeferred = true;
    }

    public void resetUpdateDeferred() {
        updateDeferred = false;
    }

    public boolean isUpdateDeferred() {
        return updateDeferred;
    }

    public void setShowingFirmwareUpdateScreen(boolean showing) {
        showingFirmwareUpdateScreen = showing;
    }

    public boolean isShowingFirmwareUpdateScreen() {
        return showingFirmwareUpdateScreen;
    }

    public void setFirmwareUpdateInProgress(boolean inProgress) {
        firmwareUpdateInProgress = inProgress;
    }
}
