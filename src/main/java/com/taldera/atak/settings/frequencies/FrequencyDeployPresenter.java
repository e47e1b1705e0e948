package com.taldera.atak.settings.frequencies;

import android.util.Base64;

import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.cache.FrequencySlotRepository;
import com.taldera.modules.portal.frequency.FrequencyData;
import com.taldera.modules.portal.frequency.FrequencyExportException;
import com.taldera.modules.portal.frequency.FrequencySlotDataExporter;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter for the FrequencyDeployFragment screen's view/UI
 */
class FrequencyDeployPresenter {

	/**
	 * Implemented by the fragment. The presenter calls these on the attached view, so it must be
	 * attached before onCreate and must not be driven after detachView.
	 */
	interface FrequencyDeployView {

		/**
		 * Will load the frequency slots onto the view
		 *
		 * @param gtFrequencyViewModels the list of {@link FrequencyViewModel} objects defining the view model
		 */
		void showViewModels(List<FrequencyViewModel> gtFrequencyViewModels);

		/**
		 * Will show the next qr code to create for the deploy
		 *
		 * @param isUseOnly               {@link Boolean} indicating if the deploy is a use only deploy
		 * @param currentQrCodeIndex      {@link Integer} value indicating the number of the qr code, based on {@param qrCodeCount}
		 * @param qrCodeCount             {@link Integer} value indicating the total amount of qr codes to expect
		 * @param base64EncodedFrequencyData {@link String} data encoded in Base64 containing the frequency data
		 */
		void showGeneratedQrCodeScreen(boolean isUseOnly, int currentQrCodeIndex, int qrCodeCount, String base64EncodedFrequencyData);

		/**
		 * Hides the next button
		 */
		void hideNextButton();

		/**
		 * Shows the next button
		 */
		void showNextButton();

		/**
		 * Shows an error when there is no frequency selected when the next button is clicked
		 */
		void showNoFrequencySelectedError();

		/**
		 * Shows a toast for an error creating the qr code
		 */
		void showCreatingQrCodeError();

        /**
         * Shows a notification that the Use-Only slot was clicked when other frequency slots are clicked
         */
		void showUseOnlySlotClicked();
	}

	private FrequencyDeployView view;
	/**
	 * Set from the deploy-type row. It is passed to both the exporter and the QR dialog title.
	 */
	private boolean isUseOnly;
	/**
	 * The order of selection is the order handed to the exporter. Membership uses FrequencySlot
	 * equality.
	 */
	private List<FrequencySlot> selectedFrequencySlots = new ArrayList<>();
	/**
	 * Null until Next succeeds once; showQrCodeForIndex depends on it.
	 */
	private List<FrequencyData> frequencyDataList;
	/**
	 * Changes only when a valid index is shown.
	 */
	private int currentQrIndex;

	/**
	 * Creates and sets the current view to a default state
	 *
	 * @param id an id of a frequency slot to select
	 */
	void onCreate(String id) {
		FrequencySlot frequencySlotWithId = FrequencySlotRepository.findSlotWithId(id);
		// An id with no matching slot leaves the screen with nothing selected.
		if (frequencySlotWithId != null) {
			selectedFrequencySlots.add(frequencySlotWithId);
		}
		createAndShowViewModels();
	}

	/**
	 * Called when the frequency is clicked
	 *
	 * @param frequencyViewModel the view model that represents a clicked frequency slot
	 */
	void onFrequencyClicked(FrequencyViewModel frequencyViewModel) {
		// type 3 is the deploy type (selectable or use-only) item
		if (frequencyViewModel.getType() == 3) {
			// The deploy-type row's selected state becomes the use-only flag. The slot selection
			// is left unchanged.
			isUseOnly = frequencyViewModel.isSelected();
			createAndShowViewModels();
		} else if (frequencyViewModel.isUseOnly()) {
			view.showUseOnlySlotClicked();
		} else {
			// Toggles the slot based on the state the row was drawn with.
			if (frequencyViewModel.isSelected()) {
				selectedFrequencySlots.remove(frequencyViewModel.getFrequencySlot());
			} else {
				selectedFrequencySlots.add(frequencyViewModel.getFrequencySlot());
			}
			createAndShowViewModels();
		}
	}

	/**
	 * Called when the next button pressed. Will generate the qr codes using {@link FrequencySlotDataExporter}
	 */
	void onNextButtonClicked() {
		// Next is hidden while nothing is selected, but the selection is checked again here.
		if (selectedFrequencySlots.isEmpty()) {
			view.showNoFrequencySelectedError();
			return;
		}

		try {
			// The exporter may return several data entries, and each becomes one QR code.
			frequencyDataList = new FrequencySlotDataExporter()
					.addFrequencySlots(selectedFrequencySlots)
					.setUseOnly(isUseOnly)
					.build();

			// Always starts from the first code.
			showQrCodeForIndex(0);
		} catch (FrequencyExportException e) {
			// If build fails, frequencyDataList keeps its previous value and no dialog is shown.
			Logger.e(e.getLocalizedMessage());
			view.showCreatingQrCodeError();
		}
	}

	/**
	 * Called when user clicks the next button on a qr code dialog. Will show the qr code at the next index of {@param frequencyDataList}
	 */
	void onNextQrClicked() {
		// An index past either end is ignored by showQrCodeForIndex, so these clicks never go out
		// of range.
		showQrCodeForIndex(currentQrIndex + 1);
	}

	/**
	 * Called when user clicks the previous button on a qr code dialog. Will show the qr code at the previous index of {@param frequencyDataList}
	 */
	void onPreviousQrClicked() {
		showQrCodeForIndex(currentQrIndex - 1);
	}

	/**
	 * Attaches the fragment UI to the presenter
	 *
	 * @param view the fragment interacting with the presenter
	 */
	void attachView(FrequencyDeployView view) {
		this.view = view;
	}

	/**
	 * Detach the fragment UI from the presenter
	 */
	void detachView() {
		this.view = null;
	}

	/**
	 * Create the view models from {@link FrequencySlotRepository} frequency slots and assemble the view models
	 * with section headers. Will show these on the fragment view
	 */
	private void createAndShowViewModels() {
		// The whole list is rebuilt on every change. Rows are ordered as the deploy-type row, the
		// default header and default slots, then the custom header and custom slots.
		List<FrequencyViewModel> viewModels = new ArrayList<>();

        // add the deploy type (selectable or use-only)
		viewModels.add(FrequencyViewModel.createDeployTypeViewModel(isUseOnly));

        // add the default frequency slots
		viewModels.add(FrequencyViewModel.createDefaultHeaderViewModel());
		for (FrequencySlot frequencySlot : FrequencySlotRepository.getFrequencySlotList()) {
			viewModels.add(FrequencyViewModel.createFrequencyViewModel(frequencySlot, isFrequencySlotSelected(frequencySlot)));
		}

        // add custom frequency slots
		List<FrequencySlot> customFrequencySlotList = FrequencySlotRepository.getCustomFrequencySlotList();
		// The custom header is added only when custom slots exist.
		if (!customFrequencySlotList.isEmpty()) {
			viewModels.add(FrequencyViewModel.createCustomHeaderViewModel());
			for (FrequencySlot frequencySlot : customFrequencySlotList) {
				viewModels.add(FrequencyViewModel.createFrequencyViewModel(frequencySlot, isFrequencySlotSelected(frequencySlot)));
			}
		}

		// Next is available only with at least one selected slot.
		if (selectedFrequencySlots.isEmpty()) {
			view.hideNextButton();
		} else {
			view.showNextButton();
		}
		view.showViewModels(viewModels);
	}

	/**
	 * Checks if the frequency slot is selected for the view model
	 *
	 * @param frequencySlot the frequency slot data to check against our selected list
	 * @return true if selected, false if not
	 */
	private boolean isFrequencySlotSelected(FrequencySlot frequencySlot) {
		return selectedFrequencySlots.contains(frequencySlot);
	}

	/**
	 * Will show the next qr code to scan for the frequency data
	 *
	 * @param index the position in the {@param frequencyDataList} to display
	 */
	private void showQrCodeForIndex(int index) {
		// manage index bounds
		if (index >= 0 && index < frequencyDataList.size()) {
			currentQrIndex = index;
			// Base64.DEFAULT wraps long output with newlines. That text is what the QR converter
			// receives.
			String base64EncodedData = Base64.encodeToString(frequencyDataList.get(index).getData(), Base64.DEFAULT);
			view.showGeneratedQrCodeScreen(isUseOnly, index, frequencyDataList.size(), base64EncodedData);
		}
	}
}
