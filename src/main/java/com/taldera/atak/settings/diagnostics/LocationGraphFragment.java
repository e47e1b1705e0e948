/*
 * Plots logged location updates as points of receive time against a call sign index, and lets the
 * user clear the log or email a CSV export of it. Points whose sender GID the presenter matches to
 * the device's own user are drawn as blue triangles, and all other points as red dots. The
 * fragment only draws. onCreateView builds a LocationGraphPresenter and attaches itself as that
 * presenter's view, and onViewCreated sets up the action bar and then calls presenter.onCreate.
 * The presenter then calls back setupGraph, updateCallSignCount and the show methods. Y values are
 * call sign indices from GTLocationLogManager, and both the axis labels and the tap toast turn
 * them back into call signs.
 */
package com.taldera.atak.settings.diagnostics;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.util.a;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.managers.GTDataManager;
import com.taldera.atak.managers.GTLocationLogManager;
import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;
import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.PointsGraphSeries;
import com.jjoe64.graphview.series.Series;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import plugin.android.support.v4.content.FileProvider;

/**
 * Displays location data on a graph based on sender call sign vs time received.
 */

public class LocationGraphFragment extends GTBaseFragment implements LocationGraphPresenter.LocationGraphView,
        GTActionBar.GTActionBarListener, OnDataPointTapListener {

    /*  Padding in milliseconds added to both ends of the graph's X-axis, so plotted points are placed
        in between the edges.
     */
    private final static int DEFAULT_X_AXIS_MILLISECONDS_PADDING = 600000;
    private static final String TAG = "LocationGraphFragment";

    /**
     * Created fresh for each view in onCreateView and set to null in onDestroyView, so menu and
     * dialog callbacks only work while the view exists.
     */
    private LocationGraphPresenter presenter;
    /**
     * Held so onDestroyView can dismiss the clear confirmation dialog.
     */
    private AlertDialog clearGraphsDialog;
    private GraphView graphView;
    /**
     * Built in setupGraph, so it stays null until the presenter has called that; it holds only the
     * current user's points.
     */
    private PointsGraphSeries<DataPoint> userLocationSeries;
    private PointsGraphSeries<DataPoint> otherLocationSeries;
    /**
     * Fetched through getInstance, as the presenter does; it maps call signs to the integer Y
     * values and supplies the export text.
     */
    private GTLocationLogManager locationLogManager;

    /**
     * Formats only hours, minutes and seconds, so X-axis labels carry no date.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);

    public LocationGraphFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through pluginContext rather than the supplied inflater, so the layout is
        // looked up in the plugin's own resources.
        View view = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_location_graph, container, false);
        this.graphView = view.findViewById(R.id.graphView);
        this.locationLogManager = GTLocationLogManager.getInstance();
        this.presenter = new LocationGraphPresenter();
        // The presenter is attached here, but presenter.onCreate waits until onViewCreated has
        // built the action bar.
        this.presenter.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This has to run before presenter.onCreate, because updateCallSignCount writes the title
        // through actionBar.
        setupActionBar(view);
        super.onViewCreated(view, savedInstanceState);
        this.presenter.onCreate();
    }

    /**
     * setupActionBar hides the next and QR buttons, so these listener callbacks have nothing to
     * do.
     */
    @Override
    public void nextButtonClicked() {

    }

    @Override
    public void onQRCodeButtonClicked() {

    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled after the broadcast is sent.
        Intent intent = new Intent("com.taldera.atak.components.GTDropDownReceiver.SHOW_PLUGIN");
        AtakBroadcast.a().a(intent);
        return true;
    }

    @Override
    public void onDestroyView() {
        // detachView unregisters the log listener and clears the presenter's view, so log updates
        // stop reaching this fragment once its views are gone.
        this.presenter.detachView();
        this.presenter = null;
        if (this.clearGraphsDialog != null) {
            this.clearGraphsDialog.dismiss();
            this.clearGraphsDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * The no-argument constructor leaves both contexts unset, so instances need this factory
     * before they are shown.
     */
    public static LocationGraphFragment newInstance(Context pluginContext, Context activityContext) {
        LocationGraphFragment fragment = new LocationGraphFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = activityContext;
        return fragment;
    }

    private void setupActionBar(View view) {
        this.actionBar = new GTActionBar(this.pluginContext)
                .setLayout(view)
                .setTitle(this.pluginContext.getString(R.string.location_graph))
                .showQRCodeButton(View.GONE)
                .showMenuButton(View.VISIBLE)
                .showNextButton(View.GONE)
                .inflateMenu(R.menu.location_graph_menu)
                .onGTOptionsClickListener(this);
    }

    @Override
    public void setupGraph() {
        // X values are epoch milliseconds, rendered as HH:mm:ss. Y values are call sign indices.
        this.graphView.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter() {
            @Override
            public String formatLabel(double value, boolean isValueX) {
                if (isValueX) {
                    return sdf.format(new Date((long) value));
                } else {
                    int intLabel = (int) value;
                    String label = LocationGraphFragment.this.locationLogManager.getCallSignForIndex(intLabel);
                    // Only whole Y values get a name. For example, 2.0 becomes the call sign at
                    // index 2, while 2.5 truncates to 2, fails the equality test and shows blank.
                    // An index with no call sign also shows blank.
                    return intLabel == value && label != null ? label : "";
                }
            }
        });
        // The padding is 600000 ms, which is ten minutes. The initial window therefore runs from
        // ten minutes before to ten minutes after the moment of setup.
        this.graphView.getViewport().setXAxisBoundsManual(true);
        this.graphView.getViewport().setMinX(System.currentTimeMillis() - DEFAULT_X_AXIS_MILLISECONDS_PADDING);
        this.graphView.getViewport().setMaxX(System.currentTimeMillis() + DEFAULT_X_AXIS_MILLISECONDS_PADDING);
        // Only the lower Y bound is fixed here; updateCallSignCount sets the upper bound.
        this.graphView.getViewport().setMinY(0);
        this.graphView.getViewport().setScalable(true);
        // Both series are created but not yet added to the graph; the show methods add each one
        // when it first gets data.
        this.userLocationSeries = new PointsGraphSeries<>();
        this.userLocationSeries.setOnDataPointTapListener(this);
        this.userLocationSeries.setShape(PointsGraphSeries.Shape.TRIANGLE);
        this.userLocationSeries.setColor(Color.BLUE);
        this.otherLocationSeries = new PointsGraphSeries<>();
        this.otherLocationSeries.setOnDataPointTapListener(this);
        this.otherLocationSeries.setShape(PointsGraphSeries.Shape.POINT);
        this.otherLocationSeries.setColor(Color.RED);
    }

    @Override
    public void updateCallSignCount(int callSignCount) {
        String baseString = this.pluginContext.getString(R.string.location_graph);
        // With three call signs, the Y range becomes 0 to 3 with three vertical labels.
        this.graphView.getViewport().setMaxY(callSignCount);
        this.graphView.getGridLabelRenderer().setNumVerticalLabels(callSignCount);
        String titleString;
        // A count of exactly 1 uses the singular node string; every other count, including 0, uses
        // the plural.
        if (callSignCount == 1) {
            titleString = "(" + callSignCount + " " + this.pluginContext.getString(R.string.node) + ") " + baseString;
        } else {
            titleString = "(" + callSignCount + " " + this.pluginContext.getString(R.string.nodes) + ") " + baseString;
        }
        this.actionBar.setTitle(titleString);
    }

    @Override
    public void clearGraphData() {
        // Only the graph's series list is emptied. The series objects remain, so the next show
        // call re-adds them through the contains check.
        this.graphView.removeAllSeries();
    }

    @Override
    public void showUserDataPoints(DataPoint[] dataPoints) {
        this.userLocationSeries.resetData(dataPoints);
        // resetData replaces the points on each update, and the contains check keeps the same
        // series from being added twice.
        if (!this.graphView.getSeries().contains(this.userLocationSeries)) {
            this.graphView.addSeries(this.userLocationSeries);
        }
    }

    @Override
    public void showOtherUserDataPoints(DataPoint[] dataPoints) {
        this.otherLocationSeries.resetData(dataPoints);
        if (!this.graphView.getSeries().contains(this.otherLocationSeries)) {
            this.graphView.addSeries(this.otherLocationSeries);
        }
    }

    @Override
    public void scrollGraphToEnd() {
        this.graphView.getViewport().scrollToEnd();
    }

    @Override
    public void showClearGraphsConfirmationDialog() {
        // The dialog is stored so onDestroyView can dismiss it. Only yes reaches the presenter,
        // and no just closes the dialog.
        this.clearGraphsDialog = new AlertDialog.Builder(this.activityContext)
                .setTitle(this.pluginContext.getString(R.string.rssi_scan_clear_title))
                .setMessage(this.pluginContext.getString(R.string.rssi_scan_clear_message))
                .setPositiveButton(this.pluginContext.getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LocationGraphFragment.this.presenter.onClearGraphsConfirmed();
                    }
                })
                .setNegativeButton(this.pluginContext.getString(R.string.alert_no), null)
                .show();
    }

    @Override
    public void openExportedLogData() {
        // Writes the manager's export string to a location_log CSV file through GTDataManager,
        // then hands that file to sendEmail.
        File export = GTDataManager.getExportFile("location_log", ".csv", this.locationLogManager.getExportString());
        sendEmail(export);
    }

    private void sendEmail(File file) {
        // The recipient list is a single fixed address.
        String[] TO = {"support@company.example"};
        // The body is the core, plugin version and build information formatted into one string
        // resource.
        String versionText = this.pluginContext.getString(R.string.atak_core_version_name_build,
                GTUtils.retrieveATAKVersion(),
                GTUtils.retrieveCurrentVersion(),
                GTUtils.retrieveCurrentBuild());

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        // The subject string resource is formatted with the current date and time.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.pluginContext.getString(R.string.location_graph_subject, new Date()));
        emailIntent.putExtra(Intent.EXTRA_TEXT, versionText);
        emailIntent.putExtra("TITLE", this.pluginContext.getString(R.string.location_graph_export));
        // Despite its name, this flag is true when the file is missing or unreadable. In that case
        // only an error toast appears and no intent is started.
        boolean sendByAndroidSharing = !file.exists() || !file.canRead();
        if (sendByAndroidSharing) {
            Toast.makeText(this.getActivity(), "Attachment Error", Toast.LENGTH_SHORT).show();
        } else {
            // The authority is the string returned by a.e() with ".provider" appended.
            String authority = a.e() + ".provider";
            Uri uri = FileProvider.a(this.activityContext, authority, file);
            emailIntent.addFlags(1);
            emailIntent.setDataAndType(uri, this.activityContext.getContentResolver().getType(uri));
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // If no installed app handles ACTION_SEND, a toast is shown instead of throwing.
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this.activityContext, "There is no email client installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onGTOptionsItemSelected(MenuItem item) {
        // Menu ids other than these two are ignored.
        switch (item.getItemId()) {
            case R.id.action_clear_graphs: {
                this.presenter.onClearGraphs();
                break;
            }
            case R.id.action_export: {
                this.presenter.onExportClicked();
                break;
            }
        }
    }

    @Override
    public void onTap(Series series, DataPointInterface dataPoint) {
        // Y is truncated to the call sign index and X is the receive time in milliseconds; for
        // example, a point at Y 1 yields "<call sign at index 1> at <date>".
        String callsign = this.locationLogManager.getCallSignForIndex((int) dataPoint.getY());
        GTUtils.showToast(String.format(Locale.US, "%s at %s", callsign, new Date((long) dataPoint.getX())));
    }
}
