/*
 * Packs a position report into the PBALocationMessageData protobuf and unpacks it again. Latitude,
 * longitude and, when positive, altitude are stored as big-endian doubles in one bytes field of 16
 * or 24 bytes. The how string, team name and accuracy travel as a boolean, a team index and an
 * optional int. Decoding reads the byte field by its length and fills in defaults for anything
 * absent, so some values change over a round trip.
 */
package com.taldera.modules.messaging.atak.content

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.GMSerializable
import com.taldera.modules.messaging.atak.data.location.GMLocationInterval
import com.taldera.modules.messaging.atak.protobuf.AtakMessage
import com.taldera.modules.messaging.atak.teamIndex
import com.taldera.modules.messaging.atak.teamName
import java.nio.ByteBuffer
import java.util.Locale

class GMLocation(
        val how: String,
        val staleTime: GMLocationInterval,
        val latitude: Double,
        val longitude: Double,
        val altitude: Double,
        val team: String,
        val accuracy: Int?
) : GMSerializable {

    /**
     * Altitude is written only when it is strictly positive, so zero or a negative altitude
     * decodes as 0.0. For example, altitude 12.5 gives 3 * 8 = 24 bytes, while altitude -3.0 gives
     * 2 * 8 = 16 bytes.
     */
    private fun getPointData(): ByteArray {
        val hasAltitude = altitude > 0
        val bytes = ByteBuffer.allocate(
                if (hasAltitude) LEN_POINT_DATA_HAS_ALTITUDE * 8
                else LEN_POINT_DATA_NO_ALTITUDE * 8
        )
        // This write order (latitude, longitude, then altitude) must match the read order in
        // parsePointData.
        bytes.putDouble(latitude)
        bytes.putDouble(longitude)
        if (hasAltitude) {
            bytes.putDouble(altitude)
        }
        return bytes.array()
    }

    override fun serialize(): ByteString {
        return AtakMessage.PBALocationMessageData.newBuilder()
                .setPointData(ByteString.copyFrom(getPointData()))
                .apply {
                    // how is reduced to a boolean, so any value other than "m-g" is sent as false
                    // and comes back as "h-e".
                    setScaleTimeIndex(staleTime.index)
                    setHow(this@GMLocation.how.howToBoolean())
                    // An empty team leaves the team index unset. A non-empty team is lowercased
                    // with the default locale before teamIndex is called.
                    if (team.isNotEmpty()) {
                        setTeamIndex(team.lowercase(Locale.getDefault()).teamIndex())
                    }
                    // A null accuracy leaves the field unset, and from turns an absent field back
                    // into null.
                    accuracy?.let {
                        setLocationAccuracy(it)
                    }
                }
                .build()
                .toByteString()
    }

    companion object {
        /**
         * Absent fields get defaults: how becomes "h-e", team becomes an empty string and accuracy
         * becomes null. Any coordinate missing from the parsed point becomes 0.0.
         */
        fun from(protoLocation: AtakMessage.PBALocationMessageData): GMLocation {
            val descriptor = AtakMessage.PBALocationMessageData.getDescriptor()
            val point = parsePointData(protoLocation.pointData.toByteArray())
            return GMLocation(
                    how = if (protoLocation.hasField(descriptor.findFieldByNumber(AtakMessage.PBALocationMessageData.HOW_FIELD_NUMBER)))
                        protoLocation.how.booleanToHow() else "h-e",
                    staleTime = GMLocationInterval.from(protoLocation.scaleTimeIndex),
                    latitude = point[KEY_LATITUDE] ?: 0.0,
                    longitude = point[KEY_LONGITUDE] ?: 0.0,
                    altitude = point[KEY_ALTITUDE] ?: 0.0,
                    team = if (protoLocation.hasField(descriptor.findFieldByNumber(AtakMessage.PBALocationMessageData.TEAM_INDEX_FIELD_NUMBER)))
                        protoLocation.teamIndex.teamName() else "",
                    accuracy = if (protoLocation.hasField(descriptor.findFieldByNumber(AtakMessage.PBALocationMessageData.LOCATION_ACCURACY_FIELD_NUMBER)))
                        protoLocation.locationAccuracy else null
            )
        }

        /**
         * With 16 or more bytes, latitude and longitude are read. Altitude is read only when the
         * length is exactly 24. For example, 20 bytes give two values and ignore the last 4, and
         * 10 bytes give an empty map, so all three coordinates decode as 0.0.
         */
        private fun parsePointData(data: ByteArray): Map<String, Double> {
            val hasAltitude = data.size == 24
            val map = mutableMapOf<String, Double>()
            val dataBuffer = ByteBuffer.wrap(data)
            try {
                if (data.size >= 16) {
                    map[KEY_LATITUDE] = dataBuffer.double
                    map[KEY_LONGITUDE] = dataBuffer.double
                    if (hasAltitude) {
                        map[KEY_ALTITUDE] = dataBuffer.double
                    }
                }
            } catch (e: Exception) {
                // Any exception is printed and swallowed. Values already read stay in the map, and
                // the rest fall back to 0.0 in from.
                e.printStackTrace()
            }
            return map
        }

        const val KEY_LATITUDE = "latitude"
        const val KEY_LONGITUDE = "longitude"
        const val KEY_ALTITUDE = "altitude"

        /**
         * These are counts of doubles, not bytes; getPointData multiplies them by 8.
         */
        const val LEN_POINT_DATA_NO_ALTITUDE = 2
        const val LEN_POINT_DATA_HAS_ALTITUDE = 3
    }
}

/**
 *
 * Extensions that convert between the "how" string of a location and a boolean
 *
 */
fun String.howToBoolean() = this == "m-g"

/**
 * true maps to "m-g" and false to "h-e", so only those two strings survive a howToBoolean round
 * trip unchanged.
 */
fun Boolean.booleanToHow() = if (this == true) "m-g" else "h-e"
