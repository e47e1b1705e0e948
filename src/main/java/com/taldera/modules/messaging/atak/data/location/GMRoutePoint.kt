/*
 * Represents a route point as coordinates plus an optional call sign, converting to and from its
 * protobuf message.
 */
package com.taldera.modules.messaging.atak.data.location

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakLocation.PBARoutePoint

class GMRoutePoint(
   val latitude : Double,
   val longitude : Double,
   val callSign : String?
   ) : GMBufferTransformable<PBARoutePoint> {

    override fun toProtocolBuffer(): PBARoutePoint {
        val builder =  PBARoutePoint.newBuilder()
                .setLatitude(latitude)
                .setLongitude(longitude)

        // Null and empty call signs both leave the field unset, so from reads them back as an
        // empty string.
        if (!callSign.isNullOrEmpty()) {
            builder.callSign = callSign
        }

        return builder.build();
    }

    companion object {

        /**
         * Presence is checked through the field descriptor; when absent, callSign becomes an empty
         * string rather than null.
         */
        fun from(protoPoint : PBARoutePoint) : GMRoutePoint {
            // Field 3 is the optional call sign
            return GMRoutePoint(
                latitude = protoPoint.latitude,
                longitude = protoPoint.longitude,
                callSign = if (protoPoint.hasField(PBARoutePoint.getDescriptor().findFieldByNumber(PBARoutePoint.CALL_SIGN_FIELD_NUMBER))) protoPoint.callSign else ""
            )
        }
    }

}
