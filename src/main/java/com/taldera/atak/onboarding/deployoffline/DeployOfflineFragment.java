/*
 * Onboarding screen offering three ways to deploy without a connection: Wi-Fi, scanning QR codes,
 * or manual entry. Each click is only forwarded to DeployOfflinePresenter, which calls back
 * through the DeployOfflineView methods to show dialogs, toasts and the scanner or to open the
 * next screen. The presenter is created and attached in onCreateView, follows onResume and
 * onPause, and is detached and set to null in onDestroyView. The QR scanner is a ZXingScannerView
 * inside an AlertDialog; decoded text goes to the presenter, and updateScannerTitle shows progress
 * through a multi-code sequence.
 */
package com.taldera.atak.onboarding.deployoffline;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.onboarding.tos.TermsOfUseFragment;
import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.ReceivePincodeFragment;
import com.taldera.atak.settings.frequencies.FrequencySlotDetailsFragment;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class DeployOfflineFragment extends GTBaseFragment
        implements View.OnClickListener, DeployOfflinePresenter.DeployOfflineView, ZXingScannerView.ResultHandler {

    public static final String TAG = "DeployOfflineFragment";

    private FrameLayout wifiLayout;
    private FrameLayout qrLayout;
    private FrameLayout manualLayout;

    /**
     * Built once in setup and reused by every show and dismiss call; released in onDestroyView.
     */
    private ProgressDialog progressDialog;
    private DeployOfflinePresenter presenter;

    // QR Scanner
    private AlertDialog scanQrAlertDialog;
    /**
     * Created on demand by showQrScanner and set back to null by the scanner dialog's dismiss
     * listener, so each scanner dialog gets a fresh view.
     */
    private ZXingScannerView scannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through pluginContext so the layout comes from the plugin's resources.
        View rootView = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_deploy_offline, container, false);

        findViews(rootView);
        setupClickListeners();
        setup();

        // The presenter is attached only after the views and the progress dialog exist, so any
        // view callback finds them ready.
        presenter = new DeployOfflinePresenter();
        presenter.attachView(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Closing the scanner here leads to its dismiss listener stopping the camera; that
        // listener can run after the presenter below is already null.
        dismissQrScanner();

        // Detached before super.onDestroyView so the presenter stops calling back into views that
        // are being torn down.
        presenter.detachView();
        presenter = null;

        super.onDestroyView();
    }

    /**
     * Fragments must come from here, since every callback uses the two contexts set on the fields.
     */
    public static DeployOfflineFragment newInstance(Context pluginContext, Context activityContext) {
        DeployOfflineFragment deployOfflineFragment = new DeployOfflineFragment();

        deployOfflineFragment.pluginContext = pluginContext;
        deployOfflineFragment.activityContext = activityContext;

        return deployOfflineFragment;
    }

    private void findViews(View rootView) {
        wifiLayout = rootView.findViewById(R.id.deployOffLineWifiLayout);
        qrLayout = rootView.findViewById(R.id.deployOffLineQrLayout);
        manualLayout = rootView.findViewById(R.id.deployOffLineManualLayout);
    }

    private void setupClickListeners() {
        wifiLayout.setOnClickListener(this);
        qrLayout.setOnClickListener(this);
        manualLayout.setOnClickListener(this);
    }

    private void setup() {
        progressDialog = new ProgressDialog(activityContext);
        progressDialog.setMessage(pluginContext.getString(R.string.deploy_offline_fetching));
        progressDialog.setCancelable(false);
    }

    /**
     * Does nothing when no scanner dialog is showing. The field itself is cleared in the dismiss
     * listener, not here.
     */
    private void dismissScanner() {
        if (scanQrAlertDialog != null) {
            scanQrAlertDialog.dismiss();
        }
    }

    // DeployOfflineView Overrides ----------------------------------------------------------------

    @Override
    public void showNotConnectedDialog() {
        // The positive button reports to the presenter instead of opening settings itself; the OK
        // button only closes the dialog.
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.deploy_offline_not_connected))
                .setMessage(pluginContext.getString(R.string.deploy_offline_not_connected_message))
                .setPositiveButton(pluginContext.getString(R.string.deploy_offline_view_wifi_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onViewWifiSettingsClicked();
                    }
                })
                .setNegativeButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showWifiSettings() {
        // Opens the system Wi-Fi settings screen.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void showQrScanner() {
        // Configured only when a new view is built; setResultHandler(this) routes each decoded
        // code to handleResult.
        if (scannerView == null) {
            scannerView = new ZXingScannerView(pluginContext);
            scannerView.setIsBorderCornerRounded(true);
            scannerView.setLaserEnabled(false);
            scannerView.setResultHandler(this);
            scannerView.setAutoFocus(true);
            scannerView.setFormats(new ArrayList<>());
            scannerView.setAspectTolerance(0.3f);
            scannerView.setShouldScaleToFill(true);
        }

        String title;
        // The title text changes with the current screen orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            title = pluginContext.getString(R.string.menu_scan_qr_code_portrait);
        } else {
            title = pluginContext.getString(R.string.menu_scan_qr_code_landscape);
        }

        // Not cancelable, so the dialog closes only through Cancel or a code path. Every close
        // goes through the dismiss listener, which stops the camera and clears both fields.
        scanQrAlertDialog = new AlertDialog.Builder(activityContext)
                .setTitle(title)
                .setView(scannerView)
                .setCancelable(false)
                .setNegativeButton(pluginContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // A dismiss the screen's own teardown began arrives after the presenter is gone.
                        if (presenter != null) {
                            presenter.onQrScannerDismissed();
                        }
                        // The result handler is removed before the view is dropped, so no late
                        // result reaches handleResult.
                        scannerView.stopCamera();
                        scannerView.setResultHandler(null);
                        scannerView = null;
                        scanQrAlertDialog = null;
                    }
                })
                .create();
        scanQrAlertDialog.show();

        // The camera starts only once the dialog holding the view is showing.
        scannerView.startCamera();
    }

    @Override
    public void dismissQrScanner() {
        dismissScanner();
    }

    @Override
    public void updateScannerTitle(int currentSequenceNumber, int totalSequenceNumber) {
        // The two sequence numbers are the format arguments, for example 2 and 5 for the second of
        // five codes.
        if (scanQrAlertDialog != null) {
            scanQrAlertDialog.setTitle(pluginContext.getString(R.string
                    .qr_code_scanned_format, currentSequenceNumber, totalSequenceNumber));
        }
        // Restarting the camera and resuming the preview keeps scanning for the next code in the
        // sequence. Any failure is logged and ignored; for example, a closed dialog leaves
        // scannerView null, and the NullPointerException is caught here.
        try {
            scannerView.stopCamera();
            scannerView.startCamera();
            scannerView.resumeCameraPreview(this);
        } catch (Exception e) {
            Logger.d("Issue with scanning multiple QRs");
        }
    }

    @Override
    public void showCreateFrequencySet() {
        // Pushed on top with a back-stack entry, so Back returns to this screen.
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, FrequencySlotDetailsFragment.newInstanceForOnboarding(pluginContext, activityContext), "FrequencySlotDetailsFragment")
                .addToBackStack("FrequencySlotDetailsFragment")
                .commit();
    }

    @Override
    public void showTermsOfUse() {
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, TermsOfUseFragment.newInstance(pluginContext, activityContext), "TermsOfUseFragment")
                .addToBackStack("TermsOfUseFragment")
                .commit();
    }

    @Override
    public void showProgressDialog() {
        // Uses the dialog built in setup during onCreateView.
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void showGoKitFoundMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.deploy_offline_found));
    }

    @Override
    public void showGoKitFindError() {
        GTUtils.showToast(pluginContext.getString(R.string.deploy_offline_find_error));
    }

    @Override
    public void showQrScannedMessage(String slotNumberName) {
        GTUtils.showToast(pluginContext.getString(R.string.deploy_offline_frequency_slot_added, slotNumberName));
    }

    @Override
    public void showProConfigScannedMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.deploy_offline_scanned));
    }

    @Override
    public void showInvalidQRCodeScanned() {
        // Not cancelable, so the user must press OK, which closes the scanner; closing it also
        // notifies the presenter through the dismiss listener.
        new AlertDialog.Builder(activityContext)
            .setMessage(pluginContext.getString(R.string.invalid_code_scanned))
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dismissQrScanner();
                }
            })
            .show();
    }

    @Override
    public void showMismatchedQRCodeScanned() {
        new AlertDialog.Builder(activityContext)
            .setMessage(pluginContext.getString(R.string.deploy_offline_qr_mismatched))
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // The presenter is told to restart before a new scanner dialog opens, so the
                    // next scan is handled after that restart.
                    dialog.dismiss();
                    presenter.restartFrequencyScanning();
                    showQrScanner();
                }
            })
            .show();
    }

    @Override
    public void showQRCodeAlreadyScanned() {
        GTUtils.showToast(pluginContext.getString(R.string.same_qr_scanned_error));
    }

    @Override
    public void showSequenceAlreadyProcessed() {
        new AlertDialog.Builder(activityContext)
            .setMessage(pluginContext.getString(R.string.sequence_already_processed))
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // Reopens the scanner without telling the presenter to restart, so scanning
                    // continues from where it was.
                    dialog.dismiss();
                    showQrScanner();
                }
            })
            .show();
    }

    @Override
    public void showInvalidParsingError() {
        // Handled like an invalid QR code: OK closes the scanner.
        new AlertDialog.Builder(activityContext)
            .setMessage(pluginContext.getString(R.string.invalid_code_scanned))
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dismissQrScanner();
                }
            })
            .show();
    }

    @Override
    public void navigateToReceivePincode() {
        // Unlike the other screens, this one goes through getParentFragmentManager; it is still
        // pushed on top with a back-stack entry.
        ReceivePincodeFragment receivePinCodeFragment =
            ReceivePincodeFragment.Companion.newInstance(pluginContext, activityContext, false);

        getParentFragmentManager()
            .beginTransaction()
            .add(R.id.mainContainer, receivePinCodeFragment, "ReceivePincodeFragment")
            .addToBackStack("ReceivePincodeFragment")
            .commit();
    }

    // View.OnClickListener Overrides -------------------------------------------------------------

    @Override
    public void onClick(View view) {
        // Matched by object identity against the three stored layouts; any other view is ignored.
        if (view == wifiLayout) {
            presenter.onWifiClicked();
        } else if (view == qrLayout) {
            presenter.onScanQRClicked();
        } else if (view == manualLayout) {
            presenter.onManualEntryClicked();
        }
    }

    // ZXingScannerView.ResultHandler Overrides ---------------------------------------------------

    @Override
    public void handleResult(Result result) {
        // The raw text is passed on unparsed. resumeCameraPreview then keeps the scanner
        // delivering results to this handler for further codes.
        presenter.onQrCodeScanned(result.getText());
        scannerView.resumeCameraPreview(this);
    }
}
