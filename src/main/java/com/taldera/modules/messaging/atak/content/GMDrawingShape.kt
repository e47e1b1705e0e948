/*
 * Converts a drawn map shape to and from the PBADrawingShapeMessageData protobuf: its points,
 * style integers, closed flag, and an optional name and geofence. The point list passes through
 * the toData and toCoordinates extensions. The two optional values are written only when non-null
 * and are read back as null when their field is absent, so their absence survives a round trip.
 */
package com.taldera.modules.messaging.atak.content

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.GMSerializable
import com.taldera.modules.messaging.atak.data.location.GMCoordinate
import com.taldera.modules.messaging.atak.data.location.GMGeofence
import com.taldera.modules.messaging.atak.protobuf.AtakMessage
import com.taldera.modules.messaging.atak.toCoordinates
import com.taldera.modules.messaging.atak.toData

class GMDrawingShape(
        val shapeName: String?,
        val points: List<GMCoordinate>,
        val style: Int,
        val lineStyle: Int,
        val fillColor: Int,
        val strokeColor: Int,
        val shapeType: Int,
        val isClosed: Boolean,
        val geofence: GMGeofence? = null
) : GMSerializable {

    override fun serialize(): ByteString {
        return AtakMessage.PBADrawingShapeMessageData.newBuilder()
                .setStyle(style)
                .setLineStyle(lineStyle)
                .setFillColor(fillColor)
                .setStrokeColor(strokeColor)
                .setShapeType(shapeType)
                .setIsClosed(isClosed)
                .setPoints(points.toData())
                .apply {
                    // The this@GMDrawingShape qualifier is needed because, inside apply, the
                    // builder's own shapeName property would otherwise shadow the class field.
                    this@GMDrawingShape.shapeName?.let {
                        setShapeName(it)
                    }
                    // A null geofence leaves the field unset, and from maps that back to null
                    // through hasGeofenceData.
                    geofence?.let {
                        setGeofenceData(it.toProtocolBuffer())
                    }
                }
                .build()
                .toByteString()
    }

    companion object {
        fun from(
            protoShape: AtakMessage.PBADrawingShapeMessageData
        ): GMDrawingShape {
            // Presence of shapeName is tested through the field descriptor because the plain
            // getter returns an empty string when the field is unset. An absent name therefore
            // comes back as null rather than as an empty string.
            return GMDrawingShape(
                    shapeName = if (protoShape.hasField(AtakMessage.PBADrawingShapeMessageData.getDescriptor().findFieldByNumber(AtakMessage.PBADrawingShapeMessageData.SHAPE_NAME_FIELD_NUMBER)))
                        protoShape.shapeName else null,
                    points = protoShape.points.toCoordinates(),
                    style = protoShape.style,
                    lineStyle = protoShape.lineStyle,
                    fillColor = protoShape.fillColor,
                    strokeColor = protoShape.strokeColor,
                    shapeType = protoShape.shapeType,
                    isClosed = protoShape.isClosed,
                    geofence = if (protoShape.hasGeofenceData()) GMGeofence.from(protoShape.geofenceData) else null
            )
        }
    }
}
