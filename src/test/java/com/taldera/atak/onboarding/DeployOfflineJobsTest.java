package com.taldera.atak.onboarding;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.atak.managers.GTGoKitManager;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.modules.portal.frequency.FrequencyData;
import com.taldera.modules.portal.frequency.FrequencySlotDataExporter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Offline set-up from the login screen ("No internet? Set up offline"): over the kit, from a QR code, by hand;
 * each goes on through the terms and pairing to home with the set it gave on the radio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeployOfflineJobsTest {

    private UserPath user;

    /** The host ends the plug-in, as it does when its activity ends, before the next test starts it afresh. */
    @After
    public void stop() {
        if (user != null) {
            user.host.stop();
        }
    }

    @Test
    public void overTheKitItsConfigurationsSlotsAreListedAndTheChosenOneIsOnTheRadio() throws Exception {
        offlineSetUp();
        user.waitFor(() -> GTGoKitManager.getInstance().isConnectedToGoKit(), "the kit on the network");
        user.click(R.id.deployOffLineWifiLayout);

        assertEquals(Arrays.asList("Kit North", "Kit South"), agreeAndPair(user));
        home(user, 2);
        assertEquals(Arrays.asList(462550000, 467600000), radioChannels(user));
    }

    @Test
    public void aQrCodeOfTwoSetsIsImportedAndATextThatIsNotOneIsRefused() throws Exception {
        offlineSetUp();
        user.click(R.id.deployOffLineQrLayout);
        user.scanQr("not a frequency code!");
        user.positive(user.dialog("This is not a valid frequency code."));

        user.click(R.id.deployOffLineQrLayout);
        List<FrequencySlot> sets = Arrays.asList(
                set("{\"id\": \"v-e\", \"name\": \"Valley East\", \"call_sign\": \"VLE\", \"max_power_watts\": 1.0,"
                        + " \"deviation\": 2, \"channel_list\": [{\"mhz\": 151.10, \"is_control_channel\": true},"
                        + " {\"mhz\": 151.40, \"is_control_channel\": false}]}"),
                set("{\"id\": \"v-w\", \"name\": \"Valley West\", \"call_sign\": \"VLW\", \"max_power_watts\": 2.0,"
                        + " \"deviation\": 2, \"channel_list\": [{\"mhz\": 155.20, \"is_control_channel\": true},"
                        + " {\"mhz\": 155.50, \"is_control_channel\": false}]}"));
        // The codes the plug-in's own deploy-as-QR screen shows for these sets, on a phone set to German.
        Locale locale = Locale.getDefault();
        List<FrequencyData> codes;
        try {
            Locale.setDefault(Locale.GERMANY);
            codes = new FrequencySlotDataExporter().addFrequencySlots(sets).build();
        } finally {
            Locale.setDefault(locale);
        }
        for (FrequencyData code : codes) {
            user.scanQr(Base64.encodeToString(code.getData(), Base64.DEFAULT));
        }

        assertEquals(Arrays.asList("Valley East", "Valley West"), agreeAndPair(user));
        home(user, 1);
        assertEquals(Arrays.asList(151100000, 151400000), radioChannels(user));
    }

    @Test
    public void aSetMadeByHandRefusesABadDataChannelAndIsSaved() throws Exception {
        offlineSetUp();
        user.click(R.id.deployOffLineManualLayout);
        user.fillNewSet("Field Day");
        user.click(R.id.saveAsButtonLayout);
        user.positive(user.dialog("Save as a new frequency set?"));

        assertEquals(Arrays.asList("Field Day"), agreeAndPair(user));
        home(user, 1);
        assertEquals(Arrays.asList(150200000, 150800000), radioChannels(user));
    }

    /** The host ends the plug-in (its panel closes) while the QR scanner is open: the scanner closes with it. */
    @Test
    public void theHostEndsThePlugInWhileTheScannerIsOpen() throws Exception {
        offlineSetUp();
        user.click(R.id.deployOffLineQrLayout);
        user.dialog(user.host.pluginContext.getString(R.string.menu_scan_qr_code_landscape));
        UserPath ended = user;
        user = null;
        ended.host.stop();
    }

    /** Get started, Pro, then the login screen's "Set up offline" link. */
    private void offlineSetUp() throws Exception {
        user = UserPath.open();
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaProButton);
        user.clickLink(R.id.loginDeployOfflineTextView);
    }

    /** Agrees to the terms, pairs the USB radio and gives the names of the sets the frequency screen offers. */
    private static List<String> agreeAndPair(UserPath user) {
        user.waitForView(R.id.tosAgreeButton);
        user.click(R.id.tosAgreeButton);
        user.pairOverUsb();
        return user.frequencySetNames();
    }

    private static void home(UserPath user, int row) {
        user.chooseFrequencySet(row);
        user.waitForView(R.id.logoutButtonLayout);
        user.closeDialogs();
    }

    /** The frequencies the radio uses, in Hz, lowest first. */
    private static List<Integer> radioChannels(UserPath user) {
        List<Integer> hz = new ArrayList<>();
        user.host.usbRadio.getRadio().getChannels().forEach(channel -> hz.add(channel.getFirst()));
        hz.sort(null);
        return hz;
    }

    private static FrequencySlot set(String json) throws Exception {
        return new FrequencySlot(new JSONObject(json));
    }
}
