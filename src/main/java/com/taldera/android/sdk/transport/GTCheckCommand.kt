package com.taldera.android.sdk.transport

/**
 * What the native response check found: built from the native return value, the byte it writes
 * at u16[0] and its result byte (u16[2]), read as the size of the response data, the index where
 * that data starts and the device's result code.
 */
class GTCheckCommand(errorCheck: Int, transactionId: Byte, result: Int) {
    val responseCode: Int = result
    val responseDataIndex: Int = transactionId.toInt() and 0xFF
    val responseSize: Int = errorCheck
}
