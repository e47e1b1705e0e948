/*
 * Builds a frequency slot with a name, power level and two channels, serializes it through
 * GTFrequencyData into a message's bytes, and parses those bytes back with GTFrequencySlotData.
 * The round trip must keep the name, power level, channel count, and the first channel's frequency
 * and control flag, while arbitrary bytes must give null.
 */
package com.taldera.atak.frequency_qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.frequency.GTFrequencyChannel;
import com.taldera.android.sdk.frequency.GTPowerLevel;
import com.taldera.atak.start.PluginHost;
import com.taldera.atak.data.GTFrequencyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A frequency slot sent as a message (over the radio or as a QR code) is read back from the message's bytes. */
@RunWith(RobolectricTestRunner.class)
public class GTFrequencySlotDataTest {

    @Test
    public void slotIsReadFromAFrequencyMessageAndNothingFromOtherBytes() throws Exception {
        PluginHost.start();
        FrequencySlot slot = new FrequencySlot();
        slot.setName("Range West");
        slot.setPowerLevel(GTPowerLevel.values()[1]);
        // Frequencies are in Hz, so 151_820_000 is 151.82 MHz; true marks the first channel as the
        // control channel.
        slot.setFrequencyChannels(Arrays.asList(new GTFrequencyChannel(151_820_000, true),
                new GTFrequencyChannel(154_570_000, false)));
        // The same serialized message bytes the parser is handed, whether sent over the radio or
        // shown as a QR code.
        byte[] message = new GTFrequencyData(slot).toSerializableData().serialize();

        FrequencySlot read = GTFrequencySlotData.createFrequencySlotFromMessageData(message);
        assertEquals("Range West", read.getName());
        assertEquals(slot.getPowerLevel(), read.getPowerLevel());
        assertEquals(2, read.getFrequencyChannels().size());
        assertEquals(151_820_000, read.getFrequencyChannels().get(0).getFrequencyHz());
        assertTrue(read.getFrequencyChannels().get(0).isControlChannel());

        // Three bytes that are no frequency message yield null rather than an exception.
        assertNull(GTFrequencySlotData.createFrequencySlotFromMessageData(new byte[]{1, 2, 3}));
    }
}
