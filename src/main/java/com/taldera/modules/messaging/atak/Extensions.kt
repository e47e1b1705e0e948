package com.taldera.modules.messaging.atak

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.data.location.GMCoordinate
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The byte len for a double value
 */
const val DOUBLE_BYTE_LEN = 8

/**
 * Converts a list of GMCoordinates to a byte string of little endian latitude/longitude pairs
 */
fun List<GMCoordinate>.toData(): ByteString {
    // Each coordinate takes two 8 byte doubles, so 3 points need 3 * 2 * 8 = 48 bytes; an empty
    // list gives an empty byte string.
    val length = size * 2 * DOUBLE_BYTE_LEN

    val buffer = ByteBuffer.allocate(length)
    // Must match the order toCoordinates reads with; ByteBuffer defaults to big endian, which
    // would scramble every value.
    buffer.order(ByteOrder.LITTLE_ENDIAN)

    for (i in this) {
        buffer.putDouble(i.latitude)
        buffer.putDouble(i.longitude)
    }

    return ByteString.copyFrom(buffer.array())
}

/**
 * Converts from a byte string of bulk lat/long points to a list of coordinates
 */
fun ByteString.toCoordinates(): List<GMCoordinate> {
    val coords = mutableListOf<GMCoordinate>()

    val buffer = ByteBuffer.wrap(this.toByteArray())
    buffer.order(ByteOrder.LITTLE_ENDIAN)

    // Reads 16 bytes per coordinate, latitude first. A length that is not a multiple of 16 makes
    // the last read throw BufferUnderflowException.
    while (buffer.hasRemaining()) {
        coords.add(
            GMCoordinate(
                latitude = buffer.double,
                longitude = buffer.double
            )
        )
    }

    return coords
}

/**
 * Gets the team index value from the team name
 * @return Int: the team index, or 0 if the name is unknown.
 */
fun String.teamIndex(): Int = when (this) {
    "orange" -> 1
    "maroon" -> 2
    "purple" -> 3
    "dark blue" -> 4
    "teal" -> 5
    "dark green" -> 6
    "cyan" -> 7
    "blue" -> 8
    "green" -> 9
    "red" -> 10
    "magenta" -> 11
    "yellow" -> 12
    "rad sensor" -> 13
    else -> 0
}

/**
 * Gets the team name from the team index value, or an empty string if the index is unknown
 */
fun Int.teamName() = when (this) {
    // Must stay the exact inverse of teamIndex, so a name survives an index round trip.
    1 -> "orange"
    2 -> "maroon"
    3 -> "purple"
    4 -> "dark blue"
    5 -> "teal"
    6 -> "dark green"
    7 -> "cyan"
    8 -> "blue"
    9 -> "green"
    10 -> "red"
    11 -> "magenta"
    12 -> "yellow"
    13 -> "rad sensor"
    else -> ""
}
