package com.taldera.atak.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import com.taldera.atak.helper.GTSystemInfoStore;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.PluginHost;
import com.taldera.atak.start.UserPath;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Firmware update: a radio on an older build is offered the portal's firmware; Update now installs it. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateJobTest {

    @Test
    public void radioOnAnOlderBuildIsOfferedTheUpdateAndRunsTheNewVersionAfterUpdateNow() throws Exception {
        UserPath user = UserPath.open();
        StandInRadio radio = user.host.usbRadio.getRadio();
        // Set before any screen is passed, so the radio is below the 3.0.6 the later checks expect
        // from its first contact.
        radio.setFirmwareVersion(new int[] {3, 0, 4});
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaProButton);
        user.signIn(PluginHost.PASSWORD);
        user.click(user.waitForView(R.id.tosAgreeButton).getId());
        user.click(R.id.deviceSetupNextButtonLayout);
        user.positive(user.dialog("USB device detected"));

        user.positive(user.dialog("Firmware update available"));
        assertEquals("The firmware is now 3.0.6.", UserPath.message(user.dialog("Update complete")));
        assertArrayEquals(new int[] {3, 0, 6}, radio.getFirmwareVersion());
        // Polled rather than asserted at once, because the store holds the version the plug-in
        // last read from the radio.
        user.waitFor(() -> "3.0.6".equals(GTSystemInfoStore.getInstance().currentSystemInfo().getFirmwareVersion().toString()),
                "the radio reporting 3.0.6");
    }
}
