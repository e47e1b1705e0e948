/*
 * Checks that the frequency-set step of onboarding refuses Next until a set is picked, then writes
 * the picked set onto the USB radio. The test adds a second set to the portal's pro configuration
 * before the user reaches the step. It then reads back the radio's channels, power and bandwidth.
 * The channel list must match the set's MHz values converted to Hz, with the control flag
 * attached.
 */
package com.taldera.atak.onboarding;

import static org.junit.Assert.assertEquals;

import com.taldera.atak.plugin.R;
import com.taldera.atak.start.PluginHost;
import com.taldera.atak.start.UserPath;
import com.taldera.stubs.radio.StandInRadio;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import kotlin.Pair;
import unnamed.BandwidthMode;
import unnamed.TxPower;

/** Set frequency: Next with no set chosen gives the code's message; the chosen set's channels, power and bandwidth go on the radio. */
@RunWith(RobolectricTestRunner.class)
public class SetFrequencyJobTest {

    @Test
    public void nothingSelectedIsRefusedAndTheChosenSetGoesOnTheRadio() throws Exception {
        // Starts the plug-in with no user, so onboarding begins at get started.
        UserPath user = UserPath.open();
        // The organization has two sets; the second is on other channels, at 1 W and the narrowest bandwidth.
        JSONObject config = user.host.portal.getProConfig();
        // The portal serves this configuration object itself, so appending here changes what the
        // plug-in later downloads.
        config.getJSONArray("frequency_sets").put(new JSONObject("{\"id\": \"fs-2\", \"name\": \"Valley\", \"call_sign\": \"VLY\","
                + " \"max_power_watts\": 1.0, \"deviation\": 0, \"channel_list\": ["
                + "{\"mhz\": 152.48, \"is_control_channel\": false}, {\"mhz\": 157.73, \"is_control_channel\": true}]}"));
        StandInRadio radio = user.host.usbRadio.getRadio();
        // Get started, Pro, sign-in, terms and USB pairing are the steps that lead to the
        // frequency list.
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaProButton);
        user.signIn(PluginHost.PASSWORD);
        user.click(user.waitForView(R.id.tosAgreeButton).getId());
        user.pairOverUsb();

        user.waitForView(R.id.frequencyListView);
        user.click(R.id.frequencyNextButtonLayout);
        // The toast must be the plug-in's own refusal text, and the list stays on screen.
        user.toast("Select a frequency set.");

        user.chooseFrequencySet(2);
        // Polls until all three values change, since the radio is written asynchronously; 1.0 W
        // maps to GT_ONE_W.
        user.waitFor(() -> radio.getChannels().size() == 2 && radio.getPowerLevel() == TxPower.GT_ONE_W.getCode()
                && radio.getBandwidth() == BandwidthMode.GT_BW_4_54KHZ.getCode(), "the set on the radio");
        // 152.48 MHz becomes 152_480_000 Hz with 0; the control channel 157.73 becomes 157_730_000
        // with 0x80; sets ignore order.
        assertEquals(new HashSet<>(Arrays.asList(new Pair<>(152_480_000, 0), new Pair<>(157_730_000, 0x80))), new HashSet<>(radio.getChannels()));
        // The logout button appears only once home is shown, which proves onboarding finished.
        user.waitForView(R.id.logoutButtonLayout);
    }
}
