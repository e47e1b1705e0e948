/*
 * Drives the frequency-slot settings screen. It builds the list of default and custom slots for a
 * FrequencySlotView, pushes a chosen slot to the connected device through
 * SetFrequencySlotInfoInteractor, and imports new slots from QR codes or from a goKit config. Slot
 * data lives in the static FrequencySlotCache and FrequencySlotRepository, which the presenter
 * reads and changes directly, while the view only draws. attachView has to run before onCreate and
 * before any other call that reaches the view; the asynchronous device and goKit callbacks check
 * for a null view, so they tolerate one that has been detached. A multi-code QR import keeps its
 * progress in frequencyDataImporter between scans, and pausing, dismissing, restarting or an
 * import error sets it to null so the next scan starts a new sequence.
 */
package com.taldera.atak.settings.frequencies;

import android.util.Base64;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.frequency.GTFrequencyValidator;
import com.taldera.android.sdk.frequency.SetFrequencySlotInfoInteractor;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.utils.ByteUtils;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.cache.FrequencySlotRepository;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.frequency_qr.GTFrequencySlotData;
import com.taldera.atak.managers.GTGoKitManager;
import com.taldera.modules.portal.frequency.FrequencyImportException;
import com.taldera.modules.portal.frequency.FrequencySlotDataImporter;
import com.taldera.modules.portal.gokit.GoKitConfigController;
import com.taldera.modules.portal.proconfig.ProConfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter for frequencies screen.
 */
class FrequencySlotPresenter implements FrequencySlotDataImporter.FrequencyDataImportListener {

    /**
     * Name of the JSON array read from the goKit config; a config without it is reported as a
     * fetch error.
     */
    private static final String KEY_FREQUENCY_SLOTS = "frequency_slots";

    /**
     * Singleton used only to check the goKit connection before a fetch.
     */
    private final GTGoKitManager goKitManager;

    /**
     * Pushes a slot's settings to the device over the app connection manager and reports progress
     * as SetInfoState values.
     */
    private SetFrequencySlotInfoInteractor setFrequencySlotInfoInteractor;

    private FrequencySlotView view;

    /**
     * Created on the first non-hex scan and reused for the following codes of the same sequence,
     * so it collects chunks across scans; null means no import is in progress.
     */
    private FrequencySlotDataImporter frequencyDataImporter;

    FrequencySlotPresenter() {
        goKitManager = GTGoKitManager.getInstance();
        setFrequencySlotInfoInteractor = new SetFrequencySlotInfoInteractor(TaldeRaMapComponent.getAppConnectionManager());
    }

    void onCreate() {
        refreshFreqSlotList();
    }

    /**
     * Drops any partial multi-code import so that scans after resuming begin a fresh sequence.
     */
    void onPause() {
        frequencyDataImporter = null;
        view.dismissQrScanner();
    }

    void restartFrequencyScanning() {
        frequencyDataImporter = null;
    }

    void onBackStackChanged() {
        refreshFreqSlotList();
    }

    /**
     * Tapping the slot that is already selected does nothing; any other slot asks for confirmation
     * first.
     */
    void onFrequencyClicked(FrequencyViewModel frequencyViewModel) {
        if (!frequencyViewModel.getId().equals(FrequencySlotCache.getSelectedSlotId())) {
            view.showSlotSelectionConfirmationDialog(frequencyViewModel);
        }
    }

    /**
     * Deletion is offered only for a slot that is not selected and is not in the repository's main
     * slot list, the one shown under the default header.
     */
    void onFrequencyLongClicked(FrequencyViewModel frequencyViewModel) {
        if (!frequencyViewModel.getId().equals(FrequencySlotCache.getSelectedSlotId())) {
            final FrequencySlot frequencySlot = frequencyViewModel.getFrequencySlot();
            if (!FrequencySlotRepository.getFrequencySlotList().contains(frequencySlot)) {
                view.showSlotDeletionConfirmationDialog(frequencyViewModel);
            }
        }
    }

    /**
     * The validator's result is treated as an error description: null means the channels and
     * bandwidth pass, and anything else shows a warning from which the user may still force the
     * slot through onInvalidFrequencySetConfirmed.
     */
    void onFrequencySlotSelectionConfirmed(FrequencySlot frequencySlot) {
        if (GTFrequencyValidator.INSTANCE
                .isValidFrequencySelectionForPro(frequencySlot.getFrequencyChannels(),
                        frequencySlot.getBandwidth()) == null) {
            setFrequencySlot(frequencySlot);
        } else {
            view.showSettingInvalidFrequencySlotWarning(frequencySlot);
        }
    }

    void onFrequencySlotDeletionConfirmed(FrequencySlot frequencySlot) {
        FrequencySlotRepository.deleteFrequencySlot(frequencySlot);
        refreshFreqSlotList();
    }

    void onQrScannerDismissed() {
        frequencyDataImporter = null;
    }

    /**
     * Two QR formats are accepted: a hex string carries one complete slot, and anything else is
     * taken as a Base64 chunk of a multi-code import.
     */
    void onQrCodeScanned(String qrCodeString) {
        // check to see if this is from our App
        if (ByteUtils.INSTANCE.isStringHexString(qrCodeString)) {
            final FrequencySlot frequencySlotFromQrData = GTFrequencySlotData
                    .createFrequencySlotFromMessageData(ByteUtils.INSTANCE.hexStringToByteArray(qrCodeString));
            // The scanner closes after any hex code, whether or not it parsed.
            view.dismissQrScanner();
            if (frequencySlotFromQrData != null) {
                // A slot equal to a default one, or sharing its name with any stored slot, is
                // rejected instead of being added twice.
                if (FrequencySlotCache.getDefaultFrequencySlotList().contains(frequencySlotFromQrData)
                        || FrequencySlotRepository.containsFrequencySlotWithName(frequencySlotFromQrData.getName())) {
                    view.showFrequencySlotExistsError();
                    return;
                }
                FrequencySlotRepository.addCustomFrequencySlot(frequencySlotFromQrData);
                view.showQrScannedMessage(frequencySlotFromQrData.getName());
            } else {
                // Unable to parse the QR data. Show an error.
                view.showInvalidQRCodeScanned();
            }
        } else {
            // Reusing the importer from earlier scans lets chunks accumulate; progress and
            // completion come back through onFrequencyDataScanned and onImportCompleted.
            if (frequencyDataImporter == null) {
                frequencyDataImporter = new FrequencySlotDataImporter(this);
            }
            try {
                // Base64.decode throws IllegalArgumentException on malformed input, which the
                // second catch turns into the invalid-code message while leaving the importer and
                // the scanner as they are.
                byte[] data = Base64.decode(qrCodeString, Base64.DEFAULT);
                frequencyDataImporter.appendData(data);
            } catch (FrequencyImportException e) {
                Logger.e(e.getLocalizedMessage());
                view.dismissQrScanner();
                // Discards the partial sequence so that the next scan starts over after any import
                // error.
                frequencyDataImporter = null;
                switch (e.getError()) {

                    case INVALID_DATA:
                        view.showInvalidQRCodeScanned();
                        break;
                    case SEQUENCE_NUMBER_MISMATCH:
                        view.showMismatchedQRCodeScanned();
                        break;
                    case INVALID_PARSING_ERROR:
                        view.showInvalidParsingError();
                        break;
                    case SEQUENCE_ALREADY_PROCESSED:
                        view.showSequenceAlreadyProcessed();
                }
            } catch (IllegalArgumentException e) {
                view.showInvalidQRCodeScanned();
            }
        }
    }

    /**
     * Skips the validator check and pushes the slot the user confirmed despite the warning.
     */
    void onInvalidFrequencySetConfirmed(FrequencySlot frequencySlot) {
        setFrequencySlot(frequencySlot);
    }

    void attachView(FrequencySlotView view) {
        this.view = view;
    }

    void detachView() {
        view = null;
    }

    void onProConfigBroadcastReceived() {
        refreshFreqSlotList();
    }

    /**
     * Makes sure a selection exists before drawing. If the cached selected id is not valid but
     * slots exist, the first entry of the combined default-and-custom list is recorded as selected
     * and pushed to the device through the normal validation path.
     */
    private void refreshFreqSlotList() {
        if (!FrequencySlotCache.hasValidSelectedSlotId() && FrequencySlotCache.hasFrequencySlots()) {
            FrequencySlot default_slot = FrequencySlotRepository.getDefaultAndCustomFrequencySlots().get(0);
            FrequencySlotCache.setSelectedSlotId(default_slot.getId());
            this.onFrequencySlotSelectionConfirmed(default_slot);
        }
        // Without a pro config only a warning is shown and the list is left unchanged. With one,
        // the list is drawn, or cleared with a warning when there are no slots.
        if (new ProConfigHelper(TaldeRa.INSTANCE.getContext()).getProConfig() != null) {
            if (FrequencySlotCache.hasFrequencySlots()) {
                view.hideWarningMessage();
                view.showFrequencies(createViewModels());
            } else {
                view.showFrequencyDataNotFoundWarning();
                view.clearFrequencies();
            }
        } else {
            view.showProConfigNotFoundWarning();
        }
    }

    void onAddFrequencySlot() {
        view.showAddNewFrequencySlotScreen();
    }

    void onDeployConfig() {
        view.showDeployConfigScreen();
    }

    void onResetSlots() {
        view.showResetConfirmationDialog();
    }


    void onResetConfirmed() {
        // Reverts the repository's local changes; this method does not redraw the list itself.
        FrequencySlotRepository.removeLocalModifications();
    }

    /**
     * Fetching needs a goKit connection; otherwise an error is shown and no request is made.
     */
    void fetchFromGokit() {
        if (!goKitManager.isConnectedToGoKit()) {
            view.showNotConnectedToGoKitError();
            return;
        }

        view.showFetchingFrequenciesProgressDialog();

        // The config arrives asynchronously as JSON text, and its frequency_slots array is handed
        // to the cache. A malformed document or a missing array falls into the catch and is
        // reported as a fetch failure. The callbacks check the view because the screen may have
        // been detached in the meantime.
        new GoKitConfigController().getConfigFileAsJsonFromGoKit(new GoKitConfigController.OnConfigListener() {
            @Override
            public void onConfigSuccess(String config) {
                try {
                    JSONObject jObject = new JSONObject(config);
                    JSONArray slots = jObject.getJSONArray(KEY_FREQUENCY_SLOTS);
                    FrequencySlotCache.addSlotsFromGoKit(slots);
                    if (view != null) {
                        view.dismissProgressDialog();
                        view.showFetchingGokitFrequenciesSuccess();
                    }
                } catch (Exception e) {
                    Logger.w(e);
                    if (view != null) {
                        view.dismissProgressDialog();
                        view.showFetchingGokitFrequenciesError();
                    }
                }
            }

            @Override
            public void onConfigFailure(String errorMessage, int errorCode) {
                if (view != null) {
                    view.dismissProgressDialog();
                    view.showFetchingGokitFrequenciesError();
                }
            }
        });
    }

    /**
     * Builds a flat adapter list in which each non-empty section is a header followed by its rows.
     * A row is selected only when a selected id exists and equals the row's id. For example, two
     * default slots and one custom slot give five entries: default header, two rows, custom
     * header, one row.
     */
    private List<FrequencyViewModel> createViewModels() {
        final List<FrequencyViewModel> frequencyViewModelList = new ArrayList<>();
        final List<FrequencySlot> defaultFrequencySlots = new ArrayList<>(FrequencySlotRepository.getFrequencySlotList());
        final List<FrequencySlot> customFrequencySlots = new ArrayList<>(FrequencySlotRepository.getCustomFrequencySlotList());
        if (!defaultFrequencySlots.isEmpty()) {
            frequencyViewModelList.add(FrequencyViewModel.createDefaultHeaderViewModel());
            for (FrequencySlot frequencySlot : defaultFrequencySlots) {
                frequencyViewModelList.add(FrequencyViewModel.createFrequencyViewModel(frequencySlot,
                        FrequencySlotCache.hasSelectedSlotId() && frequencySlot.getId()
                                .equals(FrequencySlotCache.getSelectedSlotId())));
            }
        }
        if (!customFrequencySlots
                .isEmpty()) {
            frequencyViewModelList.add(FrequencyViewModel.createCustomHeaderViewModel());
            for (FrequencySlot frequencySlot : customFrequencySlots) {
                frequencyViewModelList.add(FrequencyViewModel.createFrequencyViewModel(frequencySlot,
                        FrequencySlotCache.hasSelectedSlotId() && frequencySlot.getId()
                                .equals(FrequencySlotCache.getSelectedSlotId())));
            }
        }
        return frequencyViewModelList;
    }

    /**
     * Closes any earlier progress dialog before the setting dialog opens, so only one dialog shows
     * at a time.
     */
    private void setFrequencySlot(FrequencySlot frequencySlot) {
        view.dismissProgressDialog();
        view.showSettingFrequencyProgressDialog();

        setFrequencySlotInfoInteractor.setFrequencySlotInfoOnTaldera(frequencySlot,
                new SetFrequencySlotInfoInteractor.SetFrequencySlotInfoListener() {
                    @Override
                    public void onInfoStateChanged(SetFrequencySlotInfoInteractor.SetInfoState setInfoState) {
                        // The device answers asynchronously and may do so after detachView.
                        if (view == null) {
                            return;
                        }

                        // Several states can arrive for one request. Each error state reports its
                        // message, closes the dialog and redraws the list. SET_FREQUENCIES_SUCCESS
                        // only closes the dialog. SET_ALL_SUCCESS records the slot as selected
                        // before redrawing, so its row then shows as selected.
                        switch (setInfoState) {
                            case NON_IDLE_STATE_ERROR:
                                view.showErrorSavingInfoToTaldera();
                                hideProgressDialogAndRefreshSlots();
                                break;
                            case NOT_CONNECTED_ERROR:
                                view.showNotConnectedToTaldeRaMessage();
                                hideProgressDialogAndRefreshSlots();
                                break;
                            case SET_POWER_LEVEL_ERROR:
                                view.showSetPowerLevelFailureMessage(frequencySlot.getMaxPowerWatts());
                                hideProgressDialogAndRefreshSlots();
                                break;
                            case SET_BANDWIDTH_BITRATE_ERROR:
                                view.showSetBandwidthBitrateErrorMessage(frequencySlot.getBandwidth().getKhz());
                                hideProgressDialogAndRefreshSlots();
                                break;
                            case SET_FREQUENCIES_SUCCESS:
                                view.dismissProgressDialog();
                                break;
                            case SET_FREQUENCIES_ERROR:
                                view.showErrorSettingFrequenciesMessage();
                                hideProgressDialogAndRefreshSlots();
                                break;
                            case SET_ALL_SUCCESS:
                                FrequencySlotCache.setSelectedSlotId(frequencySlot.getId());
                                view.showSettingFrequencySuccess();
                                hideProgressDialogAndRefreshSlots();
                                break;
                        }
                    }
                });
    }

    private void hideProgressDialogAndRefreshSlots() {
        view.dismissProgressDialog();
        refreshFreqSlotList();
    }

    /**
     * Called by the importer after each chunk so the scanner title can show progress, for example
     * 2 of 5.
     */
    @Override
    public void onFrequencyDataScanned(int current, int total) {
        view.updateScannerTitle(current, total);
    }

    /**
     * Adds each imported slot unless an equal slot or a slot with the same name is already stored,
     * and counts both outcomes. For example, three scanned slots of which one name already exists
     * give added 2 and existing 1, shown with the combined message. Because the check runs after
     * each addition, two scanned slots with the same name add one and count the other as existing.
     */
    @Override
    public void onImportCompleted(List<FrequencySlot> frequencySlots) {
        int added = 0;
        int existing = 0;
        for (FrequencySlot frequencySlot : frequencySlots) {
            if (!FrequencySlotRepository.getDefaultAndCustomFrequencySlots().contains(frequencySlot)
                    && !FrequencySlotRepository.containsFrequencySlotWithName(frequencySlot.getName())) {
                added++;
                FrequencySlotRepository.addCustomFrequencySlot(frequencySlot);
            } else {
                existing++;
            }
        }
        if (existing > 0) {
            view.showFrequenciesScannedAndExistingMessage(added, existing);
        } else {
            view.showFrequenciesScannedMessage(added);
        }
        view.dismissQrScanner();
    }

    interface FrequencySlotView {

        void showFrequencies(List<FrequencyViewModel> frequencyViewModelList);

        void clearFrequencies();

        void dismissQrScanner();

        void showAddNewFrequencySlotScreen();

        void showQrScannedMessage(String slotName);

        void showSettingFrequencyProgressDialog();

        void showErrorSettingFrequenciesMessage();

        void showNotConnectedToTaldeRaMessage();

        void showErrorSavingInfoToTaldera();

        void showSettingFrequencySuccess();

        void showSetPowerLevelFailureMessage(double powerWatts);

        void showSetBandwidthBitrateErrorMessage(double khz);

        void dismissProgressDialog();

        void showSlotSelectionConfirmationDialog(FrequencyViewModel frequencyViewModel);

        void showFrequencyDataNotFoundWarning();

        void showProConfigNotFoundWarning();

        void hideWarningMessage();

        void showSettingInvalidFrequencySlotWarning(FrequencySlot frequencySlot);

        void showSlotDeletionConfirmationDialog(FrequencyViewModel frequencyViewModel);

        void showDeployConfigScreen();

        void showResetConfirmationDialog();

        void showFetchingFrequenciesProgressDialog();

        void showNotConnectedToGoKitError();

        void showFetchingGokitFrequenciesSuccess();

        void showFetchingGokitFrequenciesError();

        void showFrequencySlotExistsError();

        void showInvalidQRCodeScanned();

        void showQRCodeAlreadyScanned();

        void updateScannerTitle(int current, int total);

        void showFrequenciesScannedMessage(int slotsFound);

        void showFrequenciesScannedAndExistingMessage(int foundSlots, int existingSlots);

        void showMismatchedQRCodeScanned();

        void showSequenceAlreadyProcessed();

        void showInvalidParsingError();

    }
}
