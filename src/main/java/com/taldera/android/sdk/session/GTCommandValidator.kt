package com.taldera.android.sdk.session

import com.taldera.android.sdk.session.messages.GTMessageType
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Stateless checks that report at most one error to the listener and return false on any failure.
 */
internal object GTCommandValidator {

    // The max number of data bytes in a packet
    const val PACKET_DATA_PAYLOAD_BYTE_LIMIT = 244

    /**
     * Validates the data being transferred against the given [GTMessageType]
     *
     * @param messageType   the message type that determines how the data is validated
     * @param data          the data we need to validate
     * @param receiverGid   the receiver taldeRa gid that we are sending the data to
     * @param errorListener the error listener so we can alert the business layer if something goes wrong
     * @return if the data is validated or not
     */
    fun validatePayloadAndReportError(messageType: GTMessageType, data: ByteArray, receiverGid: Long, errorListener: GTErrorListener?): Boolean {
        // Broadcasts ignore receiverGid and get only the size check; all other types also reject
        // the reserved shout GID.
        return when (messageType) {
            GTMessageType.BROADCAST -> isValidBroadcastMessage(data, errorListener)
            else -> isValidPayload(data, receiverGid, errorListener)
        }
    }

    /**
     * Determine if the message payload has all valid parts before building packets
     */
    private fun isValidBroadcastMessage(messageData: ByteArray, errorListener: GTErrorListener?): Boolean {
        val payloadSizeError = isPayloadSizeValid(messageData)

        if (payloadSizeError != null) {
            errorListener?.onError(payloadSizeError)
            return false
        }
        return true
    }

    /**
     * Determine if the message payload has all valid parts before building packets
     */
    private fun isValidPayload(messageData: ByteArray, receiverGID: Long, errorListener: GTErrorListener?): Boolean {
        // Without a listener, a non-broadcast payload is rejected before any check and no error is
        // reported.
        errorListener ?: return false

        val payloadSizeError = isPayloadSizeValid(messageData)
        // Both checks run, but only one error is reported: the size error takes precedence.
        val notShoutError = validateNotShout(receiverGID)

        when {
            payloadSizeError != null -> {
                errorListener.onError(payloadSizeError)
                return false
            }
            notShoutError != null -> {
                errorListener.onError(notShoutError)
                return false
            }
            else -> return true
        }
    }

    private fun isPayloadSizeValid(data: ByteArray): GTError? {
        // For example, 244 bytes passes and 245 bytes yields dataLengthExceedsLimits(245). An
        // empty array passes.
        return if (data.size > PACKET_DATA_PAYLOAD_BYTE_LIMIT) GTError.dataLengthExceedsLimits(data.size) else null
    }

    /**
     * Checks if a taldeRa device has been set as the reserved shout GID.
     *
     * @param gid the taldeRa device GID
     * @return an error if the gid is the reserved shout GID, null otherwise
     */
    private fun validateNotShout(gid: Long): GTError? {
        // Only this exact value is rejected.
        return if (gid == 1111111111L) GTError.sendingMessageToReservedGID() else null
    }

    /**
     * Checks if a given GID may be set as the taldeRa GID
     *
     * @param gid         the gid of the taldeRa we want to set
     * @param errorListener the [GTErrorListener] that will escalate any potential errors to the business layer
     * @return true if the given arguments are valid (the gid is not the reserved shout GID),
     * false otherwise
     */
    fun validateSetTaldeRaGID(gid: Long, errorListener: GTErrorListener?): Boolean {
        // Without a listener the GID is rejected and no error is reported.
        errorListener ?: return false

        // The return inside let exits the function, so a shout GID gives false and any other GID
        // gives true.
        return validateNotShout(gid)?.let {
            errorListener.onError(it)
            return false
        } ?: true
    }
}
