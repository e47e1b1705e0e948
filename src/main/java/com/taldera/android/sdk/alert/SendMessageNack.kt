/*
 * Maps an unsigned send-message NACK code to a named reason, and turns any unlisted code into
 * UNKNOWN.
 */
package com.taldera.android.sdk.alert

enum class SendMessageNack {
    INVALID_OPERATION_MODE, DUPLICATE_MESSAGE_ID, INVALID_HEADER, RATE_LIMIT, CONGESTION_LIMIT,
    TRANSMIT_ORIGIN_DISABLED, QUEUE_FULL, MESSAGE_OVERRUN, PRIORITY_DROP, THRESHOLD_BACK_OFF, UNKNOWN;

    companion object {
        @JvmStatic
        fun getSendMessageNack(value: UByte): SendMessageNack {
            return when {
                // Each branch matches one exact code, so the order of the branches does not change
                // the result; for example 0x14 gives THRESHOLD_BACK_OFF, while 0x06 or 0x07 gives
                // UNKNOWN.
                value.toInt() == 0x01 -> INVALID_OPERATION_MODE
                value.toInt() == 0x02 -> DUPLICATE_MESSAGE_ID
                value.toInt() == 0x03 -> INVALID_HEADER
                value.toInt() == 0x04 -> RATE_LIMIT
                value.toInt() == 0x05 -> CONGESTION_LIMIT
                value.toInt() == 0x14 -> THRESHOLD_BACK_OFF
                value.toInt() == 0x0a -> TRANSMIT_ORIGIN_DISABLED
                value.toInt() == 0x0b -> QUEUE_FULL
                value.toInt() == 0x0c -> MESSAGE_OVERRUN
                value.toInt() == 0x0d -> PRIORITY_DROP
                else -> UNKNOWN
            }
        }
    }
}
