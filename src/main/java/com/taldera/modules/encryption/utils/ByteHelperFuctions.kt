/*
 * Byte array helpers for equality checks, chunking and uppercase hex conversion.
 */
package com.taldera.modules.encryption.utils

import kotlin.math.ceil

object ByteHelperFuctions {

    private val hexArray = "0123456789ABCDEF".toCharArray()

    fun containsSameData(arrayA: ByteArray, arrayB: ByteArray) : Boolean {
        if (arrayA.size != arrayB.size) {
            return false
        }

        for (bDx in arrayA.indices) {
            if (arrayA[bDx] != arrayB[bDx]) {
                return false
            }
        }

        return true
    }

    /**
     * Cuts data into ceil(size / maxDataSize) pieces, with the last piece holding the rest: 10
     * bytes with maxDataSize 4 give pieces of 4, 4 and 2 bytes, and empty data gives no pieces.
     */
    fun splitDataIntoChunks(data: ByteArray, maxDataSize: Int): Array<ByteArray> {
        val chunkSize = ceil(data.size.toDouble() / maxDataSize).toInt()
        val arrays = Array(chunkSize) { ByteArray(0) }

        for (sIx in 0 until chunkSize) {
            arrays[sIx] = ByteArray(maxDataSize)
        }

        var bytesAdded = 0

        for (cIx in arrays.indices) {
            val chunk: ByteArray

            if (cIx == arrays.size - 1) {
                chunk = data.copyOfRange(bytesAdded, data.size)
            } else {
                chunk = data.copyOfRange(bytesAdded, bytesAdded + maxDataSize)
            }

            arrays[cIx] = chunk

            bytesAdded += maxDataSize
        }

        return arrays
    }

    fun bytesToHexString(bytes: ByteArray?): String {
        // Null gives an empty string; each byte becomes two uppercase digits, high nibble first,
        // so 0xAB gives "AB".
        bytes ?: return ""
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = hexArray[v ushr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * Expects an even number of hex digits, read in pairs with the high digit first, so "0aFF"
     * gives [0x0A, 0xFF].
     */
    fun hexStringToByteArray(string: String) : ByteArray {
        val len = string.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            data[i / 2] = ((Character.digit(string[i], 16) shl 4) + Character.digit(string[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }

    /**
     * Returns the hex text as characters, not the raw bytes as characters.
     */
    fun toCharArray(byteArray: ByteArray) = bytesToHexString(byteArray).toCharArray()
}
