package com.taldera.atak.settings.diagnostics;

import android.net.Uri;

import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.TaldeRa;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.managers.GTDiagnosticLogManager;
import com.taldera.atak.plugin.R;
import com.taldera.modules.core.user.UserDataStore;

import java.sql.Timestamp;
import java.util.List;

/**
 * Presenter for the logs list in the diagnostics screen
 */
class DiagnosticsPresenter implements GTDiagnosticLogManager.DiagnosticLogListener {

    /**
     * The reference to the log manager
     */
    private final GTDiagnosticLogManager diagnosticLogManager;

    /**
     * The view for this presenter
     */
    private DiagnosticsView view;

    // ******************************************* INITIALIZER ******************************************* //
    DiagnosticsPresenter() {
        // Registers as a listener at construction. Only detachView unregisters it, so every
        // presenter must be detached.
        this.diagnosticLogManager = GTDiagnosticLogManager.getInstance();
        this.diagnosticLogManager.addLogListener(this);
    }


    /**
     * Attaches a given {@link DiagnosticsView} view to this presenter.
     *
     * @param view The given {@link DiagnosticsView} view.
     */
    void attachView(DiagnosticsView view) {
        this.view = view;
        // The dialog is shown before the async load starts, and the callback hides it.
        view.showProgressDialog();
        this.diagnosticLogManager.getRecentSegmentedLogsAsync(new GTDiagnosticLogManager.LogSegmentListener() {
            @Override
            public void onLogsSegmented(List<String> logs) {
                // The load may finish after detachView, so a null view means the result is
                // dropped.
                if (DiagnosticsPresenter.this.view != null) {
                    DiagnosticsPresenter.this.view.hideProgressDialog();
                    DiagnosticsPresenter.this.view.showDiagnosticLog(logs);
                    DiagnosticsPresenter.this.view.messageIdEnabledChanged(DiagnosticsPresenter.this.diagnosticLogManager.getEnableMessageId());
                }
            }
        });

    }

    /**
     * The listener is removed before the view is cleared so later log events are not routed here.
     */
    void detachView() {
        this.diagnosticLogManager.removeLogListener(this);
        this.view = null;
    }

    void setMessageIdEnabled (boolean isEnabled) {
        diagnosticLogManager.setEnableMessageId(isEnabled);
    }

    /***
     * Clear all logs
     */
    void onClearLogs() {
        this.diagnosticLogManager.clearLogFile();
    }

    /***
     * Send logs by e-mail
     */
    void onSendLogs() {
        view.openSendLogsEmail();
    }

    /***
     * Request bluetooth stats
     */
    void onRequestBluetoothStats() {
        this.diagnosticLogManager.onRequestBluetoothStats();
    }

    /***
     * Resets the bluetooth stats
     */
    void onResetBluetoothStats() {
        this.diagnosticLogManager.onResetBluetoothStats();
    }

    /**
     * Called by the log manager with the full list, which replaces what is shown.
     */
    @Override
    public void onLogUpdated(List<String> logs) {
        view.showDiagnosticLog(logs);
    }

    /**
     * Called by the log manager for each single new entry.
     */
    @Override
    public void onLogAdded(String log) {
        view.addDiagnosticLog(log);
    }

    /***
     * Starts/ stops the periodic logging
     */
    public void sendPeriodicLog(boolean isEnable) {
        if (isEnable) {
            diagnosticLogManager.startPeriodicLocationLogging();
        } else {
            diagnosticLogManager.stopPeriodicLocationLogging();
        }
    }

    /***
     * Tells whether periodic logging is enabled or not
     */
    public boolean isPeriodicLoggingEnabled() {
        return diagnosticLogManager.getExtendedLoggingPreference();
    }

    /***
     * Sets the interval time period
     */
    public void setIntervalTime(int value) {
        diagnosticLogManager.updateIntervalTime(value);
    }

    /***
     * Gets the interval time period
     */
    public int getIntervalTime() {
        return diagnosticLogManager.getIntervalTime();
    }

    /***
     * Saves whether the dashboard is shown
     */
    public void showDashboard(boolean isEnabled) {
        diagnosticLogManager.saveShowDashboardPreference(isEnabled);
    }

    /***
     * Is the dashboard visible or not
     */
    public boolean isDashboardEnabled() {
        return diagnosticLogManager.getShowDashboardPreference();
    }

    public int getPliMessageCountForSpecifiedInterval() {
        return diagnosticLogManager.getPliMessageCountForSpecifiedInterval();
    }

    public int getChatMessageCountForSpecifiedInterval() {
        return diagnosticLogManager.getChatMessageCountForSpecifiedInterval();
    }

    /***
     * Starts/ stops the enhanced logging
     */
    public void setEnhancedLoggingPreference(boolean isEnable) {
        if (isEnable) {
            diagnosticLogManager.startEnhancedLogging();
            // A marker line is written to the log at each switch, so the log shows where enhanced
            // logging began or ended.
            diagnosticLogManager.addLog("\n" + TaldeRaMapComponent.getPluginContext().getString(R.string.enhanced_logging_enabled_log));
        } else {
            diagnosticLogManager.stopEnhancedLogging();
            diagnosticLogManager.addLog("\n" + TaldeRaMapComponent.getPluginContext().getString(R.string.enhanced_logging_disabled_log));
        }
    }

    /***
     * generates the file name
     */
    public String generateFileName() {
        // Shape is diagnostic_<callsign>_<gid>_<Timestamp.toString()>. The timestamp part contains
        // a space and colons. Callers add ".log".
        UserDataStore userDataStore = new UserDataStore(TaldeRa.INSTANCE.getContext());
        Long userGid = userDataStore.getCurrentUser().getGid();

        return "diagnostic_" + MapView.getMapView().getDeviceCallsign() + "_" + userGid + "_" + new Timestamp(System.currentTimeMillis()).toString();
    }

    /**
     * showDialog is false on the save-and-clear path because that flow shows its own alert
     * afterwards.
     */
    void onSaveLogs(Uri uri, boolean showDialog) {
        diagnosticLogManager.saveLogs(uri);
        if (showDialog) {
            view.showLogsSavedToDownloadsFolderDialog();
        }
    }

    /**
     * View for this presenter
     */
    interface DiagnosticsView {

        /**
         * Show the diagnostic logs
         *
         * @param logs
         */
        void showDiagnosticLog(List<String> logs);

        void messageIdEnabledChanged(boolean isEnable);

        /**
         * Add a diagnostic log
         *
         * @param logs
         */
        void addDiagnosticLog(String logs);

        /***
         * Open intent to send logs
         */
        void openSendLogsEmail();

        /**
         * Show a progress dialog
         */
        void showProgressDialog();

        /**
         * Hide a progress dialog
         */
        void hideProgressDialog();

        /**
         * Shows a dialog where it informs the user the logs have been saved to the downloads directory
         */
        void showLogsSavedToDownloadsFolderDialog();
    }

}
