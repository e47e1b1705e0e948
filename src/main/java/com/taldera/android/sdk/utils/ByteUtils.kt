/*
 * Converts between byte arrays and hex strings, numbers, unsigned values and bit flags, and splits
 * or slices arrays. The slicing helpers return an empty array instead of throwing on bad ranges;
 * safeSubData turns a length into an end index and delegates to safeCopyOfRange. bytesToMap reads
 * a sequence of big-endian fields from one ByteBuffer. The only shared state is the constant
 * hexArray table that bytesToHexString reads.
 */
package com.taldera.android.sdk.utils

import com.taldera.android.sdk.extensions.toUInt
import com.taldera.android.sdk.logs.Logger
import java.nio.ByteBuffer
import java.nio.ByteOrder

object ByteUtils {

    private const val UNSIGNED_BYTE_SIZE = 256

    fun bytesToHexString(bytes: ByteArray?): String =
            if (bytes == null) ""
            else String(CharArray(bytes.size * 2).also {
                bytes.forEachIndexed { index, byte ->
                    val v = byte.toInt() and 0xFF
                    // Each byte becomes two uppercase digits, high nibble first: 0xA7 gives v =
                    // 167, so 167 ushr 4 = 10 maps to 'A' and 167 and 0x0F = 7 maps to '7'.
                    it[index * 2] = hexArray[v ushr 4]
                    it[index * 2 + 1] = hexArray[v and 0x0F]
                }
            })

    /**
     * Odd lengths are rejected first because each byte needs two digits; an empty string passes,
     * since all() over no characters is true.
     */
    fun isStringHexString(string: String): Boolean =
            if (string.length % 2 != 0) false else string.all { (it in '0'..'9') || (it in 'a'..'f') || (it in 'A'..'F') }

    /**
     * Only even indexes write, each pairing its digit with the next one: "1F" puts (1 shl 4) + 15
     * = 31 into b[0].
     */
    fun hexStringToByteArray(string: String): ByteArray =
            ByteArray(string.length / 2).also { b ->
                string.forEachIndexed { index, _ ->
                    if (index % 2 == 0) b[index / 2] = ((Character.digit(string[index], 16) shl 4) + (Character.digit(string[index + 1], 16))).toByte()
                }
            }

    /**
     * Little-endian, so 1L becomes 01 followed by seven zero bytes.
     */
    fun longToByteArray(l: Long): ByteArray = ByteBuffer.allocate(8).apply { order(ByteOrder.LITTLE_ENDIAN); putLong(l) }.array()

    fun shortToLittleEndianBytes(shortValue: Short): ByteArray =
            if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
                ByteBuffer.allocate(2).apply {
                    order(ByteOrder.LITTLE_ENDIAN).putShort(shortValue)
                }.array()
            } else {
                ByteBuffer.allocate(2).apply {
                    putShort(shortValue)
                }.array()
            }

    /**
     * The chunk count is rounded up: 10 bytes with maxDataSize 4 gives ceil(2.5) = 3 chunks of 4,
     * 4 and 2 bytes. Only the last chunk is copied up to the end of data, so it alone may be
     * shorter. Empty data gives no chunks.
     */
    fun splitDataIntoChunks(data: ByteArray, maxDataSize: Int): Array<ByteArray?> =
            Math.ceil(data.size / maxDataSize.toDouble()).toInt().let { arraySize ->
                Array<ByteArray?>(arraySize) { ByteArray(maxDataSize) }.also {
                    var currentStartByte = 0
                    var currentEndByte: Int

                    it.forEachIndexed { index, _ ->
                        currentEndByte = currentStartByte + maxDataSize

                        it[index] = if (index == it.size - 1) data.copyOfRange(currentStartByte, data.size) else data.copyOfRange(currentStartByte, currentEndByte)

                        currentStartByte = currentEndByte
                    }
                }
            }

    /**
     * Returns empty when start or end lies past the array. Other bad ranges, such as start > end,
     * make copyOfRange throw; the exception is logged and an empty array is returned.
     */
    fun safeCopyOfRange(original: ByteArray, start: Int, end: Int): ByteArray =
            if (start >= original.size || end > original.size) {
                ByteArray(0)
            } else {
                try {
                    original.copyOfRange(start, end)
                } catch (e: Exception) {
                    Logger.w(e)
                    ByteArray(0)
                }
            }

    /**
     * startIndex 2 with length 3 copies indexes 2..4, which needs at least 5 bytes.
     */
    fun safeSubData(original: ByteArray, startIndex: Int, length: Int): ByteArray = if (original.size >= startIndex + length) safeCopyOfRange(original, startIndex, startIndex + length) else ByteArray(0)

    /**
     * Fields are read in list order from big-endian data. Width 2 reads a short, width 4 an int
     * and any other width one byte, all sign-extended. Reading stops when either the data or the
     * list runs out, so any remaining keys are absent. A repeated key keeps the later value.
     */
    internal fun <T> bytesToMap(data: ByteArray, values: List<Pair<T, Int>>): Map<T, Int> {
        val resultMap = mutableMapOf<T, Int>()
        val byteBuffer = ByteBuffer.wrap(data)

        var index = 0
        while (byteBuffer.hasRemaining() && index < values.size) {
            resultMap[values[index].first] = when (values[index].second) {
                2 -> byteBuffer.short.toInt()
                4 -> byteBuffer.int
                else -> byteBuffer.get().toInt()
            }
            index++
        }

        return resultMap
    }

    fun toUnsignedList(bytes: ByteArray): List<Int> = bytes.map { it.toUInt() }

    /**
     * For -1, -1 + 256 = 255, which toByte turns back into -1 and toUByte into 255u.
     */
    fun toUnsigned(signedByte: Byte): UByte = if (signedByte.isNegative) (signedByte + UNSIGNED_BYTE_SIZE).toByte().toUByte() else signedByte.toUByte()

    private val Byte.isNegative get() = this < 0

    /**
     * Evaluates as ((byteToCheck shr bitPosition) and 1) != 0: 0b0100 with position 2 gives true.
     */
    fun hasActiveBit(byteToCheck: Int, bitPosition: Int) = byteToCheck shr bitPosition and 1 != 0

    /**
     * The byte is sign-extended, so a negative byte also reports bits 8 and above as set.
     */
    fun hasActiveBit(byteToCheck: Byte, bitPosition: Int) = hasActiveBit(byteToCheck.toInt(), bitPosition)

    private val hexArray = "0123456789ABCDEF".toCharArray()

    /**
     * Returns at the first differing index; two empty arrays are equal.
     */
    fun containsSameData(arrayA: ByteArray, arrayB: ByteArray): Boolean {
        if (arrayA.size != arrayB.size) {
            return false
        }

        arrayA.forEachIndexed { index, c ->
            if (c != arrayB[index]) {
                return false
            }
        }

        return true
    }
}
