/*
 * Holds a route's drawing attributes and its ordered list of points, and converts it to and from
 * the PBARouteData protocol buffer. serialize writes each point through its own toProtocolBuffer
 * and sets the shape name only when it is non-null. The companion from rebuilds the points from
 * their latitude, longitude and call sign, keeping their list order.
 */
package com.taldera.modules.messaging.atak.content

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.GMSerializable
import com.taldera.modules.messaging.atak.data.location.GMRoutePoint
import com.taldera.modules.messaging.atak.protobuf.AtakMessage

class GMRoute(
        val name: String?,
        val method: Int,
        val direction: Int,
        val type: Int,
        val order: Int,
        val strokeColor: Int,
        val points: List<GMRoutePoint>
) : GMSerializable {

    override fun serialize(): ByteString {
        return AtakMessage.PBARouteData.newBuilder()
                .setRouteMethod(method)
                .setRouteDirection(direction)
                .setRouteType(type)
                .setRouteOrder(order)
                .setStrokeColor(strokeColor)
                .addAllRoutePoints(points.map { it.toProtocolBuffer() })
                .apply {
                    name?.let {
                        setShapeName(it)
                    }
                }
                .build()
                .toByteString()
    }

    companion object {

        fun from(protoRoute: AtakMessage.PBARouteData): GMRoute {
            // The field descriptor is looked up by number so an unset shape name becomes null
            // instead of the string default. This matches serialize, which leaves the name out
            // when it is null.
            val name = if (protoRoute.hasField(AtakMessage.PBARouteData.getDescriptor().findFieldByNumber(AtakMessage.PBARouteData.SHAPE_NAME_FIELD_NUMBER))) protoRoute.shapeName else null
            val method = protoRoute.routeMethod
            val direction = protoRoute.routeDirection
            val type = protoRoute.routeType
            val order = protoRoute.routeOrder
            val strokeColor = protoRoute.strokeColor
            val points = protoRoute.routePointsList.mapTo(ArrayList()) {
                GMRoutePoint(it.latitude, it.longitude, it.callSign)
            }

            return GMRoute(name, method, direction, type, order, strokeColor, points)
        }
    }
}
