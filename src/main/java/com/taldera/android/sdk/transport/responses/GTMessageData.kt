package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.NativeMessages
import com.taldera.android.sdk.extensions.toBoolean
import com.taldera.android.sdk.utils.ByteUtils
import java.nio.ByteBuffer

/**
 * This class parses the transport header and the message data of a received message
 *
 * @property header The current Transport Header
 * @property hopCount The hop count read from the message data
 * @property rssi The signal strength read from the message metadata
 * @property data The message data for which this object is a response
 */
class GTMessageData internal constructor(headerData: ByteArray, messageData: ByteArray, nativeMessages: NativeMessages) {
    internal val ackHopCount: Int
    internal val messageId: String

    val header: TransportHeader
    val hopCount: Int
    val rssi: Int
    val data: ByteArray

    init {
        val headerBuffer = ByteBuffer.wrap(headerData)

        val version = headerBuffer.get()
        val messageType = headerBuffer.get()
        val packetType = headerBuffer.get()
        val isAck = headerBuffer.get().toBoolean()
        val hopLimit = headerBuffer.get()
        val payloadLength = headerBuffer.short
        val isEncrypted = headerBuffer.get().toBoolean()
        val hasFragments = headerBuffer.get().toBoolean()
        val hasSenderPublicKey = headerBuffer.get().toBoolean()
        val isTopLevelMessage = headerBuffer.get().toBoolean()
        val crc = headerBuffer.short
        val packetId = headerBuffer.short
        val fragmentsTotal = headerBuffer.short
        val fragmentsIndex = headerBuffer.short

        header = TransportHeader(
            version,
            messageType,
            packetType,
            isAck,
            hopLimit,
            payloadLength,
            isEncrypted,
            hasFragments,
            hasSenderPublicKey,
            isTopLevelMessage,
            crc,
            packetId,
            fragmentsTotal,
            fragmentsIndex
        )

        if (header.isAck) {
            if (messageData.size < ACK_MESSAGE_MIN_SIZE) {
                throw IllegalArgumentException("Received message ack data is too short")
            }
            if ((messageData[0].toInt() and 0xFF) != nativeMessages.nativeGetRxAckTlvType()) {
                throw IllegalArgumentException("Received invalid message ack TLV type")
            }

            hopCount = messageData[2].toInt()
            val messageId =
                ByteUtils.safeSubData(messageData, 3, 2)
            this.messageId = ByteUtils.bytesToHexString(messageId)

            if ((messageData[7].toInt() and 0xFF) != nativeMessages.nativeGetRxMetadataTlvType()) {
                throw IllegalArgumentException("Received invalid message metadata TLV type")
            }

            ackHopCount = messageData[9].toInt()
            rssi = messageData[10].toInt()
            data = messageData
        } else {
            if (messageData.size < METADATA_TLV_SIZE) {
                throw IllegalArgumentException("Received message data is too short")
            }
            val metadataIndex = messageData.size - METADATA_TLV_SIZE
            if ((messageData[metadataIndex].toInt() and 0xFF) != nativeMessages.nativeGetRxMetadataTlvType()) {
                throw IllegalArgumentException("Received invalid message metadata TLV type")
            }

            ackHopCount = 0
            messageId = "????"
            hopCount = messageData[metadataIndex + 2].toInt()
            rssi = messageData[metadataIndex + 3].toInt()
            data = ByteUtils.safeSubData(messageData, 0, metadataIndex)
        }
    }

    private companion object {
        // Size of the metadata TLV (type, length, hop count, rssi)
        const val METADATA_TLV_SIZE = 4

        // Ack TLV followed by the metadata TLV, the last byte read is the rssi at index 10
        const val ACK_MESSAGE_MIN_SIZE = 11
    }
}
