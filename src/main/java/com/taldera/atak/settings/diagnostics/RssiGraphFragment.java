/*
 * Shows RSSI scan graphs for a chosen band, with frequency on X and signal level in dB on Y. It
 * forwards band choice, clearing and dialog answers to an RssiGraphPresenter and draws whatever
 * series the presenter hands back. The fragment creates and attaches the presenter in
 * onCreateView, builds the action bar in onViewCreated and then calls presenter.onCreate. On
 * teardown it calls onDestroy, then detachView, and dismisses any open dialogs. Control channel,
 * data channel and peer channel bar series are added only when they hold data, and each scan and
 * peak line gets its own colour.
 */
package com.taldera.atak.settings.diagnostics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.atakmap.android.ipc.AtakBroadcast;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;
import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.util.Locale;

/**
 * Displays the RSSI scan graphs and responds to band selection, legend toggling and clearing of the graphs.
 */
public class RssiGraphFragment extends GTBaseFragment implements RssiGraphPresenter.RssiGraphView,
        GTActionBar.GTActionBarListener {

    /**
     * Set while the band choice dialog is open, and cleared by each of its buttons, so
     * onDestroyView only dismisses a dialog that is still showing.
     */
    private AlertDialog scanBandDialog;

    /**
     * Held so onDestroyView can dismiss the clear confirmation dialog.
     */
    private AlertDialog clearGraphsDialog;

    private RssiGraphPresenter presenter;
    private GraphView graphView;
    private View legendView;

    public RssiGraphFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_rssi_graph, container, false);
        this.graphView = view.findViewById(R.id.graphView);
        this.legendView = view.findViewById(R.id.legendLayout);
        this.presenter = new RssiGraphPresenter();
        // The presenter is attached here, but presenter.onCreate waits until onViewCreated has
        // built the action bar.
        this.presenter.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The action bar must exist before presenter.onCreate, so the title setters have something
        // to write to.
        setupActionBar(view);
        super.onViewCreated(view, savedInstanceState);
        this.presenter.onCreate();
    }

    @Override
    public void nextButtonClicked() {

    }

    @Override
    public void onQRCodeButtonClicked() {

    }

    @Override
    public boolean onBackPressed() {
        Intent intent = new Intent("com.taldera.atak.components.GTDropDownReceiver.SHOW_PLUGIN");
        AtakBroadcast.a().a(intent);
        return true;
    }

    @Override
    public void onDestroyView() {
        // The presenter gets onDestroy while this view is still attached, and only then is
        // detached and dropped.
        this.presenter.onDestroy();
        this.presenter.detachView();
        this.presenter = null;
        if (this.scanBandDialog != null) {
            this.scanBandDialog.dismiss();
            this.scanBandDialog = null;
        }
        if (this.clearGraphsDialog != null) {
            this.clearGraphsDialog.dismiss();
            this.clearGraphsDialog = null;
        }
        super.onDestroyView();
    }

    public static RssiGraphFragment newInstance(Context pluginContext, Context activityContext) {
        RssiGraphFragment fragment = new RssiGraphFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = activityContext;
        return fragment;
    }

    private void setupActionBar(View view) {
        this.actionBar = new GTActionBar(this.pluginContext)
                .setLayout(view)
                .setTitle(this.pluginContext.getString(R.string.rssi_scan))
                .showQRCodeButton(View.GONE)
                .showMenuButton(View.VISIBLE)
                .showNextButton(View.GONE)
                .inflateMenu(R.menu.rssi_scan_menu)
                .onGTOptionsClickListener(this);
    }

    @Override
    public void showChooseScanBandDialog() {
        // The dialog cannot be cancelled, so the user must choose a band. The negative button
        // picks VHF and the positive button picks UHF.
        this.scanBandDialog = new AlertDialog.Builder(this.activityContext)
                .setTitle(this.pluginContext.getString(R.string.rssi_scan_title))
                .setCancelable(false)
                .setNegativeButton(this.pluginContext.getString(R.string.rssi_vhf), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RssiGraphFragment.this.presenter.onVhfBandSelected();
                        RssiGraphFragment.this.scanBandDialog = null;
                    }
                })
                .setPositiveButton(this.pluginContext.getString(R.string.rssi_uhf), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RssiGraphFragment.this.presenter.onUhfBandSelected();
                        RssiGraphFragment.this.scanBandDialog = null;
                    }
                })
                .show();
    }

    /**
     * The divisor that turns the X values, taken as kHz, into MHz for the labels.
     */
    private static final int MHZ_TO_KHZ_MULTIPLIER = 1000;

    @Override
    public void showUhfTitle() {
        this.actionBar.setTitle(this.pluginContext.getString(R.string.rssi_uhf_title));
    }

    @Override
    public void showVhfTitle() {
        this.actionBar.setTitle(this.pluginContext.getString(R.string.rssi_vhf_title));
    }

    @Override
    public void setupGraph(final double minX, double maxX) {
        this.graphView.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter() {
            @Override
            public String formatLabel(double value, boolean isValueX) {
                if (isValueX) {
                    // The cast comes before the integer division, so MHz is truncated. The step
                    // value is the first multiple of 5 MHz at or above minX. For example, with
                    // minX 136000, 136/5 = 27.2, which rounds up to 28 and gives 140. A label at
                    // 140500 truncates to 140, matches, and shows "140 MHz". A label at 150000
                    // shows "150.00".
                    int mhzValueRounded = (int) value / MHZ_TO_KHZ_MULTIPLIER;
                    double mhzValuePlusOnFrequencyStepValue = Math.ceil(minX / MHZ_TO_KHZ_MULTIPLIER / 5) * 5;
                    if (mhzValueRounded == mhzValuePlusOnFrequencyStepValue) {
                        return String.format(Locale.US, "%d MHz", mhzValueRounded);
                    } else {
                        return String.format(Locale.US, "%.2f", value / MHZ_TO_KHZ_MULTIPLIER);
                    }
                } else if (value == 0) {
                    return "0 dB";
                }
                return super.formatLabel(value, false);
            }
        });
        this.graphView.getViewport().setXAxisBoundsManual(true);
        // Both axes are bounded manually. X is fixed to the band limits passed in, and Y is fixed
        // to the range from -105 up to 0.
        this.graphView.getViewport().setYAxisBoundsManual(true);
        this.graphView.getViewport().setMinX(minX);
        this.graphView.getViewport().setMaxX(maxX);
        this.graphView.getViewport().setMaxY(0);
        this.graphView.getViewport().setMinY(-105);
        this.graphView.getViewport().setScalable(true);
    }

    @Override
    public void showFrequencyChannelsSeries(BarGraphSeries<DataPoint> controlChannelBars,
                                            BarGraphSeries<DataPoint> dataChannelBars,
                                            BarGraphSeries<DataPoint> peerChannelBars) {
        // An empty series is neither coloured nor added, so bands with no channels leave no series
        // on the graph.
        if (!controlChannelBars.isEmpty()) {
            controlChannelBars.setColor(this.pluginContext.getResources().getColor(R.color.control_channel));
            this.graphView.addSeries(controlChannelBars);
        }
        if (!dataChannelBars.isEmpty()) {
            dataChannelBars.setColor(this.pluginContext.getResources().getColor(R.color.data_channel));
            this.graphView.addSeries(dataChannelBars);
        }
        if (!peerChannelBars.isEmpty()) {
            peerChannelBars.setColor(this.pluginContext.getResources().getColor(R.color.control_data_channel));
            this.graphView.addSeries(peerChannelBars);
        }
    }

    @Override
    public void addLineGraphSeries(LineGraphSeries<DataPoint> series) {
        // Each scan line gets the scan colour and can later be removed on its own through
        // removeLineGraphSeries.
        series.setColor(this.pluginContext.getResources().getColor(R.color.scan));
        this.graphView.addSeries(series);
    }

    @Override
    public void removeLineGraphSeries(LineGraphSeries<DataPoint> series) {
        this.graphView.removeSeries(series);
    }

    @Override
    public void showPeakLineGraph(LineGraphSeries<DataPoint> series) {
        series.setColor(this.pluginContext.getResources().getColor(R.color.peak));
        this.graphView.addSeries(series);
    }

    @Override
    public void showClearGraphsConfirmationDialog() {
        // Stored so onDestroyView can dismiss it. Only yes reaches the presenter.
        this.clearGraphsDialog = new AlertDialog.Builder(this.activityContext)
                .setTitle(this.pluginContext.getString(R.string.rssi_scan_clear_title))
                .setMessage(this.pluginContext.getString(R.string.rssi_scan_clear_message))
                .setPositiveButton(this.pluginContext.getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RssiGraphFragment.this.presenter.onClearGraphsConfirmed();
                    }
                })
                .setNegativeButton(this.pluginContext.getString(R.string.alert_no), null)
                .show();
    }

    @Override
    public void clearGraphs() {
        this.graphView.removeAllSeries();
    }

    @Override
    public void showScanFailureStopDialog() {
        // This dialog is not stored, so onDestroyView does not dismiss it.
        new AlertDialog.Builder(this.activityContext)
                .setTitle(this.pluginContext.getString(R.string.rssi_scan_error_title))
                .setMessage(this.pluginContext.getString(R.string.rssi_scan_error_message))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onGTOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear_graphs: {
                this.presenter.onClearGraphs();
                break;
            }
            case R.id.action_toggle_legend: {
                // A visible legend becomes INVISIBLE and keeps its layout space. Any other state,
                // including GONE, becomes VISIBLE.
                int visibility = (this.legendView.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE;
                this.legendView.setVisibility(visibility);
                break;
            }
        }
    }
}
