/*
 * Drives the offline-deployment onboarding screen by loading frequency slot configuration from one
 * of three sources: a connected kit over wifi, a single hex-encoded QR code, or a run of Base64 QR
 * chunks fed to a FrequencySlotDataImporter. On success each path fills FrequencySlotCache, builds
 * the offline config through ProConfigHelper and shows the terms of use. attachView must come
 * first, since most methods call the view directly; it also registers for kit connection events,
 * which detachView removes. The attemptGoKitConnection flag is armed by a wifi click, a
 * wifi-settings visit or a kit-connected event, and each arming allows a single fetch. The
 * importer is kept across scans to collect chunks and is discarded on pause, scanner dismissal,
 * restart or any import error.
 */
package com.taldera.atak.onboarding.deployoffline;

import android.util.Base64;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.utils.ByteUtils;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.frequency_qr.GTFrequencySlotData;
import com.taldera.atak.managers.GTGoKitManager;
import com.taldera.modules.portal.frequency.FrequencyImportException;
import com.taldera.modules.portal.frequency.FrequencySlotDataImporter;
import com.taldera.modules.portal.gokit.GoKitConfigController;
import com.taldera.modules.portal.proconfig.ProConfigHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the logic for both the go tenna Pro config via wifi
 * and the go tenna Mesh config via QR scan methods of onboarding.
 * This will load in a ProConfig and a List of FrequencySlots.
 */
class DeployOfflinePresenter implements GTGoKitManager.GoKitStateListener, FrequencySlotDataImporter.FrequencyDataImportListener {

    /**
     * Key of the JSON array inside the kit's config that holds the frequency slots.
     */
    private static final String KEY_FREQUENCY_SLOTS = "frequency_slots";
    /**
     * When a kit fetch fails with this code, only an extra warning is logged; the user sees the
     * same error as for any other failure.
     */
    private static final int AUTH_ERROR_CODE = 401;

    private final GTGoKitManager goKitManager = GTGoKitManager.getInstance();
    private DeployOfflineView view;
    /**
     * Created on the first non-hex scan and reused for later chunks; setting it to null throws
     * away every chunk collected so far.
     */
    private FrequencySlotDataImporter frequencyDataImporter;
    private ProConfigHelper proConfigInteractor = new ProConfigHelper(TaldeRa.INSTANCE.getContext());
    /**
     * One-shot request flag: attemptGoKitConnection() returns at once unless it is true and clears
     * it before fetching.
     */
    private boolean attemptGoKitConnection;

    /**
     * Resume the presenter's operations
     */
    void onResume() {
        // Has no effect unless the flag was armed, for example by a visit to wifi settings or a
        // kit connecting while this screen was away.
        attemptGoKitConnection();
    }

    /**
     * Pause the presenter's operations
     */
    void onPause() {
        // Forgets any partly scanned multi-code sequence, so scanning after a resume starts from
        // the first code.
        frequencyDataImporter = null;
        view.dismissQrScanner();
    }

    /**
     * Handles the user choosing to load the config from a go tenna Pro device over wifi
     */
    void onWifiClicked() {
        // The flag is set before the call because attemptGoKitConnection() does nothing while it
        // is false.
        if (goKitManager.isConnectedToGoKit()) {
            // If connected to go tenna Pro device, try to send command through wifi connection to get config
            attemptGoKitConnection = true;
            attemptGoKitConnection();
        } else {
            // Otherwise we would go to get the pincode from the user
            view.navigateToReceivePincode();
        }
    }

    /**
     * Handles the flow to show the wifi settings to the user
     */
    void onViewWifiSettingsClicked() {
        // Arms the flag so the onResume() after returning from wifi settings fetches the kit
        // config.
        attemptGoKitConnection = true;
        view.showWifiSettings();
    }

    /**
     * Handles opening up the view to let the user scan a QR code of frequency data
     */
    void onScanQRClicked() {
        view.showQrScanner();
    }

    /**
     * Handles the logic associated with the user having activated the QR Code scanner and it has returned a result
     */
    void onQrCodeScanned(String data) {
        // Hex text is treated as one complete slot; any other text is taken as a Base64 chunk of a
        // multi-code import.
        if (ByteUtils.INSTANCE.isStringHexString(data)) {
            FrequencySlot slot = GTFrequencySlotData.createFrequencySlotFromMessageData(hexStringToByteArray(data));
            view.dismissQrScanner();
            if (slot == null) {
                view.showInvalidQRCodeScanned();
            } else {
                // The cache is cleared first, so the scanned slot is the only one left and becomes
                // the selected slot.
                FrequencySlotCache.clear();
                FrequencySlotCache.addOrOverwriteFrequencySlot(slot);
                FrequencySlotCache.setSelectedSlotId(FrequencySlotCache.getDefaultFrequencySlotList().get(0).getId());
                proConfigInteractor.setupOfflineConfig(FrequencySlotCache.getDefaultFrequencySlotList());
                view.showQrScannedMessage(slot.getName());
                view.showTermsOfUse();
            }
        } else {
            // Later chunks reach the same importer, which reports progress through
            // onFrequencyDataScanned and the finished list through onImportCompleted.
            if (frequencyDataImporter == null) {
                frequencyDataImporter = new FrequencySlotDataImporter(this);
            }

            try {
                // Base64.decode throws IllegalArgumentException on malformed input; that case is
                // caught below and leaves the scanner open and the importer intact.
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                frequencyDataImporter.appendData(bytes);

            } catch (FrequencyImportException e) {
                Logger.e(e.getLocalizedMessage());
                view.dismissQrScanner();
                // After any import error the collected chunks are dropped, so the user has to
                // rescan the sequence from the start.
                frequencyDataImporter = null;

                switch (e.getError()) {
                    case INVALID_DATA:
                        view.showInvalidQRCodeScanned();
                        break;
                    case SEQUENCE_ALREADY_PROCESSED:
                        view.showSequenceAlreadyProcessed();
                        break;
                    case SEQUENCE_NUMBER_MISMATCH:
                        view.showMismatchedQRCodeScanned();
                        break;
                    case INVALID_PARSING_ERROR:
                        view.showInvalidParsingError();
                        break;
                }

            } catch (IllegalArgumentException e) {
                view.showInvalidQRCodeScanned();
            }
        }
    }


    /**
     * Handles opening up the view to let the user configure a frequency set manually
     */
    void onManualEntryClicked() {
        view.showCreateFrequencySet();
    }

    void onQrScannerDismissed() {
        frequencyDataImporter = null;
    }

    /**
     * Reads the text two characters at a time, high nibble first, so the length is expected to be
     * even; for example "1F" gives (1 << 4) + 15 = 31.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    void restartFrequencyScanning() {
        frequencyDataImporter = null;
    }

    /**
     * Do the work to connect to the go tenna Pro over wifi
     */
    private void attemptGoKitConnection() {
        if (!attemptGoKitConnection) {
            return;
        }
        // Clearing the flag before the request starts means repeated resumes don't launch
        // overlapping fetches.
        attemptGoKitConnection = false;
        view.showProgressDialog();
        GoKitConfigController currentGoKitConfigInteractor = new GoKitConfigController();
        currentGoKitConfigInteractor.getConfigFileAsJsonFromGoKit(new GoKitConfigController.OnConfigListener() {
            @Override
            public void onConfigSuccess(String result) {
                try {
                    // The full kit JSON is stored, and then the slot array is read from the same
                    // result; malformed JSON or a missing key lands in the JSONException branch.
                    new ProConfigHelper(TaldeRa.INSTANCE.getContext()).setGoKitProConfigJson(new JSONObject(result));
                    FrequencySlotCache.setInitialFrequencySlots(new JSONObject(result).getJSONArray
                            (KEY_FREQUENCY_SLOTS));
                    proConfigInteractor.setupOfflineConfig(FrequencySlotCache.getDefaultFrequencySlotList());
                    // The callback can arrive after detachView(), so the view is null-checked, but
                    // the cache and config are still updated.
                    if (view != null) {
                        view.dismissProgressDialog();
                        view.showGoKitFoundMessage();
                        view.showTermsOfUse();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (view != null) {
                        view.dismissProgressDialog();
                        view.showGoKitFindError();
                    }
                }
            }

            @Override
            public void onConfigFailure(String result, int code) {
                if (view != null) {
                    if (code == AUTH_ERROR_CODE) {
                        Logger.w("Auth error occurred");
                    }

                    view.dismissProgressDialog();
                    view.showGoKitFindError();
                }
            }
        });
    }

    void attachView(final DeployOfflineView view) {
        // Attach view
        this.view = view;
        goKitManager.addGoKitStateListener(this);
    }

    void detachView() {
        // Detach view
        goKitManager.removeGoKitStateListener(this);
        view = null;
    }

    @Override
    public void onGoKitConnected() {
        // Only arms the flag; the fetch itself waits for the next onResume() or wifi click.
        attemptGoKitConnection = true;
    }

    @Override
    public void onFrequencyDataScanned(int sequenceNumber, int totalSequenceNumbers) {
        view.updateScannerTitle(sequenceNumber, totalSequenceNumbers);
    }

    @Override
    public void onImportCompleted(List<FrequencySlot> slotsList) {
        // The imported list replaces the whole cache instead of merging with the slots already
        // stored.
        FrequencySlotCache.clear();
        FrequencySlotCache.setInitialFrequencySlots(slotsList);
        proConfigInteractor.setupOfflineConfig(FrequencySlotCache.getDefaultFrequencySlotList());
        view.dismissQrScanner();
        view.showProConfigScannedMessage();
        view.showTermsOfUse();
    }

    interface DeployOfflineView {

        void showTermsOfUse();

        void navigateToReceivePincode();

        void showWifiSettings();

        void showProgressDialog();

        void dismissProgressDialog();

        void showGoKitFindError();

        void showGoKitFoundMessage();

        void showQrScannedMessage(String qrName);

        void showInvalidQRCodeScanned();

        void showMismatchedQRCodeScanned();

        void showQRCodeAlreadyScanned();

        void showInvalidParsingError();

        void showSequenceAlreadyProcessed();

        void showProConfigScannedMessage();

        void showQrScanner();

        void dismissQrScanner();

        void updateScannerTitle(int sequenceNumber, int totalSequenceNumbers);

        void showCreateFrequencySet();

        void showNotConnectedDialog();
    }
}
