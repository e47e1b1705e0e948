/*
 * Runs the device-pairing onboarding screen as the passive view half of a presenter pair. It
 * inflates its layout from the plugin context, passes clicks and back presses to
 * DeviceSetupPresenter, and shows whatever step, loading label, toast or dialog the presenter asks
 * for. When the presenter starts pairing, a 20-second timeout is posted on the main-thread
 * handler; if it fires, it reports failure back to the presenter. On success it adds
 * PairedFragment on top of itself, and teardown removes the pending timeout, detaches the view and
 * releases the presenter.
 */
package com.taldera.atak.onboarding.pairing;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.atak.activities.IntentChooserActivity;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.managers.GTDataManager;
import com.taldera.atak.managers.GTLogManager;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.AppExecutors;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DeviceSetupFragment extends GTBaseFragment implements View.OnClickListener,
        DeviceSetupPresenter.DeviceSetupView {

    public static final String TAG = "DeviceSetupFragment";

    // 20 * 1000 = 20000 ms, so a scan-and-connect attempt has 20 seconds before
    // scanTimeoutRunnable calls presenter.onPairFailed().
    private static final int SCAN_TIMEOUT_MILLISECONDS = 20 * 1000;

    private TextView titleTextView;
    private TextView subTitleTextView;
    private TextView reportPairingTextView;
    private ImageView deviceImageView;
    private FrameLayout nextButtonLayout;
    private TextView nextTextView;
    private ProgressBar progressBar;

    private DeviceSetupPresenter presenter;

    // Assigned in onCreateView before the presenter exists, so it is ready by the time the
    // presenter calls startPairingTimeout or removeScanTimeoutCallback.
    private Handler handler;

    // Inflates with a LayoutInflater built from pluginContext instead of the supplied inflater, so
    // plugin resources resolve. Views are found and listeners set before the presenter is
    // attached; the presenter's onCreate waits until onViewCreated.
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        View view = android.view.LayoutInflater.from(pluginContext).inflate(R.layout.fragment_device_setup, container, false);

        findViews(view);
        setupClickListeners();

        handler = AppExecutors.getMainThreadHandler();

        presenter = new DeviceSetupPresenter();
        presenter.attachView(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreate sets texts and images on the found views, so it must run after onCreateView has
        // assigned them.
        presenter.onCreate();
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the back press as consumed. The presenter decides whether to pop this
        // screen through finishScreen or fall back to the first step.
        presenter.onBackPressed();
        return true;
    }

    @Override
    public void onDestroyView() {
        // The timeout is removed first so it cannot fire into a torn-down screen. The view is
        // detached before onDestroy, so a late connection update returns early on the presenter's
        // null-view check.
        handler.removeCallbacks(scanTimeoutRunnable);
        presenter.detachView();
        presenter.onDestroy();
        presenter = null;
        super.onDestroyView();
    }

    // Contexts are set on the inherited fields, not passed as arguments. pluginContext serves
    // inflation and strings, and activityContext serves dialogs, so both must be set here before
    // the fragment is shown.
    public static DeviceSetupFragment newInstance(Context pluginContext, Context activityContext) {
        DeviceSetupFragment fragment = new DeviceSetupFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = activityContext;
        return fragment;
    }

    private void findViews(View view) {
        titleTextView = view.findViewById(R.id.deviceSetupTitle);
        subTitleTextView = view.findViewById(R.id.deviceSetupSubtitle);
        reportPairingTextView = view.findViewById(R.id.deviceSetupReportTextView);
        deviceImageView = view.findViewById(R.id.deviceSetupImageView);
        nextButtonLayout = view.findViewById(R.id.deviceSetupNextButtonLayout);
        nextTextView = view.findViewById(R.id.deviceSetupNextTextView);
        progressBar = view.findViewById(R.id.deviceSetupProgressBar);
    }

    private void setupClickListeners() {
        nextButtonLayout.setOnClickListener(this);
        reportPairingTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with those stored in findViews; a click on any other view
        // is ignored.
        if (v == nextButtonLayout) {
            presenter.onNextButtonClicked();

        } else if (v == reportPairingTextView) {
            presenter.onReportIssueClicked();

        }
    }

    // Shows the spinner and reuses the next button's own label as status text; hideLoading undoes
    // both.
    private void showLoadingText(String text) {
        progressBar.setVisibility(View.VISIBLE);
        nextTextView.setText(text);
    }

    // The presenter calls this only from onCreate when the cached selection is MESH; for other
    // devices the layout's own image stays.
    @Override
    public void showImageForMesh() {
        titleTextView.setText(R.string.device_setup_title_mesh);
        deviceImageView.setImageResource(R.drawable.ic_turn_on_mesh);
    }

    @Override
    public void showTurnOnDeviceStepForMesh() {
        titleTextView.setText(pluginContext.getString(R.string.device_setup_title_mesh));
        subTitleTextView.setText(pluginContext.getString(R.string.device_setup_subtitle_mesh));
        // The report link stays hidden on the turn-on step and is shown only by
        // showPairingTipsStep.
        reportPairingTextView.setVisibility(View.GONE);
        deviceImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTurnOnDeviceStepForPro() {
        titleTextView.setText(pluginContext.getString(R.string.device_setup_title_pro));
        subTitleTextView.setText(pluginContext.getString(R.string.device_setup_subtitle_pro));
        reportPairingTextView.setVisibility(View.GONE);
        deviceImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPairingTipsStep() {
        titleTextView.setText(pluginContext.getString(R.string.device_setup_tips_prompt));
        subTitleTextView.setText(pluginContext.getString(R.string.device_setup_tips_info));
        reportPairingTextView.setVisibility(View.VISIBLE);
        deviceImageView.setVisibility(View.GONE);
    }

    @Override
    public void enableBluetooth() {
        // Asks the system to show its Bluetooth-enable prompt. The result is not observed, so the
        // user must tap next again to pair.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivity(enableBtIntent);
    }

    @Override
    public void sendReportEmail() {
        // Opens IntentChooserActivity with the standard email extras plus custom "TITLE" and
        // "DATA" extras. DATA is an export file built from the log manager's export string with a
        // ".log" suffix.
        Intent emailIntent = new Intent(pluginContext, IntentChooserActivity.class);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, pluginContext.getString(R.string.device_setup_report_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, pluginContext.getString(R.string.device_setup_report_email_message));
        emailIntent.putExtra("TITLE", pluginContext.getString(R.string.device_setup_send_email));
        emailIntent.putExtra("DATA", GTDataManager.getExportFile("taldera", ".log", GTLogManager.getInstance().getExportString()));
        startActivity(emailIntent);
    }

    @Override
    public void showProUSBConnectDialog() {
        // The dialog is built on activityContext because it needs an activity window. Yes starts
        // USB pairing through the presenter; No only dismisses, leaving the user on the turn-on
        // step.
        new AlertDialog.Builder(activityContext).setTitle(pluginContext.getString(R.string.device_usb_detected))
                .setMessage(pluginContext.getString(R.string.pro_interface_select_onboarding))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onPairUsingUSBClicked();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();

    }

    @Override
    public void startPairingTimeout() {
        // Removing first means repeated pairing attempts keep only one pending timeout, and each
        // call restarts the full 20-second window.
        handler.removeCallbacks(scanTimeoutRunnable);
        handler.postDelayed(scanTimeoutRunnable, SCAN_TIMEOUT_MILLISECONDS);
    }

    // Runs on the main thread. The null check covers a run after onDestroyView has cleared
    // presenter.
    private final Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (presenter != null) {
                presenter.onPairFailed();
            }
        }
    };

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.INVISIBLE);
        // Restores the next-button label that showLoadingText replaced.
        nextTextView.setText(pluginContext.getString(R.string.device_setup_next_button));
    }

    @Override
    public void showPairingLoading() {
        showLoadingText(pluginContext.getString(R.string.pair_pairing));
    }

    @Override
    public void showConnectingLoading() {
        showLoadingText(pluginContext.getString(R.string.pair_connecting));
    }

    @Override
    public void showPairedScreen() {
        // Uses add rather than replace, so this fragment stays underneath. The back-stack entry
        // lets PairedFragment's popBackStack return here.
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, PairedFragment.newInstance(pluginContext, activityContext), PairedFragment.TAG)
                .addToBackStack(PairedFragment.TAG)
                .commit();
    }

    @Override
    public void finishScreen() {
        // Pops the top back-stack entry synchronously, leaving this setup screen.
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void removeScanTimeoutCallback() {
        // Clears every callback and message on the handler, not just scanTimeoutRunnable.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showUnSupportedErrorToast() {
        GTUtils.showToast(pluginContext.getString(R.string.no_bluetooth_support_message));
    }

    @Override
    public void showDisabledBluetoothErrorToast() {
        GTUtils.showToast(pluginContext.getString(R.string.disabled_bluetooth_message), Toast.LENGTH_SHORT);
    }

}
