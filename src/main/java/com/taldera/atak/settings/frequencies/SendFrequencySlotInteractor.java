/*
 * Sends one frequency slot to the device. The slot is wrapped in GTFrequencyData, serialized,
 * encrypted when the serializer requires it, and passed to the shared message handler. The
 * handler's response or error callback becomes success or failure on an optional listener.
 */
package com.taldera.atak.settings.frequencies;

import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.transport.responses.GTError;
import com.taldera.android.sdk.transport.responses.GTErrorListener;
import com.taldera.android.sdk.transport.responses.GTResponseCode;
import com.taldera.atak.data.GTDataSerializer;
import com.taldera.atak.data.GTFrequencyData;
import com.taldera.atak.helper.GTMessageHandler;

/**
 * Used for sending a frequency data to taldera.
 */
class SendFrequencySlotInteractor {

    private GTMessageHandler messageHandler;

    SendFrequencySlotInteractor() {
        messageHandler = GTMessageHandler.getInstance();
    }

    void sendFrequencySlot(FrequencySlot frequencySlot, SendFrequencySlotListener listener) {
        byte[] frequencyDataBytes = getFrequencyDataAndEncryptIfNeeded(frequencySlot);
        sendFrequencyData(frequencyDataBytes, listener);
    }

    private byte[] getFrequencyDataAndEncryptIfNeeded(FrequencySlot frequencySlot) {
        GTFrequencyData frequencyData = new GTFrequencyData(frequencySlot);
        // Logs the unencrypted form, since serializeAndEncryptIfNeeded hands back only bytes.
        Logger.d("Frequency data Before encryption " + frequencyData);
        return GTDataSerializer.serializeAndEncryptIfNeeded(frequencyData);
    }

    private void sendFrequencyData(byte[] frequencyData, SendFrequencySlotListener listener) {
        // Only a POSITIVE response code counts as success; any other code, like a transport error,
        // reports failure. With a null listener the result is dropped, and errors are still
        // logged.
        messageHandler.sendMessage(frequencyData, gtResponse -> {
            if (gtResponse.getResponseCode() == GTResponseCode.POSITIVE) {
                if (listener != null) {
                    listener.onSendSuccessful();
                }
            } else {
                if (listener != null) {
                    listener.onSendFailure();
                }
            }
        }, new GTErrorListener() {
            @Override
            public void onError(GTError gtError) {
                Logger.e(gtError.toString());
                if (listener != null) {
                    listener.onSendFailure();
                }
            }
        });
    }

    /**
     * Used to inform the caller about the status of sending frequency data to taldera.
     */
    interface SendFrequencySlotListener {
        void onSendSuccessful();

        void onSendFailure();
    }
}
