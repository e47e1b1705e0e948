package com.taldera.android.sdk.transport.responses

/**
 * This class represents an exception that occurred when sending a message
 *
 * @property error error that caused the message exception
 */
data class GTMessageException(
    val error: GTError
) : Exception("Message contains error")
