package com.taldera.modules.encryption.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * <code>EndianHelperFunctions</code> contains functions to help with converting values to BigEndian Byte
 * arrays.
 */
object EndianHelperFunctions {

    /**
     * The length of an encoded int size in bytes
     */
    const val INT_BYTE_LEN = 4

    /**
     * The length of an encoded short size in bytes
     */
    const val SHORT_BYTE_LEN = 2

    /**
     * The length of an encoded long size in bytes
     */
    const val LONG_BYTE_LEN = 8

    /**
     * A convenience function to convert a long into a byte array.
     *
     * @param longValue The long value to convert.
     * @return The resulting byte array.
     */
    fun longToBigEndianBytes(longValue: Long): ByteArray = if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
        ByteBuffer.allocate(LONG_BYTE_LEN).order(ByteOrder.BIG_ENDIAN).putLong(longValue).array()
    } else ByteBuffer.allocate(LONG_BYTE_LEN).putLong(longValue).array()

    /**
     * A convenience function to convert an integer int a byte array.
     *
     * @param integer The integer value to convert.
     * @return The resulting byte array.
     */
    fun integerToBigEndianBytes(integer: Int): ByteArray {
        val nativeOrder = ByteOrder.nativeOrder()
        val origEndian = ByteBuffer.allocate(INT_BYTE_LEN).putInt(integer)

        return if (nativeOrder == ByteOrder.LITTLE_ENDIAN) {
            ByteBuffer.allocate(INT_BYTE_LEN).order(ByteOrder.BIG_ENDIAN).putInt(integer).array()
        } else origEndian.array()
    }
    /**
     * A convenience function to convert an integer int a byte array.
     *
     * @param integer The integer value to convert.
     * @param byteCount The byte count given that you want to convert 4 bytes int to 2 bytes for example.
     * @return The resulting byte array.
     */
    fun integerToBigEndianBytes(integer: Int, byteCount: Int): ByteArray {
        val length = if(byteCount >INT_BYTE_LEN) INT_BYTE_LEN else byteCount
        return integerToBigEndianBytes(integer).copyOfRange(integerToBigEndianBytes(integer).size - length, integerToBigEndianBytes(integer).size)
    }

    /**
     * A convenience function to convert a short into a byte array.
     *
     * @param shortValue The short value to convert.
     * @return The resulting byte array.
     */
    fun shortToBigEndianBytes(shortValue: Short): ByteArray = if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
        ByteBuffer.allocate(SHORT_BYTE_LEN).order(ByteOrder.BIG_ENDIAN).putShort(shortValue).array()
    } else ByteBuffer.allocate(SHORT_BYTE_LEN).putShort(shortValue).array()
}
