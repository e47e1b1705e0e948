package com.taldera.atak.frequency_qr;

import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.data.GTFrequencyData;
import com.taldera.modules.messaging.atak.GMDeserializer;
import com.taldera.modules.messaging.atak.GMSerializable;
import com.taldera.modules.messaging.atak.content.GMFrequencySlot;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

import kotlin.Pair;

/**
 * Reads a frequency slot from the bytes of a frequency message (shared by QR code or over the radio).
 */
public class GTFrequencySlotData {
    private GTFrequencySlotData() {
    }

    /**
     * @return the slot, or null when the bytes are not a frequency message
     */
    public static FrequencySlot createFrequencySlotFromMessageData(byte[] data) {
        try {
            Pair<GMAtakHeader, GMSerializable> message = new GMDeserializer().deserialize(data);
            if (message.getSecond() instanceof GMFrequencySlot) {
                return new GTFrequencyData(message.getFirst(), (GMFrequencySlot) message.getSecond()).getFrequencySlot();
            }
        } catch (Exception e) {
            Logger.w("Not a frequency message: %s", e.getMessage());
        }
        return null;
    }
}
