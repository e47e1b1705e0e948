package com.taldera.atak.utils

import com.taldera.modules.messaging.atak.header.GMAtakHeader

/**
 * Returns true if the message should be ignored because it's a message older than 5 minutes.
 */
fun shouldBeIgnored(message: GMAtakHeader): Boolean {
    return (System.currentTimeMillis() - message.timestamp).isOverFiveMinutes()
}

/**
 * Returns true if the message timestamp is within the [rangeTime] time range.
 */
fun isMessageInTimeRange(messageTimeStamp: Long, rangeTime: Long): Boolean {
    return (System.currentTimeMillis() - messageTimeStamp) < rangeTime
}

/**
 * 5 * 60 * 1_000 = 300,000 ms; the L suffix keeps the product a Long.
 */
const val MILLIS_PER_FIVE_MINUTES = 5 * 60 * 1_000L
/**
 * At exactly 300,000 ms a message already counts as over five minutes.
 */
private fun Long.isOverFiveMinutes() = this >= MILLIS_PER_FIVE_MINUTES
