/*
 * Carries one chat message and converts it to and from the PBAChatMessageData protocol buffer. The
 * message id travels as bytes: serialize packs the id string with sigFigBytesFromUuidString, and
 * from unpacks it with stringFromUUIDSigFigBytes, so the two helpers must stay inverse to each
 * other.
 */
package com.taldera.modules.messaging.atak.content

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.GMSerializable
import com.taldera.modules.messaging.atak.data.GMUidData
import com.taldera.modules.messaging.atak.protobuf.AtakMessage
import com.taldera.modules.messaging.atak.sigFigBytesFromUuidString
import com.taldera.modules.messaging.atak.stringFromUUIDSigFigBytes

class GMText(
        val messageId: String,
        val chatId: Int,
        val text: String? = "",
        val conversationId: GMUidData?
) : GMSerializable {

    /**
     * Transform this data into a protocol buffer
     */
    override fun serialize(): ByteString {
        return AtakMessage.PBAChatMessageData.newBuilder()
                .setMessageId(ByteString.copyFrom(messageId.sigFigBytesFromUuidString()))
                .setChatId(chatId)
                .setMessage(text ?: "")
                .apply {
                    this@GMText.conversationId?.let {
                        setConversationId(it.toProtocolBuffer())
                    }
                }
                .build()
                .toByteString()
    }

    companion object {

        /**
         * Convert the supplied pbchat into a GMText object
         */
        fun from(protoChat: AtakMessage.PBAChatMessageData): GMText {
            AtakMessage.PBAChatMessageData.getDescriptor()
            val messageId = protoChat.messageId.toByteArray().stringFromUUIDSigFigBytes()
            val chatId = protoChat.chatId
            val message = protoChat.message
            // The conversation id is optional, and only a set field is decoded through
            // GMUidData.from.
            val conversationId = if (protoChat.hasConversationId()) GMUidData.from(protoChat.conversationId) else null

            return GMText(messageId, chatId, message, conversationId)
        }

    }
}
