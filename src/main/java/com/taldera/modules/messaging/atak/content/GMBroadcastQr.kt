/*
 * Holds the five raw byte fields of a broadcast QR payload and converts them to and from the
 * PBBroadcastQrMessageData protobuf. serialize copies each array into a ByteString, and from
 * copies each one back out, so the object never shares an array with the message.
 */
package com.taldera.modules.messaging.atak.content

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.GMSerializable
import com.taldera.modules.messaging.atak.protobuf.Message

class GMBroadcastQr(
        val name: ByteArray,
        val uuid: ByteArray,
        val salt: ByteArray,
        val iv: ByteArray,
        val keyData: ByteArray
) : GMSerializable {
    /**
     * Every field is set unconditionally, so an empty array is written as an empty ByteString
     * rather than being skipped.
     */
    override fun serialize(): ByteString {
        return Message.PBBroadcastQrMessageData.newBuilder()
                .setName(ByteString.copyFrom(name))
                .setUuid(ByteString.copyFrom(uuid))
                .setSalt(ByteString.copyFrom(salt))
                .setIv(ByteString.copyFrom(iv))
                .setKeyData(ByteString.copyFrom(keyData))
                .build()
                .toByteString()
    }

    companion object {
        /**
         * An unset bytes field reads back as an empty array, never null.
         */
        fun from(protoData: Message.PBBroadcastQrMessageData): GMBroadcastQr {
            val name = protoData.name.toByteArray()
            val uuid = protoData.uuid.toByteArray()
            val salt = protoData.salt.toByteArray()
            val iv = protoData.iv.toByteArray()
            val keyData = protoData.keyData.toByteArray()
            return GMBroadcastQr(name, uuid, salt, iv, keyData)
        }
    }
}
