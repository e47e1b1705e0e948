package com.taldera.atak.settings.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.android.sdk.session.messages.GTMessageType;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Home's status: the radio's battery and antenna quality, and Send position. */
@RunWith(RobolectricTestRunner.class)
public class HomeStatusJobTest {

    @Test
    public void batteryFollowsTheRadioAntennaShowsItsQualityAndSendPositionReachesAnotherRadioOnceAtATime() throws Exception {
        UserPath user = UserPath.home();
        StandInRadio radio = user.host.usbRadio.getRadio();
        TextView battery = user.find(R.id.batteryStatusTextView);
        TextView antenna = user.find(R.id.antennaQualityTextView);
        user.waitFor(() -> "87%".equals(battery.getText().toString()), "the battery at 87%");
        // The radio reports antenna quality 7, the top of the code's scale.
        assertEquals(7, radio.getAntennaQuality());
        assertEquals("Antenna: excellent", antenna.getText().toString());

        // The battery runs down; home shows it at the next system-info poll (every 5 minutes).
        radio.setBatteryLevel(42);
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        user.waitFor(() -> "42%".equals(battery.getText().toString()), "the battery at 42%");

        // Send position: another radio in range gets it; a second tap at once is told to wait.
        user.host.mapView.getSelfMarker().a(new GeoPoint(47.6062, -122.3321));
        StandInRadio other = user.host.mesh.addRadio();
        user.click(R.id.positionUpdateLayout);
        user.waitFor(() -> other.storedMessages().stream().anyMatch(m -> m.getMessageType() == GTMessageType.BROADCAST),
                "the position on the other radio");
        user.toast("Position sent");
        user.click(R.id.positionUpdateLayout);
        user.toast("Wait 30 seconds before sending your position again.");
    }
}
