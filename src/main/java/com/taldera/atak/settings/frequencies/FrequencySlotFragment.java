/*
 * A fragment that shows the radio's frequency slots in a list and hands every user action to a
 * FrequencySlotPresenter, which calls back through the FrequencySlotView methods to update the
 * list, show warnings, dialogs, toasts and progress, or open the details and deploy screens. The
 * presenter is created in onCreateView, started in onViewCreated and detached and nulled in
 * onDestroyView, so callbacks that can arrive later check it for null. Action bar menu choices,
 * list clicks, confirmation dialog buttons, back stack changes and config cache broadcasts all
 * reach the presenter. A dialog holding a ZXing camera view scans QR codes one after another, and
 * the presenter reports progress through a shared scanner dialog and scanner view.
 */
package com.taldera.atak.settings.frequencies;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.atakmap.android.ipc.AtakBroadcast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;
import com.taldera.modules.portal.proconfig.ProConfigHelper;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Acts as the view for the presenter and also listens for adapter row clicks, action bar menu
 * items, back stack changes and scan results, so each interface method is one way into the
 * presenter.
 */
public class FrequencySlotFragment extends GTBaseFragment implements FragmentManager.OnBackStackChangedListener, FrequencySlotAdapter.FrequencyClickListener, FrequencySlotPresenter.FrequencySlotView,
        GTActionBar.GTActionBarListener, ZXingScannerView.ResultHandler {

    /**
     * Tag name for this fragment; the transactions below use literal tag strings instead.
     */
    public static final String TAG = "FrequencySlotFragment";
    /**
     * Set in onCreateView and nulled in onDestroyView; the receiver and dialog callbacks may run
     * after that point.
     */
    private FrequencySlotPresenter presenter;
    private ListView frequencyListView;
    private TextView warningMessageTextView;
    /**
     * The dialog that hosts the camera preview; its dismiss listener nulls this field, so it is
     * non-null only while scanning is shown.
     */
    private AlertDialog scanQrAlertDialog;
    /**
     * Created lazily by showQrScanner and nulled when the scanner dialog is dismissed, so each new
     * scan session builds a fresh view.
     */
    private ZXingScannerView scannerView;
    /**
     * Shared by the fetching and setting progress dialogs; whichever show method ran last owns it,
     * and dismissProgressDialog closes that one.
     */
    private ProgressDialog progressDialog;
    private FrequencySlotAdapter frequencySlotAdapter;
    // TaldeRa Pro configuration holder to determine what user can do.
    private ProConfigHelper proConfigHelper;
    /**
     * Cached invalid QR code dialog, built once and reused so repeated bad scans do not stack
     * dialogs.
     */
    private AlertDialog alertDialog;

    /**
     * Empty constructor for the framework; newInstance is the factory that also sets the contexts.
     */
    public FrequencySlotFragment() {
    }

    /**
     * Sets pluginContext and activityContext directly on the fields inherited from the base
     * fragment, not through an arguments bundle.
     */
    public static FrequencySlotFragment newInstance(final Context pluginContext, final Context activityContext) {
        final FrequencySlotFragment frequencySlotFragment = new FrequencySlotFragment();
        frequencySlotFragment.pluginContext = pluginContext;
        frequencySlotFragment.activityContext = activityContext;

        return frequencySlotFragment;
    }

    /**
     * The inflater passed in is ignored; the layout is inflated through pluginContext so that the
     * plugin's own R.layout id is resolved against the plugin's resources.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_frequency_slot, container, false);

        // Initialize the Config Helper so we can check if the local user is allowed to edit frequencies.
        proConfigHelper = new ProConfigHelper(TaldeRa.INSTANCE.getContext());

        // Views must be found before setupClickListeners, which attaches listeners to
        // frequencyListView.
        findViews(rootView);

        setupClickListeners();

        // Runs after proConfigHelper is built above, because the menu it inflates depends on the
        // pro config permissions.
        setupActionBar(rootView);

        // The fragment is passed as the FrequencyClickListener, so detail clicks inside a row come
        // back to frequencyDetailClicked and frequencyDetailLongClicked.
        frequencySlotAdapter = new FrequencySlotAdapter(pluginContext, this);
        frequencyListView.setAdapter(frequencySlotAdapter);

        // Create the presenter.
        presenter = new FrequencySlotPresenter();
        // Attaching here makes the presenter available before onViewCreated calls
        // presenter.onCreate.
        presenter.attachView(this);

        // Return the view
        return rootView;

    }

    /**
     * Builds the action bar on the inflated root view, with the QR and menu buttons shown and Next
     * hidden; menu selections come back through onGTOptionsItemSelected.
     */
    private void setupActionBar(View rootView) {
        // Users allowed to edit frequencies get the frequency slot menu, others get the service password menu.
        final boolean canEditFrequencies = proConfigHelper.getProConfig().userCanEditFrequencies();
        // The permission is read once when the view is created, so a later config change does not
        // swap this menu until the view is rebuilt.
        final int menuId = canEditFrequencies ? R.menu.frequency_slot_service_menu : R.menu.service_password_menu;
        // Setup the action bar for this fragment
        actionBar = new GTActionBar(pluginContext)
                .setLayout(rootView)
                .setTitle(pluginContext.getString(R.string.rf_settings))
                // Show the QR Code and menu buttons
                .showQRCodeButton(View.VISIBLE)
                .showMenuButton(View.VISIBLE)
                // Hide the next button from this screen
                .showNextButton(View.GONE)
                .inflateMenu(menuId)
                // Set ourself as the GTActionBarListener
                .onGTOptionsClickListener(this);

    }

    /**
     * Order matters: the back stack listener and config receiver are set up before
     * presenter.onCreate, so events that follow its first load reach the presenter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getFragmentManager().addOnBackStackChangedListener(this);
        registerProConfigReceiver();
        presenter.onCreate();
    }

    /**
     * Forwards the pause so the presenter can stop whatever work it runs while the screen is
     * active.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Undoes onViewCreated in reverse: the listener and receiver are removed before the presenter
     * is detached and nulled, so fewer callbacks reach a null presenter.
     */
    @Override
    public void onDestroyView() {
        getFragmentManager().removeOnBackStackChangedListener(this);
        unregisterProConfigReceiver();
        presenter.detachView();
        presenter = null;
        super.onDestroyView();

    }

    private void findViews(View rootView) {
        frequencyListView = rootView.findViewById(R.id.frequencyListView);
        warningMessageTextView = rootView.findViewById(R.id.warningMessageTextView);
    }

    /**
     * A normal tap and a long press on a row both pass the adapter's FrequencyViewModel at that
     * position to the presenter.
     */
    private void setupClickListeners() {

        frequencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FrequencyViewModel frequencySlot = frequencySlotAdapter.getItem(position);
                presenter.onFrequencyClicked(frequencySlot);
            }
        });

        frequencyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FrequencyViewModel frequencySlot = frequencySlotAdapter.getItem(position);
                presenter.onFrequencyLongClicked(frequencySlot);
                // Returning true consumes the long press, so Android does not also deliver it as a
                // normal item click.
                return true;
            }
        });
    }

    /**
     * Utility method for showing any error that occurs.
     *
     * @param errorDescription String value representing the description of the error that occurred
     */
    private void showErrorDialog(String errorDescription) {
        // Dialogs are built on activityContext, which supplies the window, while their text comes
        // from pluginContext's resources; every dialog in this class follows this pattern.
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.error_frequencies))
                .setMessage(errorDescription)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Only forwards the event, and does nothing once onDestroyView has nulled the presenter.
     */
    private final BroadcastReceiver proConfigBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null) {
                presenter.onProConfigBroadcastReceived();
            }
        }
    };

    private void registerProConfigReceiver() {
        // The filter matches intents with the action "CACHE_UPDATED"; this is called from
        // onViewCreated and undone in onDestroyView.
        AtakBroadcast.a().a(proConfigBroadcastReceiver, new AtakBroadcast.DocumentedIntentFilter("CACHE_UPDATED"));
    }

    private void unregisterProConfigReceiver() {
        AtakBroadcast.a().a(proConfigBroadcastReceiver);
    }

    @Override
    public void clearFrequencies() {
        frequencySlotAdapter.clear();
    }

    @Override
    public void showFrequencies(List<FrequencyViewModel> models) {
        // Clearing first replaces the list instead of appending to it, so calling this twice with
        // the same models gives the list once.
        frequencySlotAdapter.clear();
        frequencySlotAdapter.addAll(models);
    }

    @Override
    public void showProConfigNotFoundWarning() {
        // Both warnings share one TextView, so the most recent call decides which message shows.
        warningMessageTextView.setText(pluginContext.getResources().getString(R.string.no_config_found_warning));
        warningMessageTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWarningMessage() {
        // INVISIBLE rather than GONE keeps the warning's space in the layout, so the list does not
        // shift when a warning appears or goes.
        warningMessageTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showFrequencyDataNotFoundWarning() {
        warningMessageTextView.setText(pluginContext.getString(R.string.no_frequency_data_found_warning));
        warningMessageTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAddNewFrequencySlotScreen() {
        // The details screen is added on top of this fragment in mainContainer and pushed on the
        // back stack, so Back returns here and triggers onBackStackChanged.
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer,
                        FrequencySlotDetailsFragment.newInstanceForCreate(pluginContext, activityContext),
                        "FrequencySlotDetailsFragment")
                .addToBackStack("FrequencySlotDetailsFragment")
                .commit();
    }

    @Override
    public void showDeployConfigScreen() {
        // Pushed on the back stack like the details screen, so coming back also reaches
        // presenter.onBackStackChanged.
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, FrequencyDeployFragment.newInstance(pluginContext, activityContext), "FrequencyDeployFragment")
                .addToBackStack("FrequencyDeployFragment")
                .commit();
    }

    @Override
    public void showResetConfirmationDialog() {
        // Only the reset button calls the presenter; cancel just closes the dialog.
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.reset))
                .setMessage(pluginContext.getString(R.string.reset_slots_confirmation_message))
                .setPositiveButton(pluginContext.getString(R.string.reset_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onResetConfirmed();
                    }
                }).setNegativeButton(pluginContext.getString(R.string.cancel), null)
                .show();
    }

    @Override
    public void showSlotSelectionConfirmationDialog(final FrequencyViewModel frequencyViewModel) {
        // The clicked model is captured as final, so the positive button acts on the slot shown in
        // the message even if the list changes while the dialog is open.
        new AlertDialog.Builder(activityContext)
                .setMessage(pluginContext.getString(R.string.confirm_slot_selection, frequencyViewModel.getName()))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onFrequencySlotSelectionConfirmed(frequencyViewModel.getFrequencySlot());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void showSlotDeletionConfirmationDialog(final FrequencyViewModel frequencyViewModel) {
        new AlertDialog.Builder(activityContext)
                .setMessage(pluginContext.getString(R.string.confirm_slot_deletion, frequencyViewModel.getName()))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onFrequencySlotDeletionConfirmed(frequencyViewModel.getFrequencySlot());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void showNotConnectedToTaldeRaMessage() {
        showErrorDialog(pluginContext.getString(R.string.set_freq_taldera_must_be_connected));
    }

    @Override
    public void showErrorSavingInfoToTaldera() {
        showErrorDialog(pluginContext.getString(R.string.error_setting_slot_info));
    }

    @Override
    public void showSetPowerLevelFailureMessage(double powerLevel) {
        // The power value is formatted by power_level_spinner_choice first and that text is placed
        // into the failure message, so it reads the same as in the spinner.
        showErrorDialog(pluginContext.getString(R.string.power_level_set_failure, pluginContext.getString(R.string.power_level_spinner_choice, powerLevel)));
    }

    @Override
    public void showSetBandwidthBitrateErrorMessage(final double bitrate) {
        showErrorDialog(pluginContext.getString(R.string.bandwidth_bitrate_set_failure, bitrate));
    }

    @Override
    public void showErrorSettingFrequenciesMessage() {
        showErrorDialog(pluginContext.getString(R.string.error_setting_frequencies_toast_text));
    }

    @Override
    public void showSettingFrequencySuccess() {
        GTUtils.showToast(pluginContext.getString(R.string.successfully_set_frequencies_toast_text));
    }

    @Override
    public void showFetchingGokitFrequenciesSuccess() {
        GTUtils.showToast(pluginContext.getString(R.string.successfully_fetched_frequencies_toast_text));
    }

    @Override
    public void showFetchingGokitFrequenciesError() {
        GTUtils.showToast(pluginContext.getString(R.string.deploy_offline_find_error));
    }

    @Override
    public void showNotConnectedToGoKitError() {
        GTUtils.showToast(pluginContext.getString(R.string.not_connected_to_gokit_toast_text));
    }

    @Override
    public void showMismatchedQRCodeScanned() {
        // Not cancelable: OK is the only way out, and it resets the presenter's scan state before
        // reopening a new scanner.
        new AlertDialog.Builder(activityContext)
                .setMessage(pluginContext.getString(R.string.deploy_offline_qr_mismatched))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.restartFrequencyScanning();
                        showQrScanner();
                    }
                }).show();
    }

    @Override
    public void showQRCodeAlreadyScanned() {
        GTUtils.showToast(pluginContext.getString(R.string.same_qr_scanned_error));
    }

    @Override
    public void showSequenceAlreadyProcessed() {
        // Unlike the mismatched case, the scanner is reopened without restarting the presenter's
        // scan state, so sequences already read are kept.
        new AlertDialog.Builder(activityContext)
                .setMessage(pluginContext.getString(R.string.sequence_already_processed))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showQrScanner();
                    }
                }).show();
    }

    @Override
    public void showInvalidParsingError() {
        // Closing the scanner here goes through its dismiss listener, which tells the presenter
        // the scan ended.
        new AlertDialog.Builder(activityContext)
                .setMessage(pluginContext.getString(R.string.invalid_code_scanned))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissQrScanner();
                    }
                }).show();
    }

    @Override
    public void showFetchingFrequenciesProgressDialog() {
        // Replaces any earlier progress dialog reference without dismissing it.
        progressDialog = new ProgressDialog(activityContext);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(pluginContext.getString(R.string.fetching_frequencies));
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // The null check and reset make a second dismiss call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    public void showSettingFrequencyProgressDialog() {
        progressDialog = new ProgressDialog(activityContext);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(pluginContext.getString(R.string.setting_frequencies));
        progressDialog.show();
    }

    @Override
    public void showSettingInvalidFrequencySlotWarning(final FrequencySlot frequencySlot) {
        // OK passes the slot to the presenter to apply anyway; cancel drops it.
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.warning))
                .setMessage(pluginContext.getString(R.string.setting_invalid_frequency_set))
                .setCancelable(false)
                .setPositiveButton(pluginContext.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onInvalidFrequencySetConfirmed(frequencySlot);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showInvalidQRCodeScanned() {
        // handleResult resumes the preview after every result, so the same bad code can be
        // reported again and again; reusing one dialog and checking isShowing keeps a single
        // dialog on screen.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(activityContext)
                    .setMessage(pluginContext.getString(R.string.invalid_code_scanned))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissQrScanner();
                        }
                    }).create();
        }

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    public void showFrequencySlotExistsError() {
        new AlertDialog.Builder(activityContext)
                .setMessage(pluginContext.getString(R.string.frequency_slot_exist))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void dismissQrScanner() {
        // Dismissing runs the scanner dialog's dismiss listener, which stops the camera and clears
        // both scanner fields, so the assignment below only matters if that listener has not run.
        if (scanQrAlertDialog != null) {
            scanQrAlertDialog.dismiss();
            scanQrAlertDialog = null;
        }
    }

    /**
     * Called as each code of a multi-code sequence is read; for example, with 2 of 5 scanned the
     * title is built from qr_code_scanned_format with 2 and 5.
     */
    @Override
    public void updateScannerTitle(int numberOfScannedSequences, int totalNumberOfSequences) {
        if (scanQrAlertDialog != null) {
            scanQrAlertDialog.setTitle(pluginContext.getString(R.string.qr_code_scanned_format, numberOfScannedSequences, totalNumberOfSequences));
        }

        // Restarting the camera and re-arming the result handler lets the next code in the
        // sequence be read; any exception, including one from a null scannerView, is logged at
        // debug level and ignored.
        try {
            scannerView.stopCamera();
            scannerView.startCamera();
            scannerView.resumeCameraPreview(this);
        } catch (Exception e) {
            Logger.d("Issue with scanning multiple QRs");
        }
    }

    @Override
    public void nextButtonClicked() {
        // Currently do nothing.
    }

    /**
     * Item ids from either inflated menu land here; ids not listed are ignored.
     */
    @Override
    public void onGTOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_add_slot:
                presenter.onAddFrequencySlot();
                break;
            case R.id.action_deploy_config:
                presenter.onDeployConfig();
                break;
            case R.id.action_reset:
                presenter.onResetSlots();
                break;
            case R.id.fetch_from_gokit:
                presenter.fetchFromGokit();
                break;
            default:
                // Nothing to be done here.
                break;
        }
    }

    @Override
    public void onQRCodeButtonClicked() {
        showQrScanner();
    }

    /**
     * Reuses the scanner view if one already exists, otherwise builds and configures a new one
     * with this fragment as its result handler.
     */
    private void showQrScanner() {
        if (scannerView == null) {
            scannerView = new ZXingScannerView(pluginContext);
            scannerView.setIsBorderCornerRounded(true);
            scannerView.setLaserEnabled(false);
            scannerView.setResultHandler(this);
            scannerView.setAutoFocus(true);
            List<BarcodeFormat> formats = new ArrayList<>();
            scannerView.setFormats(formats);
            scannerView.setAspectTolerance(0.3f);
            scannerView.setShouldScaleToFill(true);
        }

        // The dialog title text depends on whether the device is in portrait or landscape.
        String title = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                ? pluginContext.getString(R.string.menu_scan_qr_code_portrait)
                : pluginContext.getString(R.string.menu_scan_qr_code_landscape);

        scanQrAlertDialog = new AlertDialog.Builder(activityContext)
                .setTitle(title)
                .setView(scannerView)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Stops the camera, unhooks the handler and clears both fields, so the
                        // next showQrScanner starts from scratch.
                        presenter.onQrScannerDismissed();
                        scannerView.stopCamera();
                        scannerView.setResultHandler(null);
                        scannerView = null;
                        scanQrAlertDialog = null;
                    }
                }).create();

        // The camera is started before the dialog is shown so the preview is running when the view
        // appears.
        scannerView.startCamera();
        scanQrAlertDialog.show();
    }

    @Override
    public void showQrScannedMessage(String frequencySlotName) {
        GTUtils.showToast(pluginContext.getString(R.string.deploy_offline_frequency_slot_added, frequencySlotName));
    }

    @Override
    public void showFrequenciesScannedMessage(int size) {
        GTUtils.showToast(pluginContext.getString(R.string.deploy_offline_frequencies_slot_added, size));
    }

    @Override
    public void showFrequenciesScannedAndExistingMessage(int addedSize, int existingFrequencies) {
        GTUtils.showToast(pluginContext.getString(R.string.deploy_offline_frequencies_slot_exists, addedSize, existingFrequencies));
    }

    /**
     * Passes the decoded text to the presenter, then resumes the preview so later codes of a
     * sequence can be read without reopening the dialog.
     */
    @Override
    public void handleResult(Result rawResult) {
        presenter.onQrCodeScanned(rawResult.getText());
        scannerView.resumeCameraPreview(this);
    }

    /**
     * Opens the details screen in edit mode for the tapped slot, passing its id and the slot's
     * name, with the same back stack handling as adding a slot.
     */
    @Override
    public void frequencyDetailClicked(FrequencyViewModel frequencySlotViewModel) {
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer,
                        FrequencySlotDetailsFragment.newInstanceForEdit(
                                pluginContext,
                                activityContext,
                                frequencySlotViewModel.getId(),
                                frequencySlotViewModel.getFrequencySlot().getName()),
                        "FrequencySlotDetailsFragment")
                .addToBackStack("FrequencySlotDetailsFragment")
                .commit();
    }

    /**
     * A long press on a row's detail area takes the same presenter path as a long press on the
     * list item.
     */
    @Override
    public void frequencyDetailLongClicked(FrequencyViewModel frequencySlotViewModel) {
        presenter.onFrequencyLongClicked(frequencySlotViewModel);
    }

    /**
     * Fires when the details or deploy screen is pushed or popped, so the presenter can react, for
     * example after returning from an edit.
     */
    @Override
    public void onBackStackChanged() {
        presenter.onBackStackChanged();
    }
}
