/*
 * Shows the diagnostic log in a scrolling list, with menu actions to clear, save, email and turn
 * enhanced logging on or off, and hands the log work to DiagnosticsPresenter. onCreateView creates
 * the presenter and attaches the fragment as its view. The presenter then shows a progress dialog,
 * loads recent logs asynchronously and pushes them back through showDiagnosticLog, while single
 * new entries arrive through addDiagnosticLog. Saving goes through the system document picker, and
 * the request code returned to onActivityResult decides whether the save is followed by clearing
 * the logs and enabling enhanced logging. onDestroyView detaches the presenter, which also
 * unregisters it from the log manager.
 */
package com.taldera.atak.settings.diagnostics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.util.a;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.managers.GTDataManager;
import com.taldera.atak.managers.GTDiagnosticLogManager;
import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;
import com.taldera.atak.views.GTListView;

import java.io.File;
import java.util.List;

import plugin.android.support.v4.content.FileProvider;

/**
 * Displays the diagnostic logs
 */
public class DiagnosticsFragment extends GTBaseFragment implements View.OnClickListener, DiagnosticsPresenter.DiagnosticsView, GTActionBar.GTActionBarListener {

    /**
     * Request codes let onActivityResult tell a plain save (1) apart from the save that comes
     * before clearing the logs and enabling enhanced logging (2).
     */
    private static final int SAVE_LOG_FILE_REQUEST_CODE = 1;
    private static final int SAVE_AND_CLEAR_LOG_FILE_REQUEST_CODE = 2;

    /**
     * The presenter for this fragment
     */
    private DiagnosticsPresenter presenter;

    /**
     * The main list view for the Diagnostics
     */
    private GTListView diagnosticsListView;

    /**
     * The view that is pressed in order to scroll to the top
     */
    private View upButtonLayout;

    /**
     * The view that is pressed in order to scroll down to the bottom
     */
    private View downButtonLayout;

    /***
     * ArrayAdapter used to display log strings
     */
    private LogAdapter arrayAdapter;

    /***
     * TextView for the the change interval
     */
    private TextView intervalEditText;

    /***
     * The top level view of this fragment
     */
    private View view;

    /**
     * Progress dialog for showing when logs are loading
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater cinflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through pluginContext rather than the supplied inflater, so the layout and its
        // resources resolve against the plugin's context.
        View view = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_diagnostics, container, false);

        // Setup the views and click listeners
        setupViews(view);
        setupClickListeners();
        // The presenter must exist before onViewCreated, which asks it for the periodic logging
        // state when building the action bar.
        presenter = new DiagnosticsPresenter();
        // Attaching shows the progress dialog and starts the asynchronous load of recent logs, so
        // the list and adapter must already be set up by setupViews.
        presenter.attachView(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.view = view;
        setupActionBar(view, presenter.isPeriodicLoggingEnabled());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        Intent intent = new Intent("com.taldera.atak.components.GTDropDownReceiver.SHOW_PLUGIN");
        AtakBroadcast.a().a(intent);
        return true;
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the presenter is detached, so a load still running cannot
        // leave a spinner on screen. Detaching clears the presenter's view, so the load callback
        // then does nothing.
        dismissProgressDialog();
        presenter.detachView();
        presenter = null;
        super.onDestroyView();
    }

    /**
     * Callers must use this factory: pluginContext is used for resources and inflation, and
     * activityContext for dialogs and intents. Neither is set by the default constructor.
     */
    public static DiagnosticsFragment newInstance(Context pluginContext, Context activityContext) {
        DiagnosticsFragment fragment = new DiagnosticsFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = activityContext;
        return fragment;
    }

    @Override
    public void onGTOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear_logs:
                showClearLogsDialog();
                break;
            case R.id.action_save_logs:
                // The suggested name is the presenter's generated name with ".log" appended. The
                // chosen URI comes back to onActivityResult under request code 1.
                String fileName = presenter.generateFileName() + ".log";
                createFile(fileName, SAVE_LOG_FILE_REQUEST_CODE);
                break;
            case R.id.action_request_bluetooth:
                presenter.onRequestBluetoothStats();
                break;
            case R.id.action_reset_blueooth:
                presenter.onResetBluetoothStats();
                break;
            case R.id.action_send_logs:
                presenter.onSendLogs();
                break;
            case R.id.periodic_log:
                // The menu item's title tells which state is shown. A title equal to the "off"
                // string passes false, so the alert offers to enable; any other title passes true
                // and offers to disable.
                if (item.getTitle().toString().equals(pluginContext.getString(R.string.enhanced_log_off))) {
                    showPeriodicLoggingAlert(false);
                } else {
                    showPeriodicLoggingAlert(true);
                }
        }
    }

    /**
     * Show clear logs dialog, ask them if they want to clear the logs
     */
    private void showClearLogsDialog() {
        // Clearing happens only on the positive button. Cancel has a null listener, so it just
        // closes the dialog.
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.clear_logs))
                .setMessage(pluginContext.getString(R.string.clear_data_message))
                .setPositiveButton(pluginContext.getString(R.string.clear), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onClearLogs();
                    }
                })
                .setNegativeButton(pluginContext.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Show alert to get confirmation for enable/disable enhanced logging
     */
    private void showPeriodicLoggingAlert(boolean enabled) {

        String title;
        String positiveString;

        // The strings default to the disable wording and switch to the enable wording only when
        // enabled is false.
        positiveString = pluginContext.getString(R.string.disable);
        title = pluginContext.getString(R.string.enhanced_log_disable_alert);

        if (!enabled) {
            positiveString = pluginContext.getString(R.string.enable);
            title = pluginContext.getString(R.string.enhanced_log_enable_alert);
        }

        // The chosen button label is captured as final so the click listener can compare it with
        // the enable string to decide which path to take.
        final String finalButton = positiveString;
        new AlertDialog.Builder(getActivity())
                .setTitle(pluginContext.getString(R.string.enhanced_logging))
                .setMessage(title)
                .setCancelable(true)
                .setNegativeButton(pluginContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(positiveString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Enabling does not happen here. It first goes through the clear-logs
                        // dialog, while disabling stops enhanced logging at once and rebuilds the
                        // menu in its "off" form.
                        if (finalButton.equals(pluginContext.getString(R.string.enable))) {
                            showClearLogsDialogForEnhancedLogs();
                        } else {
                            presenter.setEnhancedLoggingPreference(false);
                            setupActionBar(view, false);
                        }
                    }
                })
                .show();
    }

    /**
     * Opens the system file picker to create a new file for saving the logs.
     *
     * @param fileName    the suggested file name
     * @param requestCode the request code the result is delivered with
     */
    private void createFile(String fileName, int requestCode) {
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream.
        // EXTRA_TITLE only pre-fills the name, which the user may change.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Setup view references
     *
     * @param view The main view for the fragment
     */
    private void setupViews(View view) {
        upButtonLayout = view.findViewById(R.id.upButtonLayout);
        downButtonLayout = view.findViewById(R.id.downButtonLayout);
        diagnosticsListView = view.findViewById(R.id.diagnosticsListView);

        // The adapter is created empty. Rows are filled later by showDiagnosticLog and
        // addDiagnosticLog.
        arrayAdapter = new LogAdapter(pluginContext, R.layout.item_diagnostic_log);
        diagnosticsListView.setAdapter(arrayAdapter);
    }

    /**
     * Setup the click listeners
     */
    private void setupClickListeners() {
        upButtonLayout.setOnClickListener(this);
        downButtonLayout.setOnClickListener(this);
    }

    /**
     * Show clear logs dialog for enhanced logging, ask if they want to download the logs before they are cleared
     */
    private void showClearLogsDialogForEnhancedLogs() {

        // A one-element array lets the anonymous checkbox listener change the flag. It starts as
        // true and changes only when the box is toggled, so an untouched box leads to the download
        // path.
        final boolean[] isDownloadFileFlagEnabled = {true};
        View checkBoxView = View.inflate(pluginContext, R.layout.checkbox, null);
        CheckBox checkBox = checkBoxView.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDownloadFileFlagEnabled[0] = isChecked;
            }
        });

        String title;
        String positiveString;
        String message;

        message = pluginContext.getString(R.string.clear_data_message_for_enhanced_log);
        title = pluginContext.getString(R.string.clear_logs);
        positiveString = pluginContext.getString(R.string.clear);

        checkBox.setText(pluginContext.getString(R.string.download_log_checkbox_text));

        AlertDialog dialog = new AlertDialog.Builder(activityContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveString, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (isDownloadFileFlagEnabled[0]) {
                            String fileName = presenter.generateFileName() + ".log";
                            // Choosing to download only opens the picker here. Clearing and
                            // enabling are deferred to onActivityResult with request code 2, so
                            // cancelling the picker leaves logs and settings unchanged.
                            createFile(fileName, SAVE_AND_CLEAR_LOG_FILE_REQUEST_CODE);
                        } else {
                            // Without a download, the logs are cleared before enhanced logging
                            // starts, so the "enabled" entry the presenter adds lands in the
                            // now-empty log.
                            presenter.onClearLogs();
                            presenter.setEnhancedLoggingPreference(true);
                            setupActionBar(view, true);
                            showEnhancedLogsEnabledAlert();
                        }
                    }
                })
                .setNegativeButton(pluginContext.getString(R.string.cancel), null)
                .create();
        // The checkbox view is attached after create() but before show(), so it appears inside the
        // dialog.
        dialog.setView(checkBoxView);

        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // The result data contains a URI for the document the user selected.
        if (resultCode == Activity.RESULT_OK) {
            // A cancelled picker, missing data or a null URI is silently ignored, so nothing is
            // saved or cleared.
            if (resultData != null) {
                Uri uri = resultData.getData();

                if (uri != null) {
                    if (requestCode == SAVE_LOG_FILE_REQUEST_CODE) {
                        // The true argument makes the presenter show the "logs saved" dialog after
                        // asking the log manager to save.
                        presenter.onSaveLogs(uri, true);
                    } else if (requestCode == SAVE_AND_CLEAR_LOG_FILE_REQUEST_CODE) {
                        // The save is requested before clearing, so the file is meant to hold the
                        // logs as they were. No saved dialog is shown here; the enhanced-logging
                        // alert follows instead.
                        presenter.onSaveLogs(uri, false);
                        presenter.onClearLogs();
                        presenter.setEnhancedLoggingPreference(true);
                        setupActionBar(view, true);
                        showEnhancedLogsEnabledAlert();
                    }
                }
            }
        }
    }

    /**
     * Show success message when logs are enabled
     */
    private void showEnhancedLogsEnabledAlert() {
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.enhanced_diagnostic_log))
                .setMessage(pluginContext.getString(R.string.enhanced_diagnostic_log_message))
                .setNeutralButton(pluginContext.getString(R.string.alert_ok), null)
                .show();
    }

    /**
     * Showing the pop up menu to adjust the periodic location log interval
     */
    private void showEditIntervalPopup() {
        int intervalTime = presenter.getIntervalTime();
        final EditText editText = new EditText(activityContext);
        // The stored interval is in milliseconds and shown in minutes. For example, 90000 becomes
        // 90 after integer division by 1000, then 1.5 after division by 60.0.
        editText.setText("" + intervalTime / 1000 / 60.0);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.change_interval_popup))
                .setView(editText)
                .setPositiveButton(pluginContext.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The reverse conversion turns minutes back into milliseconds. For
                            // example, 1.5 × 60 × 1000 = 90000. The cast to int drops any
                            // fractional milliseconds.
                            double value = (Double.parseDouble(editText.getText().toString()) * 60) * 1000;
                            presenter.setIntervalTime((int) value);
                            intervalEditText.setText(" " + editText.getText().toString());
                        } catch (NumberFormatException nfe) {
                            // Text that does not parse as a double leaves the interval unchanged
                            // and only shows a toast.
                            GTUtils.showToast(pluginContext.getString(R.string.valid_time_interval));
                        }
                    }
                })
                .setNegativeButton(pluginContext.getString(R.string.cancel), null)
                .show();
    }

    @Override
    public void messageIdEnabledChanged(boolean isEnabled) {
        // Do nothing
    }

    /**
     * Setup the sub action toolbar for this fragment
     *
     * @param view The top level view for this fragment
     */
    private void setupActionBar(View view, boolean isPeriodicLoggingEnabled) {

        // Each menu resource differs by logging state, which is how the periodic_log item's title
        // reflects the current setting.
        int menuResId = isPeriodicLoggingEnabled ? R.menu.dignostic_menu_on : R.menu.diagnostics_menu_off;

        // A new action bar is built on every call, so after a toggle the menu is rebuilt with the
        // matching resource rather than edited in place.
        actionBar = new GTActionBar(pluginContext)
                .setLayout(view)
                .setTitle(pluginContext.getString(R.string.diagnostics))
                .showQRCodeButton(View.GONE)
                .showMenuButton(View.VISIBLE)
                .showNextButton(View.GONE)
                .inflateMenu(menuResId)
                .onGTOptionsClickListener(this);

    }

    /**
     * Dismisses the loading dialog
     */
    private void dismissProgressDialog() {
        // The null check lets this run any number of times, for example from both
        // hideProgressDialog and onDestroyView.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onQRCodeButtonClicked() {
        // Do nothing
    }

    @Override
    public void nextButtonClicked() {
        // Do nothing
    }

    @Override
    public void onClick(View v) {
        // The two layouts are compared by identity, and clicks from any other view are ignored.
        if (v == upButtonLayout) {
            diagnosticsListView.scrollToTop();
        } else if (v == downButtonLayout) {
            diagnosticsListView.scrollToBottom();
        }
    }

    @Override
    public void showDiagnosticLog(List<String> logs) {
        // The full list replaces the adapter contents and then jumps to the newest entry at the
        // bottom.
        arrayAdapter.clear();
        arrayAdapter.addAll(logs);
        diagnosticsListView.scrollToBottom();
    }

    @Override
    public void addDiagnosticLog(String message) {
        arrayAdapter.add(message);

        // The list follows new entries only when it is already at the bottom, so a user reading
        // older entries is not pulled away.
        if (diagnosticsListView.isScrolledToBottom()) {
            diagnosticsListView.scrollToBottom();
        }

    }

    @Override
    public void openSendLogsEmail() {
        // The log manager's export string is written to a file named like the saved logs, and that
        // file becomes the email attachment.
        File textFile = GTDataManager.getExportFile(presenter.generateFileName(), ".log",
                GTDiagnosticLogManager.getInstance().getExportString());
        sendEmail(textFile);
    }

    private void sendEmail(File file) {
        String[] address = {"support@mail.example"};
        // The version text is built from three retrieved values and placed into the email body
        // template.
        String versionInfo = pluginContext.getString(R.string.atak_core_version_name_build, GTUtils.retrieveATAKVersion(),
                GTUtils.retrieveCurrentVersion(), GTUtils.retrieveCurrentBuild());
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, address);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, pluginContext.getString(R.string.diagnostics_subject));
        emailIntent.putExtra("TITLE", pluginContext.getString(R.string.diagnostics_send_email));
        emailIntent.putExtra(Intent.EXTRA_TEXT, pluginContext.getString(R.string.diagnostics_email_message, versionInfo));

        // The attachment is used only if the file exists and can be read. Otherwise a toast is
        // shown and no email intent is started.
        if (file.exists() && file.canRead()) {
            Uri uri = FileProvider.a(activityContext, a.e() + ".provider", file);

            // The read-permission flag lets the receiving mail app open the content URI without
            // file access of its own.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.setDataAndType(uri, activityContext.getContentResolver().getType(uri));
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // With no app able to handle ACTION_SEND, the exception is caught and replaced by a
            // toast.
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activityContext, "There is no email client installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Attachment Error", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void showProgressDialog() {
        // Any earlier dialog is dismissed first, so only one progress dialog is referenced and
        // shown at a time. It cannot be cancelled, so it stays until hideProgressDialog or
        // onDestroyView.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(activityContext);
        progressDialog.setTitle(pluginContext.getString(R.string.please_wait));
        progressDialog.setMessage(pluginContext.getString(R.string.loading_logs));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    public void showLogsSavedToDownloadsFolderDialog() {
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.diagnostic_logs_saved_title))
                .setMessage(pluginContext.getString(R.string.diagnostic_logs_saved_message))
                .setNegativeButton(pluginContext.getString(R.string.dismiss), null)
                .show();
    }
}
