package com.taldera.modules.messaging.atak

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.header.GMAtakHeader
import com.taldera.modules.messaging.atak.protobuf.AtakBaseMessage

/**
 * Wraps the serializable content together with its header into a base atak message.
 */
class GMMessage(
    val header: GMAtakHeader,
    val content: GMSerializable
) {
    /**
     * Builds the full message just to count its bytes, so it costs as much as serialize(). The
     * count is for unprocessed data, not for serialize(preProcess) output.
     */
    fun serializedSize() : Int {
        val bytes = this.serialize()
        return bytes.size
    }

    /**
     * Gets the serialized message with the inner message data transformed by [preProcess]
     *
     * @param preProcess a process function which can be used by the caller to transform the inner message data prior to wrapping in Header
     */
    fun serialize(preProcess: ((bytes: ByteArray) -> ByteArray)): ByteArray {
        // Only the content bytes are transformed; the header is added afterwards as is, so a
        // receiver can read it before undoing the transform with deserialize(postProcess).
        val serializedData = ByteString.copyFrom(preProcess(content.serialize().toByteArray()))
        return serialize(serializedData)
    }

    /**
     * Serializes the message header and inner message data to Base atak message in the default proto type format
     */
    fun serialize(): ByteArray {
        return serialize(content.serialize())
    }

    private fun serialize(serializedData: ByteString): ByteArray {
        return buildAtakMessage(serializedData)
    }

    /**
     * Builds the AtakBaseMessage as a protobuf
     * [AtakBaseMessage]
     */
    private fun buildAtakMessage(serializedMessageData: ByteString): ByteArray {
        return AtakBaseMessage.PBABaseMessage.newBuilder().setHeader(header.toProtocolBuffer()).setMessageData(serializedMessageData).build().toByteArray()
    }
}
