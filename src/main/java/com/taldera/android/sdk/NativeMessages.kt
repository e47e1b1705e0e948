package com.taldera.android.sdk

import com.taldera.android.sdk.extensions.toInt
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.session.messages.GTMessageMetaData
import com.taldera.android.sdk.transport.responses.GTMessageData
import com.taldera.android.sdk.utils.ByteUtils
import java.nio.ByteBuffer

/**
 * Stages data in buffers shared with NativeInterface. Each operation clears and refills them, so
 * staged data never carries over between calls.
 */
internal class NativeMessages(
    private val commandBuffer: ByteBuffer,
    private val u8IntBuffer: ByteBuffer,
    private val u32IntBuffer: ByteBuffer,
    private val u64IntBuffer: ByteBuffer
) {
    /**
     * Read once at construction, so the native library must already be loaded. NativeInterface
     * loads it in its init block.
     */
    private val transportHeaderSize: Int = nativeGetTransportHeaderSize()

    external fun nativeGetRxAckTlvType(): Int

    external fun nativeGetRxMetadataTlvType(): Int

    external fun nativeBuildSendMessage(payloadSize: Int): Int

    external fun nativeBuildSendMorseMessage(payloadSize: Int): Int

    external fun nativeGetTransportHeaderSize(): Int

    external fun nativeBuildStoreEmergencyMessage(payloadSize: Int): Int

    external fun nativeDeserializeMessage(payloadSize: Int): Int

    external fun nativeBleExtractDleFromResponse(payloadSize: Int): Int

    /**
     * @param messageMetaData the GtMessageMetadata to be sent.
     * @param messagePayload  the payload of the message to be sent.
     * @return the result of the native send message build.
     */
    internal fun sendMessage(messageMetaData: GTMessageMetaData, messagePayload: ByteArray): Int {
        commandBuffer.clear()
        setMessageMetaBuffers(messageMetaData)

        putPayloadContent(messagePayload)

        val payloadSize: Int = nativeBuildSendMessage(messagePayload.size)
        return payloadSize
    }

    internal fun extractDleFromBleResponse(
        response: ByteArray
    ): ByteArray {
        commandBuffer.clear()

        putPayloadContent(response)

        val responseSize = nativeBleExtractDleFromResponse(response.size)

        // Native code writes the extracted bytes into u8IntBuffer and returns their count. A
        // negative count yields an empty array.
        return readPayloadContent(u8IntBuffer, responseSize)
    }

    private fun readPayloadContent(
        payloadBuffer: ByteBuffer,
        payloadSize: Int
    ): ByteArray {
        return if (payloadSize < 0) {
            Logger.w("Invalid command payload: $payloadSize")
            ByteArray(0)
        } else {
            val payloadContent: ByteArray = ByteArray(payloadSize)
            // Relative read from the position that putPayloadContent rewound to 0. A count above
            // the bytes remaining throws BufferUnderflowException.
            payloadBuffer.get(payloadContent, 0, payloadSize)
            return payloadContent
        }
    }

    /**
     * The native code returns the index at which the message payload begins. The transport
     * header is read from the command buffer.
     *
     * @param messageResponse the ByteArray received before deserializing.
     * @return a GtMessageData object.
     */
    internal fun deserializeMessage(messageResponse: ByteArray): GTMessageData {
        commandBuffer.clear()
        // Position must be 0 so the relative get below copies the header from the start of
        // commandBuffer.
        commandBuffer.rewind()
        putPayloadContent(messageResponse)

        val payloadStartIndex: Int = nativeDeserializeMessage(messageResponse.size)
        val messageHeaderData: ByteArray = ByteArray(transportHeaderSize)
        commandBuffer.get(messageHeaderData)

        // The payload runs from the returned index to the end. For example, a 40-byte response
        // with index 12 gives 28 bytes.
        val messagePayload = ByteUtils.safeSubData(
            messageResponse,
            payloadStartIndex,
            messageResponse.size - payloadStartIndex
        )

        return GTMessageData(messageHeaderData, messagePayload, this)
    }

    /**
     * @param messageMetaData the GtMessageMetadata to be sent.
     * @param messagePayload  the payload of the message to be sent.
     * @return the result of the native store emergency message build.
     */
    internal fun storeEmergencyMessage(
        messageMetaData: GTMessageMetaData,
        messagePayload: ByteArray
    ): Int {
        commandBuffer.clear()
        setMessageMetaBuffers(messageMetaData)

        putPayloadContent(messagePayload)

        val payloadSize: Int = nativeBuildStoreEmergencyMessage(messagePayload.size)
        return payloadSize
    }

    /**
     * @param message the message to be morse-ified.
     * @return the result of the native morse message build.
     */
    internal fun sendMorseMessage(
        message: String
    ): Int {
        commandBuffer.clear()

        val payload = message.toByteArray()

        putPayloadContent(payload)

        return nativeBuildSendMorseMessage(message.length)
    }

    /**
     * Writes type, periodic flag and priority at byte offsets 0, 4 and 8, and destination at
     * offset 0 of the 64-bit buffer. Rewinding leaves both buffers at offset 0.
     */
    private fun setMessageMetaBuffers(
        messageMetaData: GTMessageMetaData
    ) {
        u32IntBuffer.clear()

        u32IntBuffer.putInt(messageMetaData.messageType.value)
        u32IntBuffer.putInt(messageMetaData.isPeriodic.toInt())
        u32IntBuffer.putInt(messageMetaData.priority.value)

        u32IntBuffer.rewind()

        u64IntBuffer.clear()
        u64IntBuffer.putLong(messageMetaData.destination)
        u64IntBuffer.rewind()
    }

    /**
     * A payload over 1028 bytes throws BufferOverflowException. The rewind returns position to 0
     * for the next read.
     */
    private fun putPayloadContent(
        messagePayload: ByteArray
    ) {
        u8IntBuffer.clear()
        u8IntBuffer.put(messagePayload)
        u8IntBuffer.rewind()
    }

}
