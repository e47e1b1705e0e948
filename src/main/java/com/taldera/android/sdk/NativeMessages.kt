package com.taldera.android.sdk

import com.taldera.android.sdk.extensions.toInt
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.session.messages.GTMessageMetaData
import com.taldera.android.sdk.transport.responses.GTMessageData
import com.taldera.android.sdk.transport.responses.TransportHeader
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
    private val transportHeaderSize: Int = nativeGetTransportHeaderSize()

    fun nativeGetRxAckTlvType(): Int = NativeCodec.RX_ACK_TLV_TYPE

    fun nativeGetRxMetadataTlvType(): Int = NativeCodec.RX_METADATA_TLV_TYPE

    fun nativeBuildSendMessage(payloadSize: Int): Int = buildMessageFrame(NativeCodec.SEND_MESSAGE, payloadSize)

    fun nativeBuildSendMorseMessage(payloadSize: Int): Int =
        NativeCodec.writeFrame(commandBuffer, NativeCodec.SEND_MORSE, NativeCodec.staged(u8IntBuffer, payloadSize))

    fun nativeGetTransportHeaderSize(): Int = NativeCodec.TRANSPORT_HEADER_SIZE

    fun nativeBuildStoreEmergencyMessage(payloadSize: Int): Int = buildMessageFrame(NativeCodec.STORE_EMERGENCY_MSG, payloadSize)

    /**
     * Copies the transport header of the record in u8IntBuffer to commandBuffer and returns where
     * the body starts. A record shorter than the header leaves a zeroed header and returns an error.
     */
    fun nativeDeserializeMessage(payloadSize: Int): Int {
        val record = NativeCodec.staged(u8IntBuffer, payloadSize)
        val valid = record != null && record.size >= transportHeaderSize
        for (i in 0 until transportHeaderSize) {
            commandBuffer.put(i, if (valid) record!![i] else 0)
        }
        return if (valid) transportHeaderSize else NativeCodec.BAD_FRAME
    }

    /** Un-stuffs the BLE frame in u8IntBuffer in place and returns its new length. */
    fun nativeBleExtractDleFromResponse(payloadSize: Int): Int {
        val cleaned = NativeCodec.staged(u8IntBuffer, payloadSize)?.let { NativeCodec.removeDle(it) } ?: return NativeCodec.BAD_FRAME
        cleaned.forEachIndexed { i, b -> u8IntBuffer.put(i, b) }
        return cleaned.size
    }

    /** Payload: type, periodic flag and priority (one byte each), destination (8 bytes), data. */
    private fun buildMessageFrame(command: Byte, payloadSize: Int): Int {
        val data = NativeCodec.staged(u8IntBuffer, payloadSize) ?: return NativeCodec.BAD_INPUT
        val meta = NativeCodec.fields(11) {
            put(u32IntBuffer.getInt(0).toByte())
            put(u32IntBuffer.getInt(4).toByte())
            put(u32IntBuffer.getInt(8).toByte())
            putLong(u64IntBuffer.getLong(0))
        }
        return NativeCodec.writeFrame(commandBuffer, command, meta + data)
    }

    /**
     * Builds the stored-message record that deserializeMessage reads: the transport header, then
     * the body (for a message the app payload and the metadata TLV, for an ack the ack TLV and
     * the metadata TLV).
     */
    fun serializeMessage(header: TransportHeader, body: ByteArray): ByteArray =
        NativeCodec.fields(transportHeaderSize) {
            put(header.version)
            put(header.messageType)
            put(header.packetType)
            put(header.isAck.toInt().toByte())
            put(header.hopLimit)
            putShort(header.payloadLength)
            put(header.isEncrypted.toInt().toByte())
            put(header.hasFragments.toInt().toByte())
            put(header.hasSenderPublicKey.toInt().toByte())
            put(header.isTopLevelMessage.toInt().toByte())
            putShort(header.crc)
            putShort(header.packetId)
            putShort(header.fragmentsTotal)
            putShort(header.fragmentsIndex)
        } + body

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

        return nativeBuildSendMorseMessage(payload.size)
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
