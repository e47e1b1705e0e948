package com.taldera.atak.settings.devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.OperationMode;

/** Device settings: the switches change the radio itself. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobTest {

    @Test
    public void ledListenOnlyAndRelayChangeTheRadioAndRelayIsRefusedWhileListenOnly() throws Exception {
        UserPath user = UserPath.home();
        StandInRadio radio = user.host.usbRadio.getRadio();
        user.homeOption("DEVICE_SETTINGS");

        user.click(R.id.ledSwitch);
        // The setting reaches the radio after the click returns, so this waits on the radio's
        // state instead of asserting at once.
        user.waitFor(() -> !radio.getLedOn(), "the radio's LED off");

        user.click(R.id.relayModeSwitch);
        user.waitFor(() -> radio.getOperationMode() == OperationMode.GT_OPERATION_MODE_RELAY.getCode(), "relay mode on the radio");
        user.click(R.id.relayModeSwitch);
        // Switching relay back off leaves the radio in normal mode before listen-only is set,
        // which the later mode check relies on.
        user.waitFor(() -> radio.getOperationMode() == OperationMode.GT_OPERATION_MODE_NORMAL.getCode(), "normal mode on the radio");

        user.click(R.id.listenOnlySwitch);
        user.waitFor(() -> radio.getListenOnly() == 1, "listen-only on the radio");
        CompoundButton relay = user.find(R.id.relayModeSwitch);
        // While listen-only is on, the relay switch is disabled rather than just left unchecked.
        assertFalse(relay.isEnabled());
        assertEquals(user.host.pluginContext.getString(R.string.relay_mode_disabled_info),
                ((TextView) user.find(R.id.relayModeInfoTextView)).getText().toString());
        // Turning listen-only on did not move the operation mode away from normal.
        assertEquals(OperationMode.GT_OPERATION_MODE_NORMAL.getCode(), radio.getOperationMode());
        assertFalse(radio.getLedOn());
    }
}
