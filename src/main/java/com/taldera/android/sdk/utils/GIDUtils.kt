package com.taldera.android.sdk.utils

import com.taldera.android.sdk.NativeCodec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

object GIDUtils {

    /**
     * The 16-bit hash of a GID, see NativeCodec.
     */
    fun nativeHashGid(gid: Long): Short = NativeCodec.crc16(ByteUtils.longToByteArray(gid)).toShort()
    @JvmField
    val BROADCAST_GID = 1111111111L

    const val MAX_GID_LENGTH = 14

    private val simpleDateFormat = SimpleDateFormat("yyMMddhhmmssSS", Locale.US)
    /**
     * Returns true if the first digit of this GID is 9 and it has the maximum GID length.
     * Returns false otherwise.
     * @param gid The GID we are checking.
     */
    fun isRandomizedGid(gid: Long): Boolean = gid.toString().substring(0, 1) == "9" && gid.toString().length == MAX_GID_LENGTH

    /**
     * Generates a randomized group GID.
     * @return The randomized group GID, starting with a 9
     */
    internal fun generateRandomizedGroupGID(): Long = generateGid(MAX_GID_LENGTH, Date())

    /**
     * Generates a randomized Personal GID.
     * @return The randomized personal GID, starting with a 9
     */
    fun generateRandomizedPersonalGID(): Long = generateGid(MAX_GID_LENGTH, Date())

    /**
     * Generates a randomized long from the date and a random two-digit number, prefixed with a 9.
     * @param gidLength The length of the gid we are generating. This should not exceed 14
     * @param date The date used to base this GID generation off
     */
    private fun generateGid(gidLength: Int, date: Date): Long {
        // Lengths above 14 give 0, which isRandomizedGid rejects.
        if (gidLength > MAX_GID_LENGTH) return 0

        // The timestamp digits come from simpleDateFormat, where "hh" is a 12-hour clock, followed
        // by a two-digit random number from 10 to 99.
        val gidString = String.format(Locale.US, "%s%d", simpleDateFormat.format(date), generateRandomNumber(10, 99))

        // Keeps the last gidLength - 1 characters after the leading "9", dropping the start of the
        // date. The result then has gidLength digits and begins with 9, as isRandomizedGid
        // requires.
        return StringBuilder()
                .append("9")
                .append(gidString.substring(gidString.length - gidLength + 1, gidString.length))
                .toString()
                .toLong()
    }

    /**
     * Generates a random number
     * @param min minimum random number value
     * @param max maximum random number value
     */
    private fun generateRandomNumber(min: Int, max: Int) = Random().nextInt((max - min) + 1) + min

    fun hashGid(gid: Long) = nativeHashGid(gid)
}
