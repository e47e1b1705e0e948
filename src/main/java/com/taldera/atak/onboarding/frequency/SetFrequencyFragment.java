/*
 * Shows the onboarding list of frequency sets, lets the user select one and passes taps to a
 * SetFrequencyPresenter, which reports back through the SetFrequencyView methods. The fragment
 * creates the presenter and attaches itself in onCreateView, starts it in onViewCreated, and
 * detaches and drops it in onDestroyView. Layouts and strings come from pluginContext, while
 * dialogs are built on activityContext, so newInstance must set both. On final success the
 * presenter replaces this fragment with the settings screen; starting over after an empty list
 * leads to the login screen.
 */
package com.taldera.atak.onboarding.frequency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.atakmap.android.ipc.AtakBroadcast;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.onboarding.login.LoginFragment;
import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.frequencies.FrequencyViewModel;
import com.taldera.atak.settings.home.HomeFragment;

import java.util.List;

/**
 * Onboarding fragment that lets the user pick a frequency set and apply it to their taldeRa.
 */

public class SetFrequencyFragment extends GTBaseFragment implements SetFrequencyPresenter.SetFrequencyView
{
	public static final String TAG = "SetFrequencyFragment";

	/**
	 * Created in onCreateView and set to null in onDestroyView; the broadcast receiver skips its
	 * call while it is null.
	 */
	private SetFrequencyPresenter presenter;
	private SetFrequencyAdapter setFrequencyAdapter;
	/**
	 * Held only while a set operation runs, so hideSettingFrequencyProgressDialog can dismiss it;
	 * null when no dialog is shown.
	 */
	private ProgressDialog progressDialog;

	private ListView frequencyListView;
	private View lookingLayout;
	/**
	 * showFinishButton and showErrorButton toggle nextButtonLayout and errorLayout as a pair, so
	 * after either call exactly one of them is visible.
	 */
	private View nextButtonLayout;
	private View errorLayout;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_set_frequency, container, false);

		// Views must be found before setupClickListeners, which attaches listeners to
		// frequencyListView and nextButtonLayout.
		findViews(view);
		setupClickListeners();

		// The adapter gets no click listener; row taps reach the presenter through the list's item
		// click listener set in setupClickListeners.
		setFrequencyAdapter = new SetFrequencyAdapter(pluginContext, null);
		frequencyListView.setAdapter(setFrequencyAdapter);

		// The view is attached here, before onViewCreated calls presenter.onCreate, because
		// onCreate calls straight back into this fragment to fill the list and set the buttons.
		presenter = new SetFrequencyPresenter();
		presenter.attachView(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The same receiver instance is passed again in onDestroyView, which is why it is kept in
		// a field.
		AtakBroadcast.a().a(proConfigBroadcastReceiver,
				new AtakBroadcast.DocumentedIntentFilter("CACHE_UPDATED"));
		presenter.onCreate();
	}

	@Override
	public void onDestroyView()
	{
		// After detaching, the presenter's set-operation listener returns early on any later state
		// because its view is null.
		AtakBroadcast.a().a(proConfigBroadcastReceiver);
		presenter.detachView();
		presenter = null;

		super.onDestroyView();
	}

	public static SetFrequencyFragment newInstance(Context pluginContext, Context activityContext)
	{
		final SetFrequencyFragment fragment = new SetFrequencyFragment();
		// pluginContext supplies the plugin's layouts and strings, and activityContext backs the
		// dialogs; both must be set before onCreateView runs.
		fragment.pluginContext = pluginContext;
		fragment.activityContext = activityContext;
		return fragment;
	}

	///////////////// INTERNAL LISTENERS ///////////////////

	// Internal broadcast receiver that gets called when the cache is updated
	private final BroadcastReceiver proConfigBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (presenter != null)
			{
				presenter.onProConfigBroadcastReceived();
			}
		}
	};

	///////////////// INTERNAL METHODS ///////////////////

	private void findViews(View view)
	{
		frequencyListView = view.findViewById(R.id.frequencyListView);
		lookingLayout = view.findViewById(R.id.lookingLayout);
		nextButtonLayout = view.findViewById(R.id.frequencyNextButtonLayout);
		errorLayout = view.findViewById(R.id.frequencyErrorLayout);
	}

	private void setupClickListeners()
	{
		frequencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				// The clicked row's FrequencyViewModel goes to the presenter, which records it as
				// the selection and has the adapter mark it.
				presenter.onFrequencyClicked(setFrequencyAdapter.getItem(position));
			}
		});

		nextButtonLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				presenter.onNextButtonClicked();
			}
		});
	}

	private void showErrorDialog(String errorMessage)
	{
		// A dialog needs the activity context for its window; the title and message strings come
		// from the plugin's resources.
		new AlertDialog.Builder(activityContext)
				.setTitle(pluginContext.getString(R.string.error_frequencies))
				.setMessage(errorMessage)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/////////////// PRESENTER CALLBACK METHOD IMPLEMENTATIONS////////////////////////

	@Override
	public void showFrequencies(List<FrequencyViewModel> frequencyViewModels)
	{
		// Clearing before adding makes each refresh replace the whole list, including the header
		// at position 0.
		setFrequencyAdapter.clear();
		setFrequencyAdapter.addAll(frequencyViewModels);
	}

	@Override
	public void showFrequencySelected(FrequencyViewModel frequencyViewModel)
	{
		setFrequencyAdapter.setViewModelSelected(frequencyViewModel);
	}

	@Override
	public void showNotConnectedToTaldeRaMessage()
	{
		showErrorDialog(pluginContext.getString(R.string.set_freq_taldera_must_be_connected));
	}

	@Override
	public void showErrorSavingInfoToTaldera()
	{
		showErrorDialog(pluginContext.getString(R.string.error_setting_slot_info));
	}

	@Override
	public void showSetPowerLevelFailureMessage(double powerAmount)
	{
		// The power value is formatted twice: first into a choice label, then placed inside the
		// failure message.
		final String powerLevelString =
				pluginContext.getString(R.string.power_level_spinner_choice, powerAmount);
		showErrorDialog(pluginContext.getString(R.string.power_level_set_failure, powerLevelString));
	}

	@Override
	public void showSetBandwidthBitrateErrorMessage(double bandwidth)
	{
		showErrorDialog(pluginContext.getString(R.string.bandwidth_bitrate_set_failure, bandwidth));
	}

	@Override
	public void showErrorSettingFrequenciesMessage()
	{
		showErrorDialog(pluginContext.getString(R.string.error_setting_frequencies_toast_text));
	}

	@Override
	public void showSettingFrequencySuccess()
	{
		GTUtils.showToast(pluginContext.getString(R.string.successfully_set_frequencies_toast_text));
	}

	@Override
	public void showSettingFrequencyProgressDialog()
	{
		progressDialog = new ProgressDialog(activityContext);
		// The dialog is not cancelable, so it stays up until the presenter reports a final state
		// and calls hideSettingFrequencyProgressDialog.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(pluginContext.getString(R.string.setting_frequencies));
		progressDialog.show();
	}

	@Override
	public void hideSettingFrequencyProgressDialog()
	{
		// The null check lets the presenter call this both before showing a new dialog and after
		// each final state; extra calls do nothing.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void showSettingInvalidFrequencySlotWarning(final FrequencySlot frequencySlot)
	{
		new AlertDialog.Builder(activityContext)
				.setTitle(pluginContext.getString(R.string.warning))
				.setMessage(pluginContext.getString(R.string.setting_invalid_frequency_set))
				.setCancelable(false)
				.setPositiveButton(pluginContext.getString(R.string.alert_ok),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(final DialogInterface dialog, final int which)
							{
								// Confirming sets the slot even though validation rejected it.
								// Cancel only closes the dialog, but the slot id was already saved
								// when Next was tapped.
								presenter.onInvalidFrequencySetConfirmed(frequencySlot);
							}
						})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	@Override
	public void showLoginScreen()
	{
		// Pop the whole back stack, including the first entry
		getFragmentManager().popBackStack(0, 1);
		// Flag value 1 is the inclusive pop flag, so every entry is removed before LoginFragment
		// replaces the content of mainContainer. Both the pop and the commit are asynchronous and
		// run in the order they were issued.
		getFragmentManager().beginTransaction().replace(R.id.mainContainer,
				LoginFragment.newInstance(pluginContext, activityContext),
				"LoginFragment").commit();
	}

	@Override
	public void showSettingsScreen()
	{
		// Pop the whole back stack, including the first entry
		getFragmentManager().popBackStack(0, 1);
		getFragmentManager().beginTransaction()
				.replace(R.id.mainContainer,
						HomeFragment.newInstance(pluginContext, activityContext),
						"HomeFragment").commit();
	}

	@Override
	public void showLookingForFrequenciesLayout()
	{
		// Shown together with the error button while no frequency sets exist, and hidden again
		// once a refresh finds at least one set.
		lookingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLookingForFrequenciesLayout()
	{
		lookingLayout.setVisibility(View.GONE);
	}

	@Override
	public void showNoFrequenciesError()
	{
		new AlertDialog.Builder(activityContext)
				.setTitle(pluginContext.getString(R.string.frequency_none_found_title))
				.setMessage(pluginContext.getString(R.string.frequency_none_found_message))
				.setPositiveButton(pluginContext.getString(R.string.frequency_start_over),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Start over goes to the login screen through the presenter;
								// Cancel leaves the empty list and the error button showing.
								presenter.onStartOverConfirmed();
							}
						})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	@Override
	public void showNoFrequencySelectedError()
	{
		GTUtils.showToast(pluginContext.getString(R.string.no_frequency_selected));
	}

	@Override
	public void showFinishButton()
	{
		nextButtonLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}

	@Override
	public void showErrorButton()
	{
		nextButtonLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}
}
