/*
 * Shows the frequency-deploy screen: a list of frequency rows, a next button and a QR code dialog,
 * with every choice left to FrequencyDeployPresenter. onCreateView builds the views and adapter
 * and attaches the fragment to a new presenter. onViewCreated then hands the presenter the
 * preselected slot id, and the presenter calls back through the FrequencyDeployView methods. Row
 * clicks and button clicks go to the presenter. A single QR dialog is replaced on each page and
 * dismissed when the view is destroyed.
 */
package com.taldera.atak.settings.frequencies;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.EncryptionQrConverter;
import com.taldera.atak.views.GTActionBar;

import java.util.List;

public class FrequencyDeployFragment extends GTBaseFragment
        implements FrequencyDeployPresenter.FrequencyDeployView, FrequencySlotAdapter.FrequencyClickListener {

	/**
	 * Bundle key for the optional slot id; newInstance stores it and onViewCreated reads it back.
	 */
	private static final String KEY_SELECTED_ID = "SELECTED_ID";
	public static final String TAG = "FrequencyDeployFragment";

	private FrequencyDeployAdapter frequencyDeployAdapter;
	private ListView frequencyListView;
	private View nextButtonLayout;
	private FrequencyDeployPresenter presenter;
	private AlertDialog qrCodeDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated through pluginContext rather than the supplied inflater, so the layout id is
		// resolved against the plugin's resources.
		View view = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_deploy_frequency, container, false);
		// findViews has to run before setupClickListeners, which sets a listener on
		// nextButtonLayout.
		findViews(view);
		setupActionBar(view);
		setupClickListeners();

		frequencyDeployAdapter = new FrequencyDeployAdapter(pluginContext, this);
		frequencyListView.setAdapter(frequencyDeployAdapter);

		presenter = new FrequencyDeployPresenter();
		// The view is attached here, before onViewCreated calls presenter.onCreate, because
		// onCreate at once calls showViewModels and the next-button methods, which need the
		// adapter already set on the list.
		presenter.attachView(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle arguments = getArguments();
		// Relies on the bundle set by newInstance; the id is null when the two-argument overload
		// was used.
		presenter.onCreate(arguments.getString(KEY_SELECTED_ID));
	}

	@Override
	public void onDestroyView() {
		// The presenter is cleared and the QR dialog dismissed in the same call, so no dialog
		// button can reach a null presenter after the view is gone.
		presenter.detachView();
		presenter = null;
		dismissQrCodeDialog();
		super.onDestroyView();
	}

	public static FrequencyDeployFragment newInstance(Context pluginContext, Context activityContext) {
		// Delegates with a null slot id.
		return newInstance(pluginContext, activityContext, null);
	}

	public static FrequencyDeployFragment newInstance(Context pluginContext, Context activityContext, String selectedId) {
		FrequencyDeployFragment frequencyDeployFragment = new FrequencyDeployFragment();
		// Both contexts go straight onto fields rather than into the bundle, so only the slot id
		// is kept in the arguments.
		frequencyDeployFragment.pluginContext = pluginContext;
		frequencyDeployFragment.activityContext = activityContext;
		Bundle args = new Bundle();
		args.putString(KEY_SELECTED_ID, selectedId);
		frequencyDeployFragment.setArguments(args);
		return frequencyDeployFragment;
	}

	private void findViews(View view) {
		frequencyListView = view.findViewById(R.id.frequencyListView);
		nextButtonLayout = view.findViewById(R.id.frequencyNextButtonLayout);
	}

	private void setupActionBar(View view) {
		// The action bar's own QR, next and menu buttons are hidden; this screen uses
		// nextButtonLayout instead.
		actionBar = new GTActionBar(pluginContext)
				.setLayout(view)
				.setTitle(pluginContext.getString(R.string.deploy_frequency_title))
				.showQRCodeButton(View.GONE)
				.showNextButton(View.GONE)
				.showMenuButton(View.GONE);
	}

	private void setupClickListeners() {
		nextButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onNextButtonClicked();
			}
		});
	}

	/**
	 * Dismisses / removes any existing qr code dialog
	 */
	private void dismissQrCodeDialog() {
		if (qrCodeDialog != null) {
			qrCodeDialog.dismiss();
			qrCodeDialog = null;
		}
	}

	@Override
	public void showViewModels(List<FrequencyViewModel> viewModels) {
		frequencyDeployAdapter.clear();
		frequencyDeployAdapter.addAll(viewModels);
	}

	@Override
	public void showGeneratedQrCodeScreen(boolean isUseOnly, int currentQrCodeIndex, int qrCodeCount, String base64EncodedQrData) {
		Bitmap bitmap = EncryptionQrConverter.convertQrCodeToBitmap(base64EncodedQrData);

		// Picks the read-only title variant when the deploy is use-only.
		int title = isUseOnly ? R.string.deploy_frequency_data_read_only : R.string.deploy_frequency_data;

		ImageView imageView = new ImageView(pluginContext);
		imageView.setImageBitmap(bitmap);

		// Only one QR dialog exists at a time: the previous page's dialog is dismissed before the
		// new one replaces the field.
		dismissQrCodeDialog();

		// Built on activityContext, while strings come from pluginContext. The title gets a
		// 1-based page number, so index 0 of 3 shows 1 and 3. The dialog is not cancelable, so
		// only a button closes it; the neutral cancel button has no listener and simply closes the
		// dialog.
		qrCodeDialog = new AlertDialog.Builder(activityContext)
				.setTitle(pluginContext.getString(title, currentQrCodeIndex + 1, qrCodeCount))
				.setView(imageView)
				.setCancelable(false)
				.setNeutralButton(android.R.string.cancel, null)
				.create();

		// Paging buttons appear only when there is more than one code. With 3 codes, index 0 gets
		// only Next, index 1 gets both and index 2 gets only Previous. With a single code only
		// Cancel is shown.
		if (qrCodeCount > 1) {
			if (currentQrCodeIndex > 0) {
				qrCodeDialog.setButton(AlertDialog.BUTTON_NEGATIVE, pluginContext.getText(R.string.deploy_previous),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								presenter.onPreviousQrClicked();
							}
						});
			}

			if (currentQrCodeIndex < qrCodeCount - 1) {
				qrCodeDialog.setButton(AlertDialog.BUTTON_POSITIVE, pluginContext.getText(R.string.deploy_next),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								presenter.onNextQrClicked();
							}
						});
			}
		}

		qrCodeDialog.show();
	}

	@Override
	public void hideNextButton() {
		// Called by the presenter whenever the selection becomes empty; showNextButton is its
		// counterpart once a slot is selected.
		nextButtonLayout.setVisibility(View.GONE);
	}

	@Override
	public void showNextButton() {
		nextButtonLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void showNoFrequencySelectedError() {
		GTUtils.showToast(pluginContext.getString(R.string.deploy_no_frequencies_selected));
	}

	@Override
	public void showCreatingQrCodeError() {
		GTUtils.showToast("Error creating qr code");
	}

	@Override
	public void showUseOnlySlotClicked() {
		GTUtils.showToast(pluginContext.getString(R.string.deploy_use_only_frequency_selected));
	}

	@Override
	public void frequencyDetailClicked(FrequencyViewModel frequencyViewModel) {
		// Row clicks go straight to the presenter, which either toggles the deploy type, toggles a
		// slot or reports a use-only slot.
		presenter.onFrequencyClicked(frequencyViewModel);
	}

	@Override
	public void frequencyDetailLongClicked(FrequencyViewModel frequencyViewModel) {
	}
}
