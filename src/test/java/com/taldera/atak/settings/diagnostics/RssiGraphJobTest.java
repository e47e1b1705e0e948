package com.taldera.atak.settings.diagnostics;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.Series;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The RSSI scan: what the radio hears across the band is drawn at its frequencies. */
@RunWith(RobolectricTestRunner.class)
public class RssiGraphJobTest {

    @Test
    public void theRadiosScanValuesAreOnTheGraphAtTheirFrequencies() throws Exception {
        UserPath user = UserPath.home();
        StandInRadio radio = user.host.usbRadio.getRadio();
        // Two other radios on the air nearby, each on its own channel and heard at its own strength.
        StandInRadio near = user.host.mesh.addRadio();
        near.tune(150_000_000);
        user.host.mesh.setLink(radio, near, 1, -52);
        StandInRadio far = user.host.mesh.addRadio();
        far.tune(160_250_000);
        user.host.mesh.setLink(radio, far, 2, -88);

        user.homeOption("RSSI_SCAN");
        // The band dialog: VHF.
        UserPath.button(user.dialog(user.host.pluginContext.getString(R.string.rssi_scan_title)), AlertDialog.BUTTON_NEGATIVE).performClick();
        GraphView graph = user.panelView(R.id.graphView);
        Map<Double, Double> scan = new HashMap<>();
        // The plug-in asks the radio for the scan's data a second after starting it.
        user.waitForTimers(() -> {
            scan.putAll(lastScan(graph));
            return !scan.isEmpty();
        }, "a scan on the graph", 1000);

        assertEquals(-52, scan.get(150_000.0), 0);
        assertEquals(-88, scan.get(160_250.0), 0);
        assertEquals(-118, scan.get(155_000.0), 0);
    }

    /** The first line on the graph (the latest scan): dBm by kHz. */
    private static Map<Double, Double> lastScan(GraphView graph) {
        Map<Double, Double> values = new HashMap<>();
        for (Series<?> series : graph.getSeries()) {
            if (series instanceof LineGraphSeries) {
                Iterator<? extends DataPointInterface> points = series.getValues(series.getLowestValueX(), series.getHighestValueX());
                while (points.hasNext()) {
                    DataPointInterface point = points.next();
                    values.put(point.getX(), point.getY());
                }
                break;
            }
        }
        return values;
    }
}
