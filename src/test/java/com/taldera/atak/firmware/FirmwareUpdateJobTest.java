package com.taldera.atak.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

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
        radio.setFirmwareVersion(new int[] {3, 0, 4});
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaProButton);
        user.signIn(PluginHost.PASSWORD);
        user.click(user.waitForView(R.id.tosAgreeButton).getId());
        user.click(R.id.deviceSetupNextButtonLayout);
        user.waitFor(() -> user.dialog() != null, "the USB device dialog");
        user.positive();

        user.waitFor(() -> "Firmware update available".equals(title()), "the firmware offer");
        user.positive();
        user.waitFor(() -> "Update complete".equals(title()), "the update's end");
        assertEquals("The firmware is now 3.0.6.", String.valueOf(shadowOf((AlertDialog) user.dialog()).getMessage()));
        assertArrayEquals(new int[] {3, 0, 6}, radio.getFirmwareVersion());
        user.waitFor(() -> "3.0.6".equals(GTSystemInfoStore.getInstance().currentSystemInfo().getFirmwareVersion().toString()),
                "the radio reporting 3.0.6");
    }

    private static String title() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? String.valueOf(shadowOf((AlertDialog) dialog).getTitle()) : null;
    }
}
