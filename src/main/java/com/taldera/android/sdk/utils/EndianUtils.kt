/*
 * Converts numbers and booleans to big-endian byte arrays and back. The encoders set the
 * ByteBuffer order according to the host's native order. The decoders left-pad short input with
 * zero bytes up to the type's width and then read it big-endian, so a short input fills the
 * low-order end and decodes as an unsigned value. byteToInteger goes through bytesToInteger, and
 * integerToBigEndianBytes(Int, Int) trims the 4-byte form to the requested width.
 */
package com.taldera.android.sdk.utils

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

object EndianUtils {

    /**
     * Byte widths of each encoded type; the decoders pad their input up to these.
     */
    const val DOUBLE_BYTE_LEN = 8
    const val LONG_BYTE_LEN = 8
    const val INT_BYTE_LEN = 4
    const val SHORT_BYTE_LEN = 2
    const val BOOL_BYTE_LEN = 1

    /**
     * Largest unsigned values that fit in 1, 2 and 3 bytes, used by integerMinByteCount.
     */
    const val MAX_INT_ONE_BYTE = 0xFF
    const val MAX_INT_TWO_BYTES = 0xFFFF
    const val MAX_INT_THREE_BYTES = 0xFFFFFF

    /**
     * On a little-endian host the buffer is set to big-endian; otherwise ByteBuffer's default
     * order, which is big-endian, is kept, so both branches give the same bytes.
     */
    fun doubleToBigEndianBytes(doubleValue: Double): ByteArray =
            if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
                ByteBuffer.allocate(DOUBLE_BYTE_LEN).apply {
                    order(ByteOrder.BIG_ENDIAN).putDouble(doubleValue)
                }.array()
            } else {
                ByteBuffer.allocate(DOUBLE_BYTE_LEN).apply {
                    putDouble(doubleValue)
                }.array()
            }

    fun longToBigEndianBytes(longValue: Long): ByteArray =
            if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
                ByteBuffer.allocate(LONG_BYTE_LEN).apply {
                    order(ByteOrder.BIG_ENDIAN).putLong(longValue)
                }.array()
            } else {
                ByteBuffer.allocate(LONG_BYTE_LEN).apply {
                    putLong(longValue)
                }.array()
            }

    fun integerToBigEndianBytes(integer: Int): ByteArray {
        val order = ByteOrder.nativeOrder()
        ByteBuffer.allocate(INT_BYTE_LEN).putInt(integer)
        return if (order == ByteOrder.LITTLE_ENDIAN) {
            ByteBuffer.allocate(INT_BYTE_LEN).apply {
                order(ByteOrder.BIG_ENDIAN).putInt(integer)
            }.array()
        } else {
            ByteBuffer.allocate(INT_BYTE_LEN).apply {
                putInt(integer)
            }.array()
        }
    }

    /**
     * Keeps the low-order byteCount bytes, capped at 4: 0x12345678 with 2 gives 56 78, and with 0
     * gives an empty array.
     */
    fun integerToBigEndianBytes(integer: Int, byteCount: Int): ByteArray =
            integerToBigEndianBytes(integer).let {
                it.copyOfRange(it.size - (if (byteCount > INT_BYTE_LEN) INT_BYTE_LEN else byteCount), it.size)
            }

    fun shortToBigEndianBytes(shortValue: Short): ByteArray =
            if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
                ByteBuffer.allocate(SHORT_BYTE_LEN).apply {
                    order(ByteOrder.BIG_ENDIAN).putShort(shortValue)
                }.array()
            } else {
                ByteBuffer.allocate(SHORT_BYTE_LEN).apply {
                    putShort(shortValue)
                }.array()
            }

    /**
     * Only a one-byte array counts: null, empty or longer arrays give false, and any non-zero
     * single byte gives true.
     */
    fun bytesToBoolean(bytes: ByteArray?): Boolean = (bytes != null && bytes.size == BOOL_BYTE_LEN && bytes[0].toInt() != 0)

    /**
     * Zero bytes are written before the input until 8 bytes are present, so [3F, F0] becomes six
     * zeros followed by 3F F0, not 3F F0 followed by zeros. For input longer than 8 bytes, only
     * the first 8 are read.
     */
    fun bytesToDouble(bytes: ByteArray): Double =
            ByteArrayOutputStream(DOUBLE_BYTE_LEN).run {
                try {
                    (bytes.size until DOUBLE_BYTE_LEN).forEach { write(ByteArray(1)) }
                    write(bytes)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                ByteBuffer.wrap(toByteArray()).run {
                    order(ByteOrder.BIG_ENDIAN)
                    // Empty input decodes as 0.0, since all 8 bytes are padding.
                    double
                }
            }

    /**
     * Uses the same padding as bytesToDouble: [01, 00] decodes as 256.
     */
    fun bytesToLong(bytes: ByteArray): Long =
            ByteArrayOutputStream(LONG_BYTE_LEN).run {
                try {
                    (bytes.size until LONG_BYTE_LEN).forEach { write(ByteArray(1)) }
                    write(bytes)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                ByteBuffer.wrap(toByteArray()).run {
                    order(ByteOrder.BIG_ENDIAN)
                    long
                }
            }

    /**
     * The byte sits in the lowest position behind three zeros, so -1 (0xFF) gives 255 rather than
     * -1.
     */
    fun byteToInteger(theByte: Byte): Int =
            ByteBuffer.allocate(4).run {
                put(0)
                put(0)
                put(0)
                put(theByte)
                bytesToInteger(array())
            }

    /**
     * Left-pads to 4 bytes, so [80] gives 128 while [80, 00, 00, 00] gives Int.MIN_VALUE. For
     * input longer than 4 bytes, only the first 4 are read.
     */
    fun bytesToInteger(bytes: ByteArray): Int =
            ByteArrayOutputStream(INT_BYTE_LEN).run {
                try {
                    (bytes.size until INT_BYTE_LEN).forEach { write(ByteArray(1)) }
                    write(bytes)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                ByteBuffer.wrap(toByteArray()).run {
                    order(ByteOrder.BIG_ENDIAN)
                    int
                }
            }

    /**
     * [FF] gives 255 because it is padded to 00 FF, while [FF, FF] gives -1.
     */
    fun bytesToShort(bytes: ByteArray): Short =
            ByteArrayOutputStream(SHORT_BYTE_LEN).run {
                try {
                    (bytes.size until SHORT_BYTE_LEN).forEach { write(ByteArray(1)) }
                    write(bytes)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                ByteBuffer.wrap(toByteArray()).run {
                    order(ByteOrder.BIG_ENDIAN)
                    short
                }
            }

    /**
     * Sizes the magnitude only: -300 has abs 300, which is over 0xFF but within 0xFFFF, so the
     * result is 2.
     */
    fun integerMinByteCount(integer: Int): Int = Math.abs(integer).run {
        when {
            this <= MAX_INT_ONE_BYTE -> 1
            this <= MAX_INT_TWO_BYTES -> 2
            this <= MAX_INT_THREE_BYTES -> 3
            else -> 4
        }
    }

    /**
     * One byte has no byte order; true gives 1 and false gives 0.
     */
    fun boolToBigEndian(boolFlag: Boolean): Byte = if (boolFlag) 1 else 0
}
