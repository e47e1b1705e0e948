package com.taldera.atak.data;

import com.taldera.android.sdk.NativeMessages;
import com.taldera.android.sdk.transport.responses.GTMessageData;
import com.taldera.stubs.radio.StandInRadio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What another radio took in, read as the plug-in on that phone reads it (its SDK's message data, then its own deserializer). */
public final class RadioInbox {

    private RadioInbox() {
    }

    /** The data of the messages (not the acks) the radio holds, oldest first. */
    public static List<GTBaseData> read(StandInRadio radio) throws IOException {
        NativeMessages codec = new NativeMessages(ByteBuffer.allocateDirect(512), ByteBuffer.allocateDirect(512),
                ByteBuffer.allocateDirect(512), ByteBuffer.allocateDirect(512));
        int headerSize = codec.nativeGetTransportHeaderSize();
        List<GTBaseData> read = new ArrayList<>();
        for (StandInRadio.StoredMessage message : radio.storedMessages()) {
            if (!message.isAck()) {
                byte[] record = message.getRecord();
                GTMessageData data = new GTMessageData(Arrays.copyOf(record, headerSize),
                        Arrays.copyOfRange(record, headerSize, record.length), codec);
                read.add(GTDataDeserializer.parseIncomingMessageData(data));
            }
        }
        return read;
    }

    /** The last message of this class the radio holds, or null. */
    public static <T extends GTBaseData> T last(StandInRadio radio, Class<T> type) {
        T found = null;
        try {
            for (GTBaseData data : read(radio)) {
                if (type.isInstance(data)) {
                    found = type.cast(data);
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return found;
    }

    /** The last message (not an ack) the radio holds, as that phone's SDK hands it to the plug-in, or null. */
    public static GTMessageData lastMessage(StandInRadio radio) {
        NativeMessages codec = new NativeMessages(ByteBuffer.allocateDirect(512), ByteBuffer.allocateDirect(512),
                ByteBuffer.allocateDirect(512), ByteBuffer.allocateDirect(512));
        int headerSize = codec.nativeGetTransportHeaderSize();
        GTMessageData found = null;
        for (StandInRadio.StoredMessage message : radio.storedMessages()) {
            if (!message.isAck()) {
                byte[] record = message.getRecord();
                found = new GTMessageData(Arrays.copyOf(record, headerSize),
                        Arrays.copyOfRange(record, headerSize, record.length), codec);
            }
        }
        return found;
    }
}
