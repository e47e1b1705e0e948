/*
 * Drives the onboarding frequency step: it builds frequency view models from the stored slots,
 * tracks the user's selection, validates it, and writes the chosen slot to the device through
 * SetFrequencySlotInfoInteractor. attachView must come before onCreate or any other callback,
 * since every path calls into the view. Progress arrives as SetInfoState values. Only
 * SET_ALL_SUCCESS marks onboarding finished, starts location and diagnostic logging, and opens the
 * settings screen; each error state shows a message and closes the progress dialog.
 */
package com.taldera.atak.onboarding.frequency;

import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.frequency.GTFrequencyValidator;
import com.taldera.android.sdk.frequency.GTInvalidFrequencyChannelException;
import com.taldera.android.sdk.frequency.SetFrequencySlotInfoInteractor;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.cache.FrequencySlotRepository;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.geo.MeshPlaceManager;
import com.taldera.atak.managers.GTDiagnosticLogManager;
import com.taldera.atak.managers.GTLocationManager;
import com.taldera.atak.settings.frequencies.FrequencyViewModel;

import java.util.ArrayList;
import java.util.List;

class SetFrequencyPresenter
{

	interface SetFrequencyView
	{

		void showFrequencies(List<FrequencyViewModel> frequencyViewModels);

		void showFrequencySelected(FrequencyViewModel frequencyViewModel);

		void showNotConnectedToTaldeRaMessage();

		void showErrorSavingInfoToTaldera();

		void showSetPowerLevelFailureMessage(double powerAmount);

		void showSetBandwidthBitrateErrorMessage(double bandwidth);

		void showErrorSettingFrequenciesMessage();

		void showSettingFrequencySuccess();

		void showSettingFrequencyProgressDialog();

		void hideSettingFrequencyProgressDialog();

		void showSettingInvalidFrequencySlotWarning(final FrequencySlot frequencySlot);

		void showLoginScreen();

		void showSettingsScreen();

		void showLookingForFrequenciesLayout();

		void hideLookingForFrequenciesLayout();

		void showNoFrequenciesError();

		void showFinishButton();

		void showErrorButton();

		void showNoFrequencySelectedError();
	}

	/**
	 * Null after detachView; only the interactor listener checks for that, so every other entry
	 * point expects an attached view.
	 */
	private SetFrequencyView view;
	private SetFrequencySlotInfoInteractor setFrequencySlotInfoInteractor;
	/**
	 * The row the user picked, or the row rebuilt from the slot id saved in FrequencySlotCache
	 * when the list is refreshed; null when nothing is selected.
	 */
	private FrequencyViewModel selectedFrequencyViewModel;

	SetFrequencyPresenter()
	{
		// Built once per presenter with the app's connection manager and reused for every set
		// attempt.
		setFrequencySlotInfoInteractor = new SetFrequencySlotInfoInteractor(
				TaldeRaMapComponent.getAppConnectionManager());
	}

	void onCreate()
	{
		createAndShowViewModels();
	}

	void onFrequencyClicked(FrequencyViewModel frequencyViewModel)
	{
		selectedFrequencyViewModel = frequencyViewModel;
		view.showFrequencySelected(frequencyViewModel);
	}

	void onNextButtonClicked()
	{
		if (selectedFrequencyViewModel != null)
		{
			FrequencySlot slot = selectedFrequencyViewModel.getFrequencySlot();

			// Save the id of the slot that was selected
			FrequencySlotCache.setSelectedSlotId(slot.getId());

			// Get an error if the slot can no longer be used
			GTInvalidFrequencyChannelException error =
					GTFrequencyValidator.INSTANCE.isValidFrequencySelectionForPro(slot.getFrequencyChannels(),
							slot.getBandwidth());

			// A null result means the slot's channels and bandwidth passed validation. Otherwise
			// the user is warned and may still confirm, which reaches setFrequencySlot through
			// onInvalidFrequencySetConfirmed.
			if (error == null)
			{
				setFrequencySlot(slot);
			}
			else
			{
				Logger.d(error.getLocalizedMessage());
				view.showSettingInvalidFrequencySlotWarning(slot);
			}
		}
		else
		{
			view.showNoFrequencySelectedError();
		}
	}

	void onStartOverConfirmed()
	{
		view.showLoginScreen();
	}

	/**
	 * Rebuilding after a cache update keeps the current selection while its slot id is still
	 * present.
	 */
	void onProConfigBroadcastReceived()
	{
		createAndShowViewModels();
	}

	void onInvalidFrequencySetConfirmed(FrequencySlot frequencySlot)
	{
		setFrequencySlot(frequencySlot);
	}

	void attachView(SetFrequencyView view)
	{
		this.view = view;
	}

	void detachView()
	{
		view = null;
	}

	///////////////// INTERNAL METHODS ///////////////////

	private void createAndShowViewModels()
	{
		List<FrequencyViewModel> viewModelList = new ArrayList<>();

		// Manually add the default standard header to the top of the list
		viewModelList.add(FrequencyViewModel.createDefaultHeaderViewModel());

		// Create a view model for each frequency set
		boolean slotAlreadySelected = false;
		// A slot is selected when its id matches the current selection. With no selection yet, it
		// is selected when its id matches the one saved in FrequencySlotCache. For example, if the
		// cache holds id "b" and nothing has been chosen, the slot with id "b" becomes the
		// selection.
		for (FrequencySlot slot : FrequencySlotRepository.getDefaultAndCustomFrequencySlots())
		{
			boolean isSelected = selectedFrequencyViewModel != null
					? slot.getId().equals(selectedFrequencyViewModel.getFrequencySlot().getId())
					: FrequencySlotCache.hasSelectedSlotId() &&
					slot.getId().equals(FrequencySlotCache.getSelectedSlotId());
			FrequencyViewModel viewModel = FrequencyViewModel.createFrequencyViewModel(slot, isSelected);
			// An existing selection is kept across refreshes, moved to the refreshed model of its
			// slot. The cached slot only becomes the selection when nothing is selected yet.
			if (viewModel.isSelected())
			{
				// Mark a local frequencyViewModel as selected so the user visually sees that one is selected
				selectedFrequencyViewModel = viewModel;
				slotAlreadySelected = true;
			}
			viewModelList.add(viewModel);
		}

		boolean doListHaveHeaderContentInList;

		// Drop the previous selection if it is no longer in the list
		if (selectedFrequencyViewModel != null && !slotAlreadySelected)
		{
			// Reached only when no slot matched by slot id. The view-model ids are then compared
			// as a second test, and the old selection is dropped if none matches.
			doListHaveHeaderContentInList = false;
			// Index 0 is the header, so the search starts at 1.
			for (int i = 1; i < viewModelList.size(); i++)
			{
				if (viewModelList.get(i).getId().equals(selectedFrequencyViewModel.getId()))
				{
					doListHaveHeaderContentInList = true;
					break;
				}
			}

			if (!doListHaveHeaderContentInList)
			{
				selectedFrequencyViewModel = null;
			}
		}

		// A size of 1 means only the header was added and no frequency sets exist, so the error
		// button, the looking layout and the start-over dialog are shown. With three sets the size
		// is 4, and the finish button is shown instead.
		if (viewModelList.size() == 1)
		{
			view.showErrorButton();
			view.showLookingForFrequenciesLayout();
			view.showNoFrequenciesError();
		}
		else
		{
			view.showFinishButton();
			view.hideLookingForFrequenciesLayout();
		}

		view.showFrequencies(viewModelList);
	}

	private void setFrequencySlot(FrequencySlot frequencySlot)
	{
		// Any dialog left from an earlier attempt is dismissed first, so the view holds only one
		// progress dialog.
		view.hideSettingFrequencyProgressDialog();
		view.showSettingFrequencyProgressDialog();

		setFrequencySlotInfoInteractor.setFrequencySlotInfoOnTaldera(frequencySlot,
				new SetFrequencySlotInfoInteractor.SetFrequencySlotInfoListener()
				{
					@Override
					public void onInfoStateChanged(final SetFrequencySlotInfoInteractor.SetInfoState infoState)
					{
						// Once the fragment has detached, the state is dropped here.
						if (view == null)
						{
							return;
						}

						switch (infoState)
						{
							case NOT_CONNECTED_ERROR:
								view.showNotConnectedToTaldeRaMessage();
								view.hideSettingFrequencyProgressDialog();
								break;

							case NON_IDLE_STATE_ERROR:
								view.showErrorSavingInfoToTaldera();
								view.hideSettingFrequencyProgressDialog();
								break;

							case SET_POWER_LEVEL_ERROR:
								view.showSetPowerLevelFailureMessage(frequencySlot.getMaxPowerWatts());
								view.hideSettingFrequencyProgressDialog();
								break;

							case SET_BANDWIDTH_BITRATE_ERROR:
								view.showSetBandwidthBitrateErrorMessage(frequencySlot.getBandwidth().getKhz());
								view.hideSettingFrequencyProgressDialog();
								break;

							// Setting the frequencies alone only closes the dialog; the completion
							// steps wait for SET_ALL_SUCCESS.
							case SET_FREQUENCIES_SUCCESS:
								view.hideSettingFrequencyProgressDialog();
								break;

							case SET_FREQUENCIES_ERROR:
								view.showErrorSettingFrequenciesMessage();
								view.hideSettingFrequencyProgressDialog();
								break;

							// The finished flag is stored before the toast and navigation, so
							// onboarding counts as done before the settings screen replaces this
							// step.
							case SET_ALL_SUCCESS:
								// Save the Onboarding completed flag to the Cache
								OnboardingCache.setFinishedOnboarding();

								view.showSettingFrequencySuccess();
								view.hideSettingFrequencyProgressDialog();
								startLocationUpdatesAndShowSettingsScreen();
								break;

							default:
								break;
						}
					}
				});
	}

	/**
	 * Starts location updates and diagnostic logging, then shows the settings screen
	 */
	private void startLocationUpdatesAndShowSettingsScreen()
	{
		// Location updates, slot and stat diagnostic logging, and MeshPlace observation all start
		// before the view switches to the settings screen.
		GTLocationManager.getInstance().startLocationUpdates();
		GTDiagnosticLogManager.getInstance().startFrequencySlotInfoLogging();
		GTDiagnosticLogManager.getInstance().startGetStatInfoLogging();

		// Start observing the user's location for MeshPlaces
		MeshPlaceManager.getInstance().startObservingLocation();

		// Called only from the interactor listener after its null check, so the view is attached
		// here.
		view.showSettingsScreen();
	}
}
