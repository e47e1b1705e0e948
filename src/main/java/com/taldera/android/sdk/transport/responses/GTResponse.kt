package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.alert.GTNackError
import com.taldera.android.sdk.utils.ByteUtils
import com.taldera.android.sdk.utils.EndianUtils
import java.util.Locale

/**
 *
 * This object represents a response to our SDKs interface with a
 * taldera
 *
 */
class GTResponse {
    internal var checksum = ByteArray(2)
    internal var sequenceNumber: Int = 0

    var nackError = GTNackError.NONE
        internal set

    var sendMessageResponseData: SendMessageResponseData? = null
        internal set

    // The payload data of the response, if any
    var data: ByteArray? = null
        internal set

    // Represents the response code for a packet
    var responseCode: GTResponseCode = GTResponseCode.INVALID_DATA
        internal set

    // Represents the raw response code value for a packet
    var responseCodeValue: Int = 255
        internal set

    override fun toString(): String {
        val sequenceNumHex = ByteUtils.bytesToHexString(EndianUtils.integerToBigEndianBytes(sequenceNumber, 1))
        val checksumHex = ByteUtils.bytesToHexString(checksum)
        val messageData = data?.let { ByteUtils.bytesToHexString(it) } ?: "NULL"
        val responseCodeString = when (responseCode) {
            GTResponseCode.POSITIVE -> "POSITIVE"
            GTResponseCode.NEGATIVE -> "NEGATIVE ($responseCodeValue)"
            GTResponseCode.INVALID_DATA -> "INVALID_DATA"
        }

        return String.format(Locale.US, "Sequence Number: %s ", sequenceNumHex) +
            String.format(Locale.US, "Message Data %s ", messageData) +
            String.format(Locale.US, "ChecksumHex: %s ", checksumHex) +
            String.format(Locale.US, "Response Code: %s ", responseCodeString)
    }

    data class SendMessageResponseData(val messageId: String) {
        var hopCount = 0
            internal set
        var rssi = 0
            internal set
    }
}
