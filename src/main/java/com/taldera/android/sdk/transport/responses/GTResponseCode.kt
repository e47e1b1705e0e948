package com.taldera.android.sdk.transport.responses

/**
 * This enum determines how to create a response object
 */
enum class GTResponseCode {
    POSITIVE,
    NEGATIVE,
    INVALID_DATA;

    companion object {
        internal fun fromValue(value: Int): GTResponseCode {
            return when (value) {
                0 -> POSITIVE
                255 -> INVALID_DATA
                else -> NEGATIVE
            }
        }
    }
}
