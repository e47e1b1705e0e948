package com.taldera.modules.messaging.atak

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

/**
 * The regex used for detecting a UUID string
 */
internal const val UUID_REGEX = "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$"

/**
 * The regex used for detecting a mac address from a string
 */
internal const val MAC_ADDRESS_REGEX = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$"

/**
 * The delimiter for parsing a Mac Address.  This one is the colon ":" character.
 */
internal const val MAC_ADDRESS_DELIMITER = ":"

/**
 * The prefix to a UID
 */
internal const val UID_PREFIX = "ANDROID-"

/**
 * The byte len for a long value
 */
internal const val LONG_BYTE_LEN = 8

/**
 * Determines if the String is a valid UUID.
 * @return Boolean: true is it is a valid UUID.
 */
fun String.isUuid(): Boolean {
    // The anchored pattern needs the whole string to be a 36 character hyphenated UUID, so a
    // prefixed UID returns false.
    val pattern = Pattern.compile(UUID_REGEX)
    return pattern.matcher(this).matches()
}

/**
 * Gets sig fig bytes from a String UID which stems from a UUID
 * ie (8e72f3b5-acb1-492e-8a81-2fabfbf2b608).
 * The high bits and low bits are extracted as two [Long] values
 * and serialized big endian to a [ByteArray].
 *
 * @return [ByteArray]
 */
fun String.sigFigBytesFromUuidString(): ByteArray {
    // Throws IllegalArgumentException for a string UUID cannot parse; the result is always 16
    // bytes.
    val uuid = UUID.fromString(this)
    val buffer = ByteBuffer.allocate(LONG_BYTE_LEN * 2)
    with(buffer) {
        order(ByteOrder.BIG_ENDIAN)
        putLong(uuid.mostSignificantBits)
        putLong(uuid.leastSignificantBits)
    }
    return buffer.array()
}

/**
 * Gets the UUID string from sig fig bytes.
 * The high bits and low bits are read big endian as two [Long] values
 * and combined into a UUID.
 *
 * @return String - the UUID string
 */
fun ByteArray.stringFromUUIDSigFigBytes(): String {

    // Needs at least 16 bytes: a shorter array throws BufferUnderflowException, and bytes past 16
    // are ignored.
    val buffer = ByteBuffer.wrap(this)
    with(buffer) {
        order(ByteOrder.BIG_ENDIAN)

        val mostSignificantBits = buffer.long
        val leastSignificantBits = buffer.long

        val uuid = UUID(mostSignificantBits, leastSignificantBits)

        return uuid.toString()
    }
}

/**
 * Gets whether or not the mac address is lower case based on whether or not there is a difference between the upper case and lower case version of the string minus the prefix
 * @return Boolean: true if the mac address is detected to be lower case, otherwise, it's false
 */
fun String.isMacAddressLowerCase(): Boolean {
    // A MAC made only of digits has no case and reports false, e.g. "ANDROID-00:11:22:33:44:55".
    val current = this.replace(UID_PREFIX, "")
    val upper = current.uppercase(Locale.getDefault())

    return current != upper
}

/**
 * Gets whether or not the String UID contains a Mac Address.
 * @return true if it contains the string representation of a hexidecimal mac address.
 */
internal fun String.doesContainMacAddress(): Boolean {
    return Pattern.compile(MAC_ADDRESS_REGEX).matcher(this).find()
}

/**
 * Gets the mac address from a String UID.
 * For example: "ANDROID-00:11:22:33:ab:cd" would give you a result of
 * 0x00112233abcd.
 *
 * @return Long the long value of the mac address
 */
fun String.getMacAddress(): Long {
    // Only colons are removed, so a dash separated MAC throws NumberFormatException. Twelve hex
    // digits always fit in a Long.
    return this.replace(UID_PREFIX, "").replace(MAC_ADDRESS_DELIMITER, "").toLong(16)
}

/**
 * Gets a String format version of a mac address with UID prefix supplied
 * For example: "ANDROID-00:11:22:33:ab:cd"
 *
 * @param [gid] [Long]
 * @param [isLowerCase] [Boolean]
 * @return String device id
 */
fun parseGidAsDeviceId(gid: Long, isLowerCase: Boolean): String {

    // Get the hex string representation
    val currentUUID = java.lang.Long.toHexString(gid).padStart(12, '0')

    // As a mutable string builder
    val deviceId = StringBuilder()

    // Add the colon dividers
    val charArray = currentUUID.toCharArray()

    // The hex string is padded to twelve digits and colons follow every second digit from the left, so
    // 0x00112233abcd gives "00:11:22:33:ab:cd".
    for (i in 0..(charArray.size - 1)) {

        // Append the current char
        deviceId.append(charArray[i])

        // skip on the last value
        if (i < charArray.size - 1) {

            if (i % 2 != 0) {
                deviceId.append(MAC_ADDRESS_DELIMITER)
            }
        }
    }

    // Long.toHexString output is already lowercase, so only the uppercase branch changes the
    // letters.
    val result = if (isLowerCase)
        deviceId.toString().lowercase()
    else
        deviceId.toString().uppercase()

    // prepend the ANDROID pre fix
    return "$UID_PREFIX$result"
}
