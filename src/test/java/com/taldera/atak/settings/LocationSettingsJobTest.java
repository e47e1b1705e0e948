package com.taldera.atak.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.android.sdk.session.messages.GTMessageType;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.modules.messaging.atak.GMDeserializer;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Location sharing settings: the interval the user picks is kept, and positions go out at it until sharing is off. */
@RunWith(RobolectricTestRunner.class)
public class LocationSettingsJobTest {

    @Test
    public void locationIntervalIsKeptAndPositionsReachAnotherRadioAtItUntilSharingIsOff() throws Exception {
        UserPath user = UserPath.home();
        StandInRadio other = user.host.mesh.addRadio();
        // The phone has a fix: the host moves its self marker there.
        user.host.mapView.getSelfMarker().a(new GeoPoint(47.6101, -122.3301));

        user.homeOption("LOCATION_UPDATES");
        Spinner interval = user.find(R.id.broadcast_location_frequency);
        interval.setSelection(0);
        user.idle();
        Spinner jitter = user.find(R.id.jittering_frequency);
        jitter.setSelection(0);
        user.idle();
        user.click(R.id.homeButton);
        user.homeOption("LOCATION_UPDATES");
        assertEquals("30 s", ((Spinner) user.find(R.id.broadcast_location_frequency)).getSelectedItem());
        assertEquals("No Jittering", ((Spinner) user.find(R.id.jittering_frequency)).getSelectedItem());

        // Back on home, the other radio takes in this phone's reports every 30 s (seen within the USB poll).
        user.click(R.id.homeButton);
        Map<Long, Long> arrivals = new TreeMap<>();
        for (int step = 0; step < 330; step++) {
            user.advance(500);
            // The location loop's thread and the radio make and carry each report that is due.
            user.settle();
            for (Long made : positions(other)) {
                arrivals.putIfAbsent(made, SystemClock.uptimeMillis());
            }
        }
        List<Long> times = new ArrayList<>(arrivals.values());
        int last = times.size() - 1;
        assertTrue("reports arrived at " + times, last >= 2);
        assertEquals("reports arrived at " + times, 30_000, times.get(last) - times.get(last - 1), 1600);
        assertEquals("reports arrived at " + times, 30_000, times.get(last - 1) - times.get(last - 2), 1600);

        // Sharing off: no report is made from then on.
        user.homeOption("LOCATION_UPDATES");
        CompoundButton sharing = user.find(R.id.broadcast_location_switch);
        sharing.performClick();
        user.idle();
        // A report the loop's thread was already making when the switch went off may still go out.
        user.settle();
        long off = System.currentTimeMillis();
        user.advance(95_000);
        assertFalse(sharing.isChecked());
        for (long made : positions(other)) {
            assertTrue("a report made " + (made - off) + " ms after sharing went off", made <= off);
        }
    }

    /** The times the position reports the other radio has taken in were made at (a report sent twice counts once). */
    private static Set<Long> positions(StandInRadio other) throws Exception {
        Set<Long> times = new HashSet<>();
        for (StandInRadio.StoredMessage message : other.storedMessages()) {
            if (message.getMessageType() == GTMessageType.BROADCAST && !message.isAck()) {
                GMAtakHeader header = new GMDeserializer().peekHeader(message.getPayload());
                if (header.getMessageType() == GMAtakMessageType.LOCATION_POINT) {
                    times.add(header.getTimestamp());
                }
            }
        }
        return times;
    }
}
