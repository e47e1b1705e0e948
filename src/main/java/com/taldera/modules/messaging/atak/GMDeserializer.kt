package com.taldera.modules.messaging.atak

import com.taldera.modules.messaging.atak.content.GMBroadcastQr
import com.taldera.modules.messaging.atak.content.GMCotMessage
import com.taldera.modules.messaging.atak.content.GMDrawingShape
import com.taldera.modules.messaging.atak.content.GMFrequencySlot
import com.taldera.modules.messaging.atak.content.GMLocation
import com.taldera.modules.messaging.atak.content.GMRings
import com.taldera.modules.messaging.atak.content.GMRoute
import com.taldera.modules.messaging.atak.content.GMText
import com.taldera.modules.messaging.atak.data.GMAtakMessageType
import com.taldera.modules.messaging.atak.header.GMAtakHeader
import com.taldera.modules.messaging.atak.protobuf.AtakBaseMessage
import com.taldera.modules.messaging.atak.protobuf.AtakMessage
import com.taldera.modules.messaging.atak.protobuf.Message
import com.taldera.modules.messaging.messagedata.atak.GMGroupInvitation
import java.io.IOException

/**
 * Reads the bytes built by GMMessage: a PBABaseMessage whose header type decides how the inner
 * messageData is parsed.
 */
class GMDeserializer {

    /**
     * Determines if this message should be decrypted
     *
     * @param serializedData [ByteArray]
     * @return Boolean true if the serialized data contains valid encryption parameters with a non-empty key uuid.
     */
    fun hasEncryptionParameters(serializedData: ByteArray): Boolean {
        // Parses the whole base message; malformed bytes throw InvalidProtocolBufferException from
        // the protobuf parser.
        val header = peekHeader(serializedData)
        val params = header.encryptionParameters

        // All three checks must pass; parameters that exist but carry an empty key uuid count as
        // not encrypted.
        return params != null && params.isValid() && params.keyUuid.isNotEmpty()
    }

    /**
     * Used for peeking at the header before deserialization to determine
     * what type of data is contained in the header.
     *
     * @param serializedData [ByteArray]
     * @return [GMAtakHeader]
     */
    fun peekHeader(serializedData: ByteArray): GMAtakHeader {
        val base = getAtakBaseMessage(serializedData)
        return GMAtakHeader.from(base.header)
    }

    /**
     * Decodes to the Base Message protocol buffer type and pairs the header with the
     * deserialized messageData. The message type is taken from the header.
     *
     * @return Pair<GMAtakHeader, GMSerializable>
     * @throws IOException if the message data is empty
     */
    @Throws(IOException::class)
    fun deserialize(serializedData: ByteArray): Pair<GMAtakHeader, GMSerializable> {
        // Default post process passes the message data through unchanged
        return deserialize(serializedData) { it }
    }

    /**
     * Decodes to the Base Message protocol buffer type and pairs the header with the
     * post processed, deserialized messageData. The message type is taken from the header.
     * If the post processed message data is null or empty an IOException is thrown.
     *
     * @param [serializedData] [ByteArray]
     * @param [postProcess] (serializedMessageData: [ByteArray]) -> [ByteArray] post process function applied to the message data
     * @return Pair<GMAtakHeader, GMSerializable>
     */
    @Throws(IOException::class)
    fun deserialize(serializedData: ByteArray, postProcess: ((serializedMessageData: ByteArray) -> ByteArray)): Pair<GMAtakHeader, GMSerializable> {
        val base = getAtakBaseMessage(serializedData)
        val dataType = base.header.messageType
        // The type comes only from the header, so a header that does not match the data parses the
        // data with the wrong message schema.
        val atakDataType = GMAtakMessageType.from(dataType)

        // postProcess sees only the inner data, never the header, so the header stays readable
        // through peekHeader while the data is still transformed. If it returns empty bytes,
        // getAtakMessageData throws IOException.
        val serializedMessageData = postProcess(base.messageData.toByteArray())

        val data = getAtakMessageData(serializedMessageData, atakDataType)
        val result = Pair(GMAtakHeader.from(base.header), data)

        return result
    }

    /**
     * Parses the found AtakBaseMessage
     */
    private fun getAtakBaseMessage(serializedBase: ByteArray): AtakBaseMessage.PBABaseMessage {
        return AtakBaseMessage.PBABaseMessage.parseFrom(serializedBase)
    }

    /**
     * Returns the inner message data for the base message
     * The type specifies the specific AtakMessage type which is known based
     * on the contents of the [AtakBaseMessage.PBABaseMessage.header]
     *
     * @throws IOException on null or empty ByteArray
     */
    @Throws(IOException::class)
    private fun getAtakMessageData(serializedData: ByteArray?, messageType: GMAtakMessageType): GMSerializable {
        // Rejected here because protobuf parses an empty array as a message with every field at
        // its default rather than failing.
        if (serializedData == null || serializedData.isEmpty()) throw IOException()

        // There is no else branch, so every new GMAtakMessageType value needs its own branch here
        // before this compiles.
        return when (messageType) {

            GMAtakMessageType.INDIVIDUAL_CHAT, GMAtakMessageType.ALL_CHAT -> {
                val data = AtakMessage.PBAChatMessageData.parseFrom(serializedData)
                GMText.from(data)
            }
            GMAtakMessageType.LOCATION_POINT -> {
                val data = AtakMessage.PBALocationMessageData.parseFrom(serializedData)
                GMLocation.from(data)
            }
            // These three types share the CoT payload; the header type is what tells them apart
            // here.
            GMAtakMessageType.MAP_POINT,
            GMAtakMessageType.CASEVAC,
            GMAtakMessageType.NINE_LINE -> {
                val data = AtakMessage.PBACotMessageData.parseFrom(serializedData)
                GMCotMessage.from(data)
            }
            GMAtakMessageType.DRAWING_SHAPE -> {
                val data = AtakMessage.PBADrawingShapeMessageData.parseFrom(serializedData)
                GMDrawingShape.from(data)
            }
            GMAtakMessageType.RINGS -> {
                val data = AtakMessage.PBARingsData.parseFrom(serializedData)
                GMRings.from(data)
            }
            GMAtakMessageType.ROUTE -> {
                val data = AtakMessage.PBARouteData.parseFrom(serializedData)
                GMRoute.from(data)
            }
            GMAtakMessageType.BROADCAST_QR_DATA -> {
                val data = Message.PBBroadcastQrMessageData.parseFrom(serializedData)
                GMBroadcastQr.from(data)
            }
            GMAtakMessageType.FREQUENCY_DATA -> {
                val data = Message.PBFrequencyMessageData.parseFrom(serializedData)
                GMFrequencySlot.from(data)
            }
            // Invitations and updates share one payload format; only the header type distinguishes
            // them.
            GMAtakMessageType.GROUP_INVITATION,
            GMAtakMessageType.GROUP_UPDATE -> {
                val data = AtakMessage.PBAGroupInvitation.parseFrom(serializedData)
                GMGroupInvitation.from(data)
            }
        }
    }
}
