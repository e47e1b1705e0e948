package com.taldera.modules.messaging.atak.header

/**
 * Any encryption parameters needed for decoding the message
 */
class EncryptionParameters(
    val keyUuid: String = "",
    val iv: ByteArray = byteArrayOf(),
) {
    /**
     * Returns if encryption parameters are valid based on [iv]
     */
    fun isValid() = iv.isNotEmpty()
}
