/*
 * Converts a CoT message to and from the PBACotMessageData protobuf: a how string, a
 * latitude/longitude/altitude triple and exactly one CotData payload. serialize sets the four
 * plain fields and then picks one payload setter by the payload's subtype. from reverses this by
 * checking which payload field the message carries.
 */
package com.taldera.modules.messaging.atak.content

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.GMSerializable
import com.taldera.modules.messaging.atak.data.cot.CotData
import com.taldera.modules.messaging.atak.protobuf.AtakMessage

class GMCotMessage(
        val how: String,
        val latitude: Double,
        val longitude: Double,
        val altitude: Double,
        val cotData: CotData
) : GMSerializable {

    override fun serialize(): ByteString {
        return AtakMessage.PBACotMessageData.newBuilder()
                .setHow(how)
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setAltitude(altitude)
                .apply {
                    // The payload field that gets set here is what from uses to decide which
                    // subtype to rebuild.
                    when (cotData) {
                        is CotData.GMMapPoint -> {
                            setMapPoint(cotData.toProtocolBuffer())
                        }
                        is CotData.GMCasevac -> {
                            setCasevacData(cotData.toProtocolBuffer())
                        }
                        is CotData.GMNineLine -> {
                            setNineLineData(cotData.toProtocolBuffer())
                        }
                    }
                }
                .build()
                .toByteString()
    }

    companion object {
        fun from(
                protocolBuffer: AtakMessage.PBACotMessageData
        ): GMCotMessage {
            return GMCotMessage(
                    how = protocolBuffer.how,
                    latitude = protocolBuffer.latitude,
                    longitude = protocolBuffer.longitude,
                    altitude = protocolBuffer.altitude,
                    cotData = when {
                        // The order matters. Map point is checked first, then casevac. A message
                        // carrying neither, including one with no payload at all, is decoded as a
                        // nine-line from the default nineLineData.
                        protocolBuffer.hasMapPoint() -> CotData.GMMapPoint.from(protocolBuffer.mapPoint)
                        protocolBuffer.hasCasevacData() -> CotData.GMCasevac.from(protocolBuffer.casevacData)
                        else -> CotData.GMNineLine.from(protocolBuffer.nineLineData)
                    }
            )
        }
    }
}
