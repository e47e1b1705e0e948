/*
 * Backs a frequency slot detail screen, keeping an untouched original slot beside a working copy
 * that every user edit changes. attachView must run before onCreate, which calls the view as it
 * picks onboarding, new or edit mode and builds the copy. Channel adds, edits and deletes rerun
 * spacing validation, which sets spacingError and notOptimalSpacing; updateButtonUI turns those
 * flags, the mode and the original-versus-copy comparison into save button state. Saving goes from
 * validation through a confirmation alert to overwrite or save-as-new. Overwriting the selected
 * slot also applies it through SetFrequencySlotInfoInteractor before finishing.
 */
package com.taldera.atak.settings.frequencies;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.frequency.GTFrequencyChannel;
import com.taldera.android.sdk.frequency.GTFrequencyValidator;
import com.taldera.android.sdk.frequency.GTInvalidFrequencyChannelException;
import com.taldera.android.sdk.frequency.GTPowerLevel;
import com.taldera.android.sdk.frequency.SetFrequencySlotInfoInteractor;
import com.taldera.android.sdk.frequency.SpacingValidationStatus;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.cache.FrequencySlotRepository;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.modules.portal.proconfig.ProConfigHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered as the working copy's change listener in onCreate, so changes to that slot come back
 * through onFreqSlotModified; detachView removes the registration.
 */
class FrequencySlotDetailPresenter implements FrequencySlot.FrequencySlotChangeListener {

    /**
     * onAddControlChannelClicked shows a limit message instead of the create dialog once the copy
     * holds three or more control channels.
     */
    private static final int MAX_CONTROL_CHANNELS = 3;
    /**
     * Data channel counterpart of MAX_CONTROL_CHANNELS: the add dialog is refused at thirteen or
     * more data channels.
     */
    private static final int MAX_DATA_CHANNEL_COUNT = 13;

    private FrequencySlotDetailView view;
    /**
     * Used by onSendDeployTypeConfirmed, which sends a copy of the original slot rather than the
     * working copy.
     */
    private final SendFrequencySlotInteractor sendFrequencySlotInteractor = new SendFrequencySlotInteractor();
    /**
     * The slot found by id in edit mode, or a blank slot otherwise; hasSameInfo compares it with
     * the working copy to detect unsaved changes, and delete, send and QR deploy all act on it.
     */
    private FrequencySlot originalFrequencySlot;
    /**
     * Copy of the original made in onCreate; every power level, data rate, name and channel change
     * is written here, never to the original.
     */
    private FrequencySlot modifiedFrequencySlot;
    /**
     * In edit mode this flag and hasBandwidthSelected start true; in new and onboarding modes they
     * stay false until the user picks a value, which keeps the save or finish button hidden.
     */
    private boolean hasPowerLevelSelected;
    private boolean hasBandwidthSelected;
    /**
     * Recorded in onSaveButtonClicked and read later by handleSaveFrequencySlot and
     * onSaveFrequenciesConfirmed, so the save versus save-as choice survives the confirmation
     * dialogs in between.
     */
    private boolean isOverwritingSlot;
    /**
     * True while either channel group is TooClose; updateButtonUI checks it first and hides the
     * save button whatever the mode.
     */
    private boolean spacingError;
    /**
     * True when either group is NotOptimal; on a warning-level save it selects the not-optimal
     * alert over the generic channel error dialog.
     */
    private boolean notOptimalSpacing;
    /**
     * Set only when the id matched a user slot, which lets edit mode offer Save alongside Save As.
     */
    private boolean isEditingCustomSlot;
    private SpacingValidationStatus controlChannelSpacingValidationStatus;
    private SpacingValidationStatus dataChannelsSpacingValidationStatus;

    public String getBandwidth(){
        // Formats the working copy's bandwidth in kHz with Double.toString, so a value of 12.5
        // becomes "12.5".
        return new Double(modifiedFrequencySlot.getBandwidth().getKhz()).toString();
    }

    public String getMinBandwidthSpacing(final String bandwidth) {
        // Divides the bandwidth spacing by one million and formats it, so a spacing of 25000 gives
        // "0.025"; the argument is not read.
        return Double.valueOf(new Double(modifiedFrequencySlot.getBandwidth().getSpacing()) / 1000000).toString();
    }

    /**
     * Finishes spacing validation for control channels and data channels and
     * updates view with calculated results.
     */
    public void validateChannelSpacing() {

        // Control and data channels are validated as separate lists, so these two calls never
        // compare a control channel with a data channel.
        List<GTFrequencyChannel> frequencyChannels = modifiedFrequencySlot.getFrequencyChannels();
        List<GTFrequencyChannel> controlChannels = new ArrayList<>();
        List<GTFrequencyChannel> dataChannels = new ArrayList<>();

        boolean isControlChannelError = false;
        boolean isDataChannelError = false;

        // Split the frequencies into control and data channels
        for (int i = 0; i < frequencyChannels.size(); i++) {
            GTFrequencyChannel entry = frequencyChannels.get(i);

            if (entry.isControlChannel()) {
                controlChannels.add(entry);
            } else {
                dataChannels.add(entry);
            }
        }

        // Both groups are checked against the working copy's current bandwidth, which is why a
        // data rate change can require a fresh validation.
        controlChannelSpacingValidationStatus = GTFrequencyValidator.INSTANCE.validateFrequencyChannelSpacing(controlChannels, modifiedFrequencySlot.getBandwidth());
        dataChannelsSpacingValidationStatus = GTFrequencyValidator.INSTANCE.validateFrequencyChannelSpacing(dataChannels, modifiedFrequencySlot.getBandwidth());

        // Check Control channels warnings
        if (controlChannelSpacingValidationStatus instanceof SpacingValidationStatus.TooClose) {
            isControlChannelError = true;

            SpacingValidationStatus.TooClose tooClose = (SpacingValidationStatus.TooClose) controlChannelSpacingValidationStatus;
            // The offending channels are copied into an ArrayList because the view method takes
            // that type.
            ArrayList<GTFrequencyChannel> controlChannelWarnings = new ArrayList<>(tooClose.getChannels());

            view.updateControlChannelWarnings(controlChannelWarnings);
        } else {
            // If control channel is valid, pass an empty set to update the view
            view.updateControlChannelWarnings(new ArrayList<GTFrequencyChannel>());
        }

        // Check Data Channels warnings
        if (dataChannelsSpacingValidationStatus instanceof SpacingValidationStatus.TooClose) {
            isDataChannelError = true;
            SpacingValidationStatus.TooClose tooClose = (SpacingValidationStatus.TooClose) dataChannelsSpacingValidationStatus;
            ArrayList<GTFrequencyChannel> dataChannelWarnings = new ArrayList<>(tooClose.getChannels());

            view.updateDataChannelWarnings(dataChannelWarnings);
        } else {
            // If data is valid, pass an empty set to update the view
            view.updateDataChannelWarnings(new ArrayList<GTFrequencyChannel>());
        }

        // NotOptimal is only recorded here; it neither hides the save button nor marks channels.
        if (dataChannelsSpacingValidationStatus instanceof SpacingValidationStatus.NotOptimal ||
                controlChannelSpacingValidationStatus instanceof SpacingValidationStatus.NotOptimal) {
            notOptimalSpacing = true;

        } else {
            notOptimalSpacing = false;
        }

        // A TooClose status in either group hides the save buttons; otherwise they follow the
        // mode (updateButtonUI). NotOptimal alone only changes the alert shown on save.
        if (isControlChannelError || isDataChannelError) {

            spacingError = true;
            view.hideSaveButton();
            view.showChannelsInvalid();

        } else {

            spacingError = false;

            updateButtonUI();
            view.showChannelsValid();
        }
    }

    /**
     * ONBOARDING and NEW both start from a blank slot when no id is given; EDIT starts from a slot
     * found by id.
     */
    private enum SlotMode {
        ONBOARDING,
        NEW,
        EDIT
    }

    /**
     * Set once in onCreate; updateButtonUI, onSaveFrequenciesConfirmed and saveChangesAsNewSlot
     * all branch on it.
     */
    private SlotMode slotMode;

    /**
     * Must come before onCreate, which calls the view straight away.
     */
    void attachView(FrequencySlotDetailView view) {
        this.view = view;
    }

    void detachView() {
        // Unhooks the presenter so later changes to the slot no longer reach updateButtonUI, which
        // would call the view after it is cleared below.
        modifiedFrequencySlot.removeFrequencySlotChangeListener();
        view = null;
    }

    /**
     * A null id opens a new slot, in onboarding or new mode; otherwise the id is looked up among
     * the taldeRa and user slots.
     */
    void onCreate(String frequencySlotID, boolean onboardUser) {
        // Clears spacing flags so no earlier validation result carries into the new screen state.
        spacingError = false;
        notOptimalSpacing = false;

        // Edit Mode
        if (frequencySlotID != null) {

            slotMode = SlotMode.EDIT;

            List<FrequencySlot> taldeRaSlots = FrequencySlotRepository.getFrequencySlotList();
            List<FrequencySlot> userSlots = FrequencySlotRepository.getCustomFrequencySlotList();

            // The taldeRa list is searched first; a later match in the user list overwrites it, so
            // a user slot wins when both share an id.
            for (FrequencySlot fs : taldeRaSlots) {
                if (fs.getId().equals(frequencySlotID)) {
                    originalFrequencySlot = fs;
                    break;
                }
            }

            /* A matching user slot takes precedence */
            for (FrequencySlot fs : userSlots) {
                if (fs.getId().equals(frequencySlotID)) {
                    originalFrequencySlot = fs;
                    isEditingCustomSlot = true;
                    break;
                }
            }

            /* It was not found in either of those options, error! */
            if (originalFrequencySlot == null) {
                view.showCouldNotFindFrequencySlotErrorMessage();
                view.finish();
                return;
            }

            // Edits go to a copy so the original stays available for the hasSameInfo comparison
            // and for send and delete.
            modifiedFrequencySlot = new FrequencySlot(originalFrequencySlot);
            // An existing slot already has a power level and data rate, so both spinners are shown
            // immediately.
            hasBandwidthSelected = true;
            hasPowerLevelSelected = true;
            updateSpinnerStates();
            view.setPowerLevelSpinnerListener();
            view.setBandwidthSpinnerListener();

            view.showPowerLevel(modifiedFrequencySlot.getPowerLevel());
            // The slot's deviation is what the view shows as the selected data rate.
            view.showDataRates(modifiedFrequencySlot.getDeviation());
        }
        /* New Mode / Onboarding Mode */
        else {
            // A blank original means any value the user enters makes hasSameInfo report a change
            // on back press.
            originalFrequencySlot = new FrequencySlot();
            modifiedFrequencySlot = new FrequencySlot(originalFrequencySlot);

            slotMode = (onboardUser) ? SlotMode.ONBOARDING : SlotMode.NEW;
        }

        // Done after either branch so the listener is always registered on the copy that will be
        // edited.
        modifiedFrequencySlot.setFrequencySlotChangeListener(this);
        view.showFrequencySlotInfo(modifiedFrequencySlot);
        // The initial channel display uses the same sorted split as every later refresh.
        sortAndShowChannels();
    }

    void onSendOTAClicked() {
        view.showSendDeployTypeDialog();
    }

    void onSendDeployTypeConfirmed(boolean usedOnly) {
        // Copying the original means unsaved edits are not sent and the use-only flag never lands
        // on the stored slot.
        final FrequencySlot freqSlotToSend = new FrequencySlot(originalFrequencySlot);
        freqSlotToSend.setUseOnly(usedOnly);

        sendFrequencySlotInteractor.sendFrequencySlot(freqSlotToSend, new SendFrequencySlotInteractor.SendFrequencySlotListener() {
            @Override
            public void onSendSuccessful() {
                // The send result can arrive after detachView, so a null view drops the message.
                if (view != null) {
                    view.showSentFrequencySlotSuccessMessage();
                }
            }

            @Override
            public void onSendFailure() {
                if (view != null) {
                    view.showSentFrequencySlotFailureMessage();
                }
            }
        });
    }

    void onDeleteSlotClicked() {
        view.showDeleteSlotConfirmationDialog(originalFrequencySlot.getName());
    }

    void onFrequencySlotDeletionConfirmed() {
        // Deletes the original, since the working copy is only a local copy of it.
        FrequencySlotRepository.deleteFrequencySlot(originalFrequencySlot);
        view.finish();
    }

    void onPowerLevelSelectClicked() {
        view.showPowerLevelOptions();
        // Registering the spinner listener again each time the options are opened keeps selections
        // reaching the presenter.
        view.setPowerLevelSpinnerListener();
    }

    void onBandwidthSelectClicked() {
        view.showBandwidthOptions();
        view.setBandwidthSpinnerListener();
    }

    void onPowerLevelSelected(GTPowerLevel selectedPowerLevel) {
        hasPowerLevelSelected = true;
        // The selection is written to the working copy, which may trigger onFreqSlotModified; the
        // explicit updateButtonUI call below refreshes the buttons either way.
        modifiedFrequencySlot.setPowerLevel(selectedPowerLevel);

        updateSpinnerStates();
        updateButtonUI();
    }

    void onDataRateChanged(int dataRate) {
        hasBandwidthSelected = true;
        modifiedFrequencySlot.setDeviation(dataRate);
        // setBandwidth is called right after setDeviation, with no argument, on the working copy.
        modifiedFrequencySlot.setBandwidth();

        updateSpinnerStates();

        // The bandwidth sets the channel spacing, so a recorded spacing error is checked again.
        if (spacingError) {
            validateChannelSpacing();
        } else {
            // Without a recorded spacing error, only the button state needs refreshing for the new
            // data rate.
            updateButtonUI();
        }
    }

    void onDeleteChannel(GTFrequencyChannel channel) {
        // deleteChannel refreshes the channel display; validation then updates warnings and
        // buttons for the remaining channels.
        deleteChannel(channel);
        validateChannelSpacing();
    }

    void onAddControlChannelClicked() {

        // The limit is checked before the edit permission, so the limit message appears even when
        // editing is disabled.
        if (hasMaxControlChannels()) {
            view.showMaxControlChannelsMessage();
        } else if (isTouchEnabled()) {
            view.showCreateNewControlChannelDialog();
        }
    }

    void onAddDataChannelClicked() {

        if (hasMaxDataChannels()) {
            view.showMaxDataChannelsMessage();
        } else if (isTouchEnabled()) {
            view.showCreateNewDataChannelDialog();
        }
    }

    /**
     * isOverwritingSlot tells us if the user is using the save button, or the
     * save as button.
     */
    void onSaveButtonClicked(String slotName, boolean isOverwritingSlot) {
        this.isOverwritingSlot = isOverwritingSlot;

        // The validator returns a GTInvalidFrequencyChannelException value instead of throwing;
        // null means the channels pass and saving proceeds.
        final GTInvalidFrequencyChannelException invalidFrequencyChannelException = GTFrequencyValidator.INSTANCE.isValidFrequencySelectionForPro(modifiedFrequencySlot.getFrequencyChannels(),
                modifiedFrequencySlot.getBandwidth());
        if (invalidFrequencyChannelException == null) {
            handleSaveFrequencySlot(slotName);
        } else if (invalidFrequencyChannelException.isWarning()) {
            if (notOptimalSpacing) {
                view.showSaveFrequenciesNotOptimalAlert(getMinBandwidthSpacing(getBandwidth()));
            } else {
                view.showChannelErrorDialog(invalidFrequencyChannelException.getMessage());
            }
        } else {
            // Any non-warning problem only shows its message and stops the save.
            view.showErrorMessage(invalidFrequencyChannelException.getMessage());
        }
    }

    void onFrequencyChannelWarningIgnored(String slotName) {
        // Resumes the save flow at the name check, skipping the channel validation done in
        // onSaveButtonClicked.
        handleSaveFrequencySlot(slotName);
    }

    void onSaveFrequenciesConfirmed(String slotName) {
        // The name is applied before branching, so both the overwrite and the save-as paths store
        // the typed name.
        modifiedFrequencySlot.setName(slotName);

        // Save overwrites whatever the mode; the remaining branches handle Save As.
        if (isOverwritingSlot) {
            overwriteExistingSlot();
        } else if (slotMode == SlotMode.EDIT) {
            // If the user was editing but wishes to save it with a new name,
            // we will ask them for a new name.
            view.showSaveWithNewNameDialog();
        } else if (FrequencySlotRepository.containsFrequencySlotWithName(slotName)) {
            view.showFrequencyAlreadyExistError();
        } else {
            saveChangesAsNewSlot();
        }
    }

    void onBackPressed(String slotName) {
        // The typed name is copied in first, so a rename alone counts as an unsaved change.
        modifiedFrequencySlot.setName(slotName);

        if (originalFrequencySlot.hasSameInfo(modifiedFrequencySlot)) {
            view.finish();
        } else {
            view.showUnsavedChangesDetectedDialog();
        }
    }

    void onSaveFrequencyWithName(String slotName) {
        // Same duplicate name rule as onSaveFrequenciesConfirmed, for the name given in the
        // new-name dialog.
        if (FrequencySlotRepository.containsFrequencySlotWithName(slotName)) {
            view.showFrequencyAlreadyExistError();
        } else {
            modifiedFrequencySlot.setName(slotName);
            saveChangesAsNewSlot();
        }
    }

    // Triggered when a user taps on a channel in the carousel
    void onChannelClicked(GTFrequencyChannel channel) {
        // The index comes from the working copy's unsorted list, not from the sorted display
        // lists, because updateExistingChannel is called with it later.
        List<GTFrequencyChannel> frequencyChannels = modifiedFrequencySlot.getFrequencyChannels();

        if (isTouchEnabled()) {

            if (channel.isControlChannel()) {
                view.showEditControlChannelDialog(channel.getFrequencyMhz(), frequencyChannels.indexOf(channel));
            } else {
                view.showEditDataChannelDialog(channel.getFrequencyMhz(), frequencyChannels.indexOf(channel));
            }
        }
    }

    // Triggered when a user long presses on a channel in the carousel
    void onChannelLongClicked(GTFrequencyChannel channel) {

        // Long press deletion is gated by the same edit permission as adding and editing channels.
        if (isTouchEnabled()) {
            view.showDeleteChannelDialog(channel);
        }
    }

    void onControlChannelSaved(String frequencyString) {
        try {
            // Text that cannot be parsed, such as "abc", throws NumberFormatException; catching
            // Exception also turns any failure from the constructor or addNewChannel into the same
            // invalid frequency message.
            double frequencyToAdd_MHz = Double.parseDouble(frequencyString);
            GTFrequencyChannel channelToAdd = new GTFrequencyChannel(frequencyToAdd_MHz, true);
            modifiedFrequencySlot.addNewChannel(channelToAdd);

            // Validation runs before the display refresh, so warnings and buttons are updated on
            // the freshly added channel.
            validateChannelSpacing();
            sortAndShowChannels();

        } catch (Exception ignored) {
            view.showInvalidFrequencyMessage();
        }
    }

    void onDataChannelSaved(String frequencyString) {
        try {
            // Same flow as onControlChannelSaved, with the channel built as a data channel.
            double frequencyToAdd_MHz = Double.parseDouble(frequencyString);
            GTFrequencyChannel channelToAdd = new GTFrequencyChannel(frequencyToAdd_MHz, false);
            modifiedFrequencySlot.addNewChannel(channelToAdd);

            validateChannelSpacing();
            sortAndShowChannels();
        } catch (Exception ignored) {
            view.showInvalidFrequencyMessage();
        }
    }

    void onControlChannelEdited(int channelIndex, String frequencyString) {
        try {
            // Parsing failures leave the channel at channelIndex unchanged and only show the
            // invalid frequency message.
            double frequencyToEdit_MHz = Double.parseDouble(frequencyString);
            GTFrequencyChannel editedFrequencyChannel = new GTFrequencyChannel(frequencyToEdit_MHz, true);

            // A new channel object replaces the one at the index; it keeps the control type
            // because that is fixed by the false or true argument here.
            modifiedFrequencySlot.updateExistingChannel(channelIndex, editedFrequencyChannel);

            validateChannelSpacing();
            sortAndShowChannels();
        } catch (Exception ignored) {
            view.showInvalidFrequencyMessage();
        }
    }

    void onDataChannelEdited(int channelIndex, String frequencyString) {
        try {
            double frequencyToEdit_MHz = Double.parseDouble(frequencyString);
            GTFrequencyChannel editedFrequencyChannel = new GTFrequencyChannel(frequencyToEdit_MHz, false);

            // Data channel edits follow the same replace, validate, re-sort order as control
            // channel edits.
            modifiedFrequencySlot.updateExistingChannel(channelIndex, editedFrequencyChannel);

            validateChannelSpacing();
            sortAndShowChannels();
        } catch (Exception ignored) {
            view.showInvalidFrequencyMessage();
        }
    }

    void onQRCodeButtonClicked() {
        // Deploys by the original's id, so unsaved edits in the working copy are not part of it.
        view.showFrequencyDeployForFrequencySlot(originalFrequencySlot.getId());
    }

    void onSlotNameChanged(String slotName) {
        // Keeps the working copy's name in step with the text field.
        modifiedFrequencySlot.setName(slotName);
    }

    private void updateSpinnerStates() {

        // These calls only ever reveal the spinners; nothing here hides them again.
        if (hasPowerLevelSelected) {
            view.showPowerLevelSpinner();
        }

        if (hasBandwidthSelected) {
            view.showBandwidthSpinner();
        }
    }

    private void handleSaveFrequencySlot(String slotName) {
        // An empty name is refused before any confirmation alert, in both save and save-as paths.
        if (slotName.isEmpty()) {
            view.showSlotNameInvalidMessage();
        } else if (isOverwritingSlot) {
            view.showSaveFrequenciesConfirmationAlert();
        } else {
            view.showSaveAsFrequenciesConfirmationAlert();
        }
    }

    /**
     * Builds sorted copies for display; the working copy's own channel order is left as it was.
     */
    private void sortAndShowChannels() {
        List<GTFrequencyChannel> controlChannelsList = new ArrayList<>();
        List<GTFrequencyChannel> dataChannelsList = new ArrayList<>();

        List<GTFrequencyChannel> frequencyChannels = modifiedFrequencySlot.getFrequencyChannels();

        for (GTFrequencyChannel entry : frequencyChannels) {
            if (entry.isControlChannel()) {
                controlChannelsList.add(entry);
            } else {
                dataChannelsList.add(entry);
            }
        }

        // Sort these lists of frequency channels (they know how to sort themselves)
        Collections.sort(controlChannelsList);
        Collections.sort(dataChannelsList);

        view.showFrequencySlotChannels(controlChannelsList, dataChannelsList);
    }

    private void overwriteExistingSlot() {
        // Only overwrite path; afterwards the screen either applies the slot or finishes straight
        // away.
        FrequencySlotRepository.addOrOverwriteCustomFrequencySlot(modifiedFrequencySlot);

        view.showFrequenciesSavedToDiskMessage();

        // When the overwritten slot is the currently selected one, it is also applied, and finish
        // is left to the interactor's result.
        if (modifiedFrequencySlot.getId().equals(FrequencySlotCache.getSelectedSlotId())) {
            setFrequencySlotAndFinish();
        } else {
            view.finish();
        }
    }

    private void saveChangesAsNewSlot() {
        // Every slot saved as new is stored with use-only cleared, whatever the source slot had.
        modifiedFrequencySlot.setUseOnly(false);

        switch (slotMode) {
            case ONBOARDING:
                // Onboarding replaces the whole cache with this slot, selects the first default
                // slot, builds the offline config from the defaults and shows the terms of use
                // without finishing.
                FrequencySlotCache.clear();
                FrequencySlotCache.addOrOverwriteFrequencySlot(modifiedFrequencySlot);
                FrequencySlotCache.setSelectedSlotId(FrequencySlotCache.getDefaultFrequencySlotList().get(0).getId());

                final ProConfigHelper createOfflineConfig = new ProConfigHelper(TaldeRa.INSTANCE.getContext());
                createOfflineConfig.setupOfflineConfig(FrequencySlotCache.getDefaultFrequencySlotList());

                view.showTermsOfUse();
                break;
            case NEW:
                saveChangesAndFinish();
                break;
            case EDIT:
                // A fresh random id keeps the saved copy from sharing the id of the slot it was
                // edited from.
                modifiedFrequencySlot.resetIdRandomly();
                saveChangesAndFinish();
                break;
        }
    }

    private void saveChangesAndFinish() {
        // Adds the working copy as a user slot, then reports and closes.
        FrequencySlotRepository.addCustomFrequencySlot(modifiedFrequencySlot);

        view.showFrequenciesSavedToDiskMessage();
        view.finish();
    }

    private void deleteChannel(GTFrequencyChannel channel) {
        modifiedFrequencySlot.removeChannel(channel);

        List<GTFrequencyChannel> frequencyChannels = modifiedFrequencySlot.getFrequencyChannels();
        // Keeps at least one control channel while any channel remains: deleting the only control
        // channel from control 150.0, data 151.0, data 152.0 promotes the first remaining entry in
        // model order, 151.0.
        if (!frequencyChannels.isEmpty() && !listContainsControlChannel(frequencyChannels)) {
            // Designate the first channel as our control channel if there isn't any yet
            frequencyChannels.get(0).setControlChannel(true);
        }

        // Refresh the UI to reflect changes
        sortAndShowChannels();
    }

    private void setFrequencySlotAndFinish() {
        // Hides any progress dialog before showing one, so repeated calls do not stack dialogs.
        view.hideSettingFrequencyProgressDialog();
        view.showSettingFrequencyProgressDialog();

        SetFrequencySlotInfoInteractor setFrequencySlotInfoInteractor = new SetFrequencySlotInfoInteractor(TaldeRaMapComponent.getAppConnectionManager());
        setFrequencySlotInfoInteractor.setFrequencySlotInfoOnTaldera(modifiedFrequencySlot, new SetFrequencySlotInfoInteractor.SetFrequencySlotInfoListener() {

            @Override
            public void onInfoStateChanged(SetFrequencySlotInfoInteractor.SetInfoState state) {
                // State changes can arrive after detachView; with no view there is nothing to
                // update.
                if (view == null) {
                    return;
                }

                // Error states show a message and finish; SET_FREQUENCIES_SUCCESS only hides the
                // progress dialog, so the screen stays open until SET_ALL_SUCCESS or an error
                // arrives.
                switch (state) {
                    case NON_IDLE_STATE_ERROR:
                        view.showErrorSavingInfoToTaldera();
                        view.finish();
                        break;
                    case NOT_CONNECTED_ERROR:
                        view.showNotConnectedToTaldeRaMessage();
                        view.finish();
                        break;
                    case SET_POWER_LEVEL_ERROR:
                        view.showSetPowerLevelFailureMessage(modifiedFrequencySlot.getMaxPowerWatts());
                        view.finish();
                        break;
                    case SET_BANDWIDTH_BITRATE_ERROR:
                        view.showSetBandwidthBitrateErrorMessage(modifiedFrequencySlot.getBandwidth().getKhz());
                        view.finish();
                        break;
                    case SET_FREQUENCIES_SUCCESS:
                        view.hideSettingFrequencyProgressDialog();
                        break;
                    case SET_FREQUENCIES_ERROR:
                        view.showErrorSettingFrequenciesMessage();
                        view.hideSettingFrequencyProgressDialog();
                        view.finish();
                        break;
                    case SET_ALL_SUCCESS:
                        view.showSettingFrequencySuccess();
                        view.finish();
                        break;
                }
            }
        });
    }

    private void updateButtonUI() {
        // A spacing error overrides every mode rule below, so no save or finish button shows while
        // channels are too close.
        if (spacingError) {
            view.hideSaveButton();
            return;
        }
        switch (slotMode) {
            case ONBOARDING:
                // Once the user has updated power level and bitrate, change the
                // Save Onboarding button to Finish Onboarding button
                if (hasPowerLevelSelected && hasBandwidthSelected) {
                    view.showFinishButton();
                } else {
                    view.hideSaveButton();
                }
                break;
            case NEW:
                // Show the save button once power level and bandwidth are selected
                if (hasPowerLevelSelected && hasBandwidthSelected) {
                    view.showSaveButton();
                } else {
                    view.hideSaveButton();
                }
                break;
            case EDIT:
                // Show/hide save button(s)
                if (originalFrequencySlot.hasSameInfo(modifiedFrequencySlot)) {
                    view.hideSaveButton();

                } else if (isEditingCustomSlot) {
                    view.showSaveAndSaveAsButton();

                } else {
                    view.showSaveAsButton();
                }
                break;
        }
    }

    /**
     * Used by deleteChannel to decide whether a control channel must be promoted.
     */
    private boolean listContainsControlChannel(List<GTFrequencyChannel> frequencyChannels) {
        for (GTFrequencyChannel entry : frequencyChannels) {
            if (entry.isControlChannel()) {
                return true;
            }
        }

        return false;
    }

    private boolean hasMaxControlChannels() {
        int controlChannelCount = getChannelCount(true);
        // Uses at-least rather than equality, so the limit still holds if the count ever exceeds
        // it.
        return controlChannelCount >= MAX_CONTROL_CHANNELS;
    }

    private boolean hasMaxDataChannels() {
        int dataChannelCount = getChannelCount(false);
        return dataChannelCount >= MAX_DATA_CHANNEL_COUNT;
    }

    /**
     * Counts channels in the working copy whose control flag matches the argument: true counts
     * control channels, false counts data channels.
     */
    private int getChannelCount(boolean isControlChannel) {
        int count = 0;

        List<GTFrequencyChannel> frequencyChannels = modifiedFrequencySlot.getFrequencyChannels();
        for (GTFrequencyChannel entry : frequencyChannels) {
            if (entry.isControlChannel() == isControlChannel) {
                count++;
            }
        }

        return count;
    }


    /**
     * Builds a new ProConfigHelper on each call, so permission changes take effect on the next
     * tap; the Boolean is unboxed wherever it is used in an if.
     */
    public Boolean isTouchEnabled() {
        ProConfigHelper proConfigHelper = new ProConfigHelper(TaldeRa.INSTANCE.getContext());

        return proConfigHelper.getProConfig().userCanEditFrequencies();
    }

    @Override
    public void onFreqSlotModified() {
        updateButtonUI();
    }

    /**
     * Screen contract the presenter drives; each method is a display action or navigation step
     * triggered by presenter logic.
     */
    interface FrequencySlotDetailView {

        void showFrequencySlotInfo(FrequencySlot frequencySlot);

        void showFrequencySlotChannels(List<GTFrequencyChannel> controlChannels,
                                       List<GTFrequencyChannel> dataChannels);

        void showDataRates(int numberOfSelectedDataRate);

        void showPowerLevel(GTPowerLevel gtPowerLevel);

        void showPowerLevelSpinner();

        void showPowerLevelOptions();

        void showBandwidthOptions();

        void showBandwidthSpinner();

        void showFinishButton();

        void showSaveButton();

        void hideSaveButton();

        void showSaveAndSaveAsButton();

        void showSaveAsButton();

        void setPowerLevelSpinnerListener();

        void setBandwidthSpinnerListener();

        /**
         * Receives the channels to mark as too close; an empty list clears the markers.
         */
        void updateControlChannelWarnings(ArrayList<GTFrequencyChannel> channels);

        void updateDataChannelWarnings(ArrayList<GTFrequencyChannel> channels);

        /**
         * These messages call back to the view to relay various different pieces
         * of information to the user.
         */
        void showSaveFrequenciesConfirmationAlert();

        void showSaveAsFrequenciesConfirmationAlert();

        void showCreateNewControlChannelDialog();

        void showCreateNewDataChannelDialog();

        void showInvalidFrequencyMessage();

        void showSentFrequencySlotSuccessMessage();

        void showSentFrequencySlotFailureMessage();

        void showSetPowerLevelFailureMessage(double powerLevelMaxWatts);

        void showSetBandwidthBitrateErrorMessage(double bandwidthBitrateKHz);

        void showSettingFrequencyProgressDialog();

        void hideSettingFrequencyProgressDialog();

        void showErrorSettingFrequenciesMessage();

        void showSettingFrequencySuccess();

        void showNotConnectedToTaldeRaMessage();

        void showMaxControlChannelsMessage();

        void showMaxDataChannelsMessage();

        void showErrorSavingInfoToTaldera();

        void finish();

        void showErrorMessage(String message);

        void showDeleteSlotConfirmationDialog(String frequencySlotName);

        void showCouldNotFindFrequencySlotErrorMessage();

        void showSaveWithNewNameDialog();

        void showFrequencyAlreadyExistError();

        void showEditControlChannelDialog(double frequencyMHz, int channelIndex);

        void showEditDataChannelDialog(double frequencyMHz, int channelIndex);

        void showDeleteChannelDialog(GTFrequencyChannel channelToDelete);

        void showSendDeployTypeDialog();

        void showFrequenciesSavedToDiskMessage();

        /**
         * Receives the spacing text built by getMinBandwidthSpacing.
         */
        void showSaveFrequenciesNotOptimalAlert(String minBandSpace);

        void showChannelsInvalid();

        void showChannelsValid();

        void showChannelErrorDialog(String message);

        void showUnsavedChangesDetectedDialog();

        void showSlotNameInvalidMessage();

        void showTermsOfUse();

        void showFrequencyDeployForFrequencySlot(String frequencySlotID);
    }
}
