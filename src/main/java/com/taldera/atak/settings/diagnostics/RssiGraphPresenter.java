/*
 * Runs a repeating scan loop for the diagnostics graph. Picking a band sets up the axis and the
 * channel bars. Each round then sends the scan command and waits a second after its response. It
 * then asks for the scan data and, when the result arrives, redraws the latest and peak lines and
 * starts the next round. The scanning flag ends the loop, and both onDestroy and any failure clear
 * it. The view is optional throughout, so results that arrive without one still update the peak
 * values.
 */
package com.taldera.atak.settings.diagnostics;

import android.os.Handler;
import android.os.Looper;

import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.frequency.GTFrequencyChannel;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.session.GTCommandCenter;
import com.taldera.android.sdk.transport.responses.GTError;
import com.taldera.android.sdk.transport.responses.GTResponse;
import com.taldera.android.sdk.transport.responses.RssiChannelScanListener;
import com.taldera.android.sdk.transport.responses.RssiScanResult;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.components.TaldeRaMapComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Drives the radio's RSSI channel scan over the band the user picks and turns each result into the graph's
 * series: the latest scan, the peak of all scans since the last clear, and bars at the selected frequency set's
 * control, data, and control-and-data channels. Scans repeat until the screen goes or a scan fails.
 */
public class RssiGraphPresenter implements RssiChannelScanListener {

    public interface RssiGraphView {
        void showChooseScanBandDialog();

        void showUhfTitle();

        void showVhfTitle();

        void setupGraph(double minX, double maxX);

        void showFrequencyChannelsSeries(BarGraphSeries<DataPoint> controlChannelBars,
                                         BarGraphSeries<DataPoint> dataChannelBars,
                                         BarGraphSeries<DataPoint> peerChannelBars);

        void addLineGraphSeries(LineGraphSeries<DataPoint> series);

        void removeLineGraphSeries(LineGraphSeries<DataPoint> series);

        void showPeakLineGraph(LineGraphSeries<DataPoint> series);

        void showClearGraphsConfirmationDialog();

        void clearGraphs();

        void showScanFailureStopDialog();
    }

    /**
     * Time the radio is given to finish a scan before its data is asked for.
     */
    private static final long SCAN_DATA_DELAY_MS = 1000;
    /**
     * Spacing in kHz between successive RSSI values, matching the 250 kHz scan width requested.
     */
    private static final int SCAN_STEP_KHZ = 250;
    /**
     * Fixed height of every channel bar, so the bars mark positions rather than levels.
     */
    private static final double CHANNEL_BAR_DB = -105;

    /**
     * Main-looper handler for the delayed data requests; onDestroy removes all its pending
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RssiGraphView view;
    private RssiScanResult.ScanBand scanBand;
    private boolean scanning;
    private LineGraphSeries<DataPoint> scanSeries;
    private LineGraphSeries<DataPoint> peakSeries;
    /**
     * Highest value seen at each index since the last clear or the last change in value count.
     */
    private double[] peakValues;

    public void attachView(RssiGraphView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public void onCreate() {
        if (view != null) {
            view.showChooseScanBandDialog();
        }
    }

    /**
     * Clearing scanning stops the next round, and removing the handler's callbacks drops any data
     * request still waiting out its delay.
     */
    public void onDestroy() {
        scanning = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onVhfBandSelected() {
        if (view != null) {
            view.showVhfTitle();
        }
        startScanning(RssiScanResult.ScanBand.VHF, RssiScanResult.Companion.getVHF_BAND_MIN_kHZ(),
                RssiScanResult.Companion.getVHF_BAND_MAX_kHZ());
    }

    public void onUhfBandSelected() {
        if (view != null) {
            view.showUhfTitle();
        }
        startScanning(RssiScanResult.ScanBand.UHF, RssiScanResult.Companion.getUHF_BAND_MIN_kHZ(),
                RssiScanResult.Companion.getUHF_BAND_MAX_kHZ());
    }

    public void onClearGraphs() {
        if (view != null) {
            view.showClearGraphsConfirmationDialog();
        }
    }

    /**
     * With the series nulled, the next result adds new series without removing anything first.
     * Nulling peakValues restarts the peaks.
     */
    public void onClearGraphsConfirmed() {
        scanSeries = null;
        peakSeries = null;
        peakValues = null;
        if (view != null) {
            view.clearGraphs();
            showChannels();
        }
    }

    /**
     * Graph setup and the channel bars need the view, but the scan loop starts whether or not one
     * is attached.
     */
    private void startScanning(RssiScanResult.ScanBand band, int minKhz, int maxKhz) {
        scanBand = band;
        if (view != null) {
            view.setupGraph(minKhz, maxKhz);
            showChannels();
        }
        scanning = true;
        requestScan();
    }

    /**
     * Bars at the selected frequency set's channels inside the scanned band.
     */
    private void showChannels() {
        // Called only after view has been checked. Frequencies are cast to whole kHz, so the sets
        // compare integers.
        FrequencySlot slot = FrequencySlotCache.getSelectedFrequencySlot();
        TreeSet<Integer> control = new TreeSet<>();
        TreeSet<Integer> data = new TreeSet<>();
        if (slot != null) {
            for (GTFrequencyChannel channel : slot.getFrequencyChannels()) {
                (channel.isControlChannel() ? control : data).add((int) channel.getFrequencyKhz());
            }
        }
        // Channels are split by frequency. Example: with control at 400000 and 401000 and data at
        // 401000 and 402000, the shared 401000 goes to the third series, control keeps 400000 and
        // data keeps 402000.
        TreeSet<Integer> both = new TreeSet<>(control);
        both.retainAll(data);
        control.removeAll(both);
        data.removeAll(both);
        view.showFrequencyChannelsSeries(bars(control), bars(data), bars(both));
    }

    /**
     * TreeSet iteration gives the points in ascending frequency.
     */
    private static BarGraphSeries<DataPoint> bars(TreeSet<Integer> frequenciesKhz) {
        List<DataPoint> points = new ArrayList<>();
        for (int khz : frequenciesKhz) {
            points.add(new DataPoint(khz, CHANNEL_BAR_DB));
        }
        return new BarGraphSeries<>(points.toArray(new DataPoint[0]));
    }

    /**
     * Each call is one round. The scan command's response schedules the data request after
     * SCAN_DATA_DELAY_MS, and the flag is checked again when it fires, so a stop during the wait
     * skips it. Failures of either step are reported to this presenter.
     */
    private void requestScan() {
        if (!scanning) {
            return;
        }
        GTCommandCenter commandCenter = TaldeRaMapComponent.getAppConnectionManager().getCommandCenter();
        commandCenter.sendDoChannelScanCommand(scanBand, RssiScanResult.ScanWidth.TWO_HUNDRED_FIFTY_kHZ,
                response -> handler.postDelayed(() -> {
                    if (scanning) {
                        commandCenter.sendGetChannelScanDataCommand(this);
                    }
                }, SCAN_DATA_DELAY_MS),
                this);
    }

    @Override
    public void onRssiResultRetrieved(RssiScanResult rssiScanResult) {
        short[] values = rssiScanResult.getRssiValues();
        int minKhz = rssiScanResult.getMinBandKhz();
        DataPoint[] scanPoints = new DataPoint[values.length];
        // The peak array is rebuilt when the value count changes, as after switching band.
        // Starting at negative infinity makes the first scan's values the peaks.
        if (peakValues == null || peakValues.length != values.length) {
            peakValues = new double[values.length];
            java.util.Arrays.fill(peakValues, Double.NEGATIVE_INFINITY);
        }
        DataPoint[] peakPoints = new DataPoint[values.length];
        for (int i = 0; i < values.length; i++) {
            // Example: with minBandKhz 400000, index 4 plots at 401000 kHz.
            double x = minKhz + (double) i * SCAN_STEP_KHZ;
            scanPoints[i] = new DataPoint(x, values[i]);
            peakValues[i] = Math.max(peakValues[i], values[i]);
            peakPoints[i] = new DataPoint(x, peakValues[i]);
        }
        if (view != null) {
            // The previous lines are removed before the new ones are added, so the graph holds one
            // scan line and one peak line.
            if (scanSeries != null) {
                view.removeLineGraphSeries(scanSeries);
            }
            if (peakSeries != null) {
                view.removeLineGraphSeries(peakSeries);
            }
            scanSeries = new LineGraphSeries<>(scanPoints);
            peakSeries = new LineGraphSeries<>(peakPoints);
            view.addLineGraphSeries(scanSeries);
            view.showPeakLineGraph(peakSeries);
        }
        // Asking again from here keeps the loop going for as long as scanning stays true.
        requestScan();
    }

    @Override
    public void onRetrievalFailure(GTResponse response) {
        Logger.w("RSSI scan data not retrieved: %s", response);
        stopWithFailure();
    }

    @Override
    public void onError(GTError error) {
        Logger.w("RSSI scan failed: %s", error);
        stopWithFailure();
    }

    /**
     * Leaves the graphs and peaks in place; choosing a band again restarts the loop.
     */
    private void stopWithFailure() {
        scanning = false;
        if (view != null) {
            view.showScanFailureStopDialog();
        }
    }
}
