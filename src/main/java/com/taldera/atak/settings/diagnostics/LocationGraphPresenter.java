/*
 * Reads the location log, splits the entries into the current user's points and other senders'
 * points, and pushes both sets to a LocationGraphView. The fragment calls attachView, then
 * onCreate, and finally detachView. onCreate sets up the graph once, draws the current log and
 * then registers for log updates, and each update redraws everything from the sorted log.
 */
package com.taldera.atak.settings.diagnostics;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.atak.managers.GTLocationLogManager;
import com.taldera.atak.model.LocationLogData;
import com.taldera.modules.core.user.UserDataStore;
import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;
import java.util.List;

class LocationGraphPresenter implements
        GTLocationLogManager.LocationLogListener {

    /**
     * The fragment implements these callbacks, and only this presenter invokes them.
     */
    interface LocationGraphView {

        void setupGraph();

        void updateCallSignCount(int callSignCount);

        void clearGraphData();

        void showUserDataPoints(DataPoint[] dataPoints);

        void showOtherUserDataPoints(DataPoint[] dataPoints);

        void openExportedLogData();

        void showClearGraphsConfirmationDialog();

        void scrollGraphToEnd();
    }

    private final GTLocationLogManager locationLogManager = GTLocationLogManager.getInstance();
    private final UserDataStore userDataStore = new UserDataStore(TaldeRa.INSTANCE.getContext());
    private LocationGraphView view;

    /**
     * Guards setupGraph so it runs at most once per presenter instance, even if the set-up step is
     * reached again.
     */
    private boolean didSetupGraph;

    void attachView(LocationGraphView view) {
        this.view = view;
    }

    /**
     * The listener is removed before the view is cleared, so no further update tries to redraw
     * this view.
     */
    void detachView() {
        this.locationLogManager.removeLogListener(this);
        this.view = null;
    }

    /**
     * Setup must come first, because the show methods write into the series that setupGraph
     * creates. The listener is added only after the first draw.
     */
    void onCreate() {
        this.setupGraphIfNecessary();
        this.createAndShowDataPoints();
        this.locationLogManager.addLogListener(this);
    }

    void onClearGraphs() {
        this.view.showClearGraphsConfirmationDialog();
    }

    /**
     * The view is emptied before the log file is cleared.
     */
    void onClearGraphsConfirmed() {
        this.view.clearGraphData();
        this.locationLogManager.clearLogFile();
    }

    void onExportClicked() {
        this.view.openExportedLogData();
    }

    private void setupGraphIfNecessary() {
        if (!this.didSetupGraph && this.view != null) {
            this.view.setupGraph();
            this.didSetupGraph = true;
        }
    }

    private void createAndShowDataPoints() {
        List<LocationLogData> locationLogEntries = this.locationLogManager.getLocationUpdatesSorted();
        List<DataPoint> currentUserPoints = new ArrayList<>();
        List<DataPoint> otherUserPoints = new ArrayList<>();

        for (int i = 0; i < locationLogEntries.size(); i++) {
            LocationLogData log = locationLogEntries.get(i);
            boolean isCurrentUserGid = this.userDataStore.isCurrentUserGid(log.senderGid);
            // X is the receive timestamp and Y is the call sign's index. For example, an entry
            // from the call sign at index 2 received at time t plots at (t, 2).
            DataPoint dataPoint = new DataPoint(log.receivedTimestamp, this.locationLogManager.getIndexForCallSign(log.callsign));
            if (isCurrentUserGid) {
                currentUserPoints.add(dataPoint);
            } else {
                otherUserPoints.add(dataPoint);
            }
        }

        DataPoint[] currentUserDataPoints = new DataPoint[currentUserPoints.size()];
        currentUserPoints.toArray(currentUserDataPoints);

        DataPoint[] otherUserDataPoints = new DataPoint[otherUserPoints.size()];
        otherUserPoints.toArray(otherUserDataPoints);

        // The call sign count is set before the points, so the Y range fits them. An empty list
        // skips its show call and leaves that series as it was.
        this.view.updateCallSignCount(this.locationLogManager.getCallSignCount());
        if (currentUserDataPoints.length > 0) {
            this.view.showUserDataPoints(currentUserDataPoints);
        }
        if (otherUserDataPoints.length > 0) {
            this.view.showOtherUserDataPoints(otherUserDataPoints);
        }
        this.view.scrollGraphToEnd();
    }

    @Override
    public void onLogUpdated() {
        // Updates that arrive while no view is attached are dropped, since createAndShowDataPoints
        // calls the view without a null check.
        if (this.view != null) {
            this.createAndShowDataPoints();
        }
    }
}
