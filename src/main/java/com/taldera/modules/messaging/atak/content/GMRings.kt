/*
 * Wraps range-ring shape data and converts it to and from the PBARingsData protocol buffer.
 * serialize copies every field into a builder, and sets the shape name and geofence only when they
 * are non-null. The companion from reads the fields back and turns an unset shape name or a
 * missing geofence into null. The two directions mirror each other, so a field added to one must
 * also be added to the other, or it is lost in transit.
 */
package com.taldera.modules.messaging.atak.content

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.GMSerializable
import com.taldera.modules.messaging.atak.data.location.GMCoordinate
import com.taldera.modules.messaging.atak.data.location.GMGeofence
import com.taldera.modules.messaging.atak.protobuf.AtakMessage

class GMRings(
        val name: String?,
        val centerPoint: GMCoordinate,
        val radius: Double,
        val rings: Int,
        val style: Int,
        val fillColor: Int,
        val strokeColor: Int,
        val geoFence: GMGeofence?
) : GMSerializable {

    override fun serialize(): ByteString {
        return AtakMessage.PBARingsData.newBuilder()
                .setCenterPoint(centerPoint.toProtoCoordinate())
                .setRadius(radius)
                .setRings(rings)
                .setStyle(style)
                .setFillColor(fillColor)
                .setStrokeColor(strokeColor)
                .apply {
                    name?.let {
                        setShapeName(it)
                    }
                    geoFence?.let {
                        setGeofenceData(it.toProtocolBuffer())
                    }
                }
                .build()
                .toByteString()
    }

    companion object {

        fun from(protoRing: AtakMessage.PBARingsData): GMRings {
            val name = if (protoRing.hasField(AtakMessage.PBARingsData.getDescriptor().findFieldByNumber(AtakMessage.PBARingsData.SHAPE_NAME_FIELD_NUMBER))) protoRing.shapeName else null
            val centerPoint = GMCoordinate(protoRing.centerPoint.latitude, protoRing.centerPoint.longitude)
            val radius = protoRing.radius
            val rings = protoRing.rings
            val style = protoRing.style
            val fillColor = protoRing.fillColor
            val strokeColor = protoRing.strokeColor
            val geoFence = if (protoRing.hasGeofenceData()) GMGeofence.from(protoRing.geofenceData) else null

            return GMRings(name, centerPoint, radius, rings, style, fillColor, strokeColor, geoFence)
        }
    }
}
