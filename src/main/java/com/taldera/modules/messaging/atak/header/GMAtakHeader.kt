package com.taldera.modules.messaging.atak.header

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.data.GMAtakMessageType
import com.taldera.modules.messaging.atak.data.GMUidData
import com.taldera.modules.messaging.atak.data.appType
import com.taldera.modules.messaging.atak.protobuf.AtakHeader.ATAKHeaderData

/**
 * Header information for ATAK messages
 */
class GMAtakHeader(

    /**
     * Unique message id for the header
     */
    val messageId: String? = "",

    /**
     * Time at which the message occurred
     */
    val timestamp: Long,

    /**
     * gID of the sender
     */
    val senderGid: Long = 0L,

    /**
     * UID data of the object of the message
     */
    val objectUid: String? = "",

    /**
     * ID for a specific user, or group, to which the message is addressed.
     * Null if message is intended for any ATAK device.
     */
    val recipientUid: String? = "",

    /**
     * Call sign for the user who sent the message
     */
    val callSign: String?,

    /**
     * The type of the message
     */
    val messageType: GMAtakMessageType,

    /**
     * Parameters in order to decrypt the message's payload
     */
    var encryptionParameters: EncryptionParameters? = EncryptionParameters(),

    ) : GMBufferTransformable<ATAKHeaderData> {

    /**
     * Builds the whole protobuf on every call, so the size counts only the optional fields that
     * end up set.
     */
    fun serializedSize() = toProtocolBuffer().serializedSize

    override fun toProtocolBuffer(): ATAKHeaderData =
        with(ATAKHeaderData.newBuilder()) {
            messageType = this@GMAtakHeader.messageType.pbType
            dataType = this@GMAtakHeader.messageType.appType()
            // A zero or negative timestamp is left unset instead of being written.
            this@GMAtakHeader.timestamp.takeUnless { it <= 0 }?.let { value ->
                setTimestamp(value)
            }
            objectUid?.let { value ->
                setUid(value)
            }
            // A sender gID of zero or less is left unset, matching the 0L default.
            this@GMAtakHeader.senderGid.takeUnless { it <= 0 }?.let { value ->
                setSenderGid(value)
            }
            this@GMAtakHeader.recipientUid?.let { value ->
                setRecipientUid(GMUidData(value).toProtocolBuffer())
            }
            // An empty call sign is left unset; from() turns an absent one back into "", so null
            // and "" both round-trip as "".
            this@GMAtakHeader.callSign?.takeUnless { it.isEmpty() }?.let { value ->
                setCallSign(value)
            }
            // Parameters whose iv is empty are dropped whole, so a keyUuid without an iv is never
            // sent.
            encryptionParameters?.takeIf { it.isValid() }?.let { encryptionParams ->
                keyUuid = encryptionParams.keyUuid
                iv = ByteString.copyFrom(encryptionParams.iv)
            }
            build()
        }

    companion object {
        /**
         * Returns an [GMAtakHeader] from the given [protoHeader]
         */
        fun from(protoHeader: ATAKHeaderData) =
            GMAtakHeader(
                timestamp = protoHeader.timestamp,
                senderGid = protoHeader.senderGid,
                objectUid = with(protoHeader) {
                    // hasField tells an unset uid from an empty one, so an absent uid becomes null
                    // rather than "".
                    takeIf { hasField(ATAKHeaderData.getDescriptor().findFieldByNumber(ATAKHeaderData.UID_FIELD_NUMBER)) }
                        ?.uid
                },
                recipientUid = with(protoHeader) {
                    // An absent recipient becomes null, meaning the message is for any ATAK
                    // device.
                    takeIf { hasRecipientUid() }?.let {
                        GMUidData.from(recipientUid).getUid()
                    }
                },
                callSign = with(protoHeader) {
                    takeIf {
                        // field number of the call sign
                        hasField(
                            ATAKHeaderData.getDescriptor()
                                .findFieldByNumber(ATAKHeaderData.CALLSIGN_FIELD_NUMBER)
                        )
                    }?.callSign.orEmpty()
                },
                messageType = GMAtakMessageType.from(protoHeader.messageType),
                encryptionParameters = EncryptionParameters(
                    keyUuid = with(protoHeader) {
                        takeIf {
                            hasField(
                                ATAKHeaderData.getDescriptor()
                                    .findFieldByNumber(ATAKHeaderData.KEYUUID_FIELD_NUMBER)
                            )
                        }?.keyUuid.orEmpty()
                    },
                    iv = with(protoHeader) {
                        // An absent iv yields an empty array, making the parameters invalid, so
                        // re-serializing omits them again.
                        takeIf {
                            hasField(
                                ATAKHeaderData.getDescriptor()
                                    .findFieldByNumber(ATAKHeaderData.IV_FIELD_NUMBER)
                            )
                        }?.iv?.toByteArray() ?: byteArrayOf()
                    },
                )
            )
    }
}
