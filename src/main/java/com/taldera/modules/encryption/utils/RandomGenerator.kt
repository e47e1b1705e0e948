/*
 * Produces random bytes, integers, IVs and lowercase alphanumeric strings, each from a new
 * SecureRandom.
 */
package com.taldera.modules.encryption.utils

import java.security.SecureRandom

object RandomGenerator {
    fun generateByteArray(byteLength: Int) : ByteArray {
        val random = SecureRandom()
        val bytes = ByteArray(byteLength)
        random.nextBytes(bytes)
        return bytes
    }

    fun generateNumber(): Int {
        val random = SecureRandom()
        return random.nextInt()
    }

    /**
     * Defaults to 12 bytes, the usual IV length for GCM.
     */
    fun generateRandomIV(ivLength: Int = 12): ByteArray {
        val bytes = ByteArray(ivLength)
        SecureRandom().nextBytes(bytes)
        return bytes
    }

    fun generateRandomAlphaNumericData(length: Int): String {
        val charPool = "abcdefghijklmnopqrstuvwxyz1234567890"
        val rand = SecureRandom()
        val sb = StringBuilder()
        while (sb.length < length) {
            // nextFloat is below 1, so the index stays within 0 to 35 for the 36-character pool.
            val index: Int = (rand.nextFloat() * charPool.length).toInt()
            val char: Char = charPool[index]
            sb.append(char)
        }
        return sb.toString()
    }
}
