package com.taldera.atak.onboarding;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.session.messages.GTMessageType;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.PluginHost;
import com.taldera.atak.start.UserPath;
import com.taldera.modules.core.user.UserDataStore;
import com.taldera.stubs.radio.BleRadioFace;
import com.taldera.stubs.radio.StandInMesh;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Pairing: a radio over USB, then on a second phone one over Bluetooth LE; after Next each takes private messages to the user's GID. */
@RunWith(RobolectricTestRunner.class)
public class PairingJobTest {

    @Test
    public void usbAndBluetoothRadiosPairAndAckPrivateMessagesToTheUsersGid() throws Exception {
        UserPath first = UserPath.open();
        signInAndAgree(first);
        first.pairOverUsb();
        assertAcksPrivateMessages(first, first.host.usbRadio.getRadio());
        first.host.stop();

        // The second phone has no radio on its USB port; its radio is switched on in Bluetooth range.
        UserPath second = UserPath.open();
        UsbManager usb = second.host.pluginContext.getSystemService(UsbManager.class);
        for (UsbDevice device : new ArrayList<>(usb.getDeviceList().values())) {
            shadowOf(usb).removeUsbDevice(device);
        }
        shadowOf(second.host.pluginContext.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        StandInRadio bleRadio = second.host.mesh.addRadio();
        BleRadioFace.advertise(second.host.pluginContext, bleRadio);
        // The app remembers the user and the agreed terms: get started leads back to them.
        second.click(R.id.getStartedNextButtonLayout);
        second.click(second.waitForView(R.id.tosAgreeButton).getId());
        second.click(R.id.deviceSetupNextButtonLayout);
        // Scanning, connecting and the MTU request over Bluetooth run on the radio SDK's timers (1-2 s each).
        second.waitForTimers(() -> second.find(R.id.pairedNextButtonLayout) != null
                && second.find(R.id.pairedNextButtonLayout).isShown(), "the radio paired over Bluetooth", 1000);
        second.click(R.id.pairedNextButtonLayout);
        assertAcksPrivateMessages(second, bleRadio);
    }

    private static void signInAndAgree(UserPath user) {
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaProButton);
        user.signIn(PluginHost.PASSWORD);
        user.click(user.waitForView(R.id.tosAgreeButton).getId());
    }

    /** Another phone's radio sends two private messages to the user's GID: the paired radio takes and acks both. */
    private static void assertAcksPrivateMessages(UserPath user, StandInRadio paired) {
        long gid = new UserDataStore(TaldeRa.INSTANCE.getContext()).getCurrentUser().getGid();
        user.waitForView(R.id.frequencyListView);
        user.waitForTimers(() -> paired.hasGid(gid, GTMessageType.PRIVATE), "the user's GID on the radio", 1000);
        StandInMesh mesh = paired.getMesh();
        StandInRadio other = mesh.addRadio();
        int firstId = other.send(GTMessageType.PRIVATE, gid, "one".getBytes(StandardCharsets.UTF_8));
        int secondId = other.send(GTMessageType.PRIVATE, gid, "two".getBytes(StandardCharsets.UTF_8));
        user.waitForTimers(() -> other.storedMessages().stream().filter(StandInRadio.StoredMessage::isAck)
                .map(StandInRadio.StoredMessage::getMessageId).distinct().count() == 2
                && other.storedMessages().stream().anyMatch(m -> m.isAck() && m.getMessageId() == firstId)
                && other.storedMessages().stream().anyMatch(m -> m.isAck() && m.getMessageId() == secondId), "the radio's acks", 1000);
    }
}
