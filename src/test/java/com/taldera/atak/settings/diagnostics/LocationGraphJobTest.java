package com.taldera.atak.settings.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.atakmap.android.maps.ap;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.PointsGraphSeries;
import com.jjoe64.graphview.series.Series;
import com.taldera.android.sdk.session.messages.GTMessageType;
import com.taldera.atak.data.GTDataSerializer;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/** The location graph: positions from other callsigns are drawn, and its export holds them. */
@RunWith(RobolectricTestRunner.class)
public class LocationGraphJobTest {

    @Test
    public void positionsFromTwoOtherCallsignsAreOnTheGraphAndInTheExportedCsv() throws Exception {
        UserPath user = UserPath.home();
        StandInRadio bravo = user.host.mesh.addRadio();
        StandInRadio charlie = user.host.mesh.addRadio();
        // Both reports go out as broadcasts and are built by the same encoding path another phone
        // would use.
        bravo.send(GTMessageType.BROADCAST, 0, position("BRAVO-2", "uid-bravo", 47.1234, -122.5678));
        charlie.send(GTMessageType.BROADCAST, 0, position("CHARLIE-3", "uid-charlie", 46.8765, -121.4321));

        user.homeOption("LOCATION_GRAPH");
        GraphView graph = user.panelView(R.id.graphView);
        Set<String> callsigns = new TreeSet<>();
        // The set is cleared and refilled on every poll, so names from an earlier partial read
        // never carry over. Waiting goes through the radio because the reports arrive over the
        // mesh.
        user.waitForRadio(() -> {
            callsigns.clear();
            callsigns.addAll(otherCallsigns(graph));
            return callsigns.size() == 2;
        }, "two other callsigns on the graph");
        // A TreeSet keeps the names sorted, so this string comparison does not depend on arrival
        // order.
        assertEquals("[BRAVO-2, CHARLIE-3]", callsigns.toString());

        user.menu(R.id.action_export);
        Intent mail = shadowOf(user.host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        String csv;
        try (InputStream in = user.host.activity.getContentResolver().openInputStream(attachment)) {
            csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Passing the whole CSV as the message shows the full export when a check fails.
        assertTrue(csv, row(csv, "BRAVO-2").contains("47.1234"));
        assertTrue(csv, row(csv, "BRAVO-2").contains("-122.5678"));
        assertTrue(csv, row(csv, "CHARLIE-3").contains("46.8765"));
        assertTrue(csv, row(csv, "CHARLIE-3").contains("-121.4321"));
    }

    /** What another phone's plug-in sends for its user's position. */
    private static byte[] position(String callsign, String uid, double lat, double lon) {
        ap self = new ap(new GeoPoint(lat, lon), uid);
        self.setMetaString("callsign", callsign);
        // The callsign is set as metadata before serializing, because the graph and the CSV
        // identify users by it.
        return GTDataSerializer.serializeAndEncryptIfNeeded(GTDataSerializer.serializeLocationCotEvent(self, 1));
    }

    /** The callsigns the graph's other-users points stand for, by its own axis labels. */
    private static Set<String> otherCallsigns(GraphView graph) {
        Set<String> names = new TreeSet<>();
        for (Series<?> series : graph.getSeries()) {
            // Only red point series are read as other users; series of any other type or colour
            // are skipped.
            if (series instanceof PointsGraphSeries && series.getColor() == android.graphics.Color.RED) {
                // Asking for values between the lowest and highest x returns every point in the
                // series.
                Iterator<? extends DataPointInterface> points = series.getValues(series.getLowestValueX(), series.getHighestValueX());
                while (points.hasNext()) {
                    // Several points at the same y format to the same label and collapse into one
                    // set entry, so the size check counts callsigns, not reports.
                    names.add(graph.getGridLabelRenderer().getLabelFormatter().formatLabel(points.next().getY(), false));
                }
            }
        }
        return names;
    }

    private static String row(String csv, String callsign) {
        for (String line : csv.split("\n")) {
            // The first line containing the callsign is taken, so the header row never matches.
            if (line.contains(callsign)) {
                return line;
            }
        }
        // Throwing with the whole CSV makes a missing row fail with the export in view.
        throw new AssertionError("no row of " + callsign + " in " + csv);
    }
}
