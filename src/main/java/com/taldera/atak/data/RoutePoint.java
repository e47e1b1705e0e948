/*
 * A latitude and longitude pair with an optional callsign. It can be built from a GMRoutePoint,
 * from plain values or from bytes, and toData encodes it back to bytes in the same big-endian
 * layout the byte constructor reads.
 */
package com.taldera.atak.data;

import com.taldera.android.sdk.utils.EndianUtils;
import com.taldera.modules.messaging.atak.data.location.GMRoutePoint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class RoutePoint {

    double latitude;
    double longitude;
    private String callsign;

    RoutePoint(GMRoutePoint gmRoutePoint){
        this.latitude = gmRoutePoint.getLatitude();
        this.longitude = gmRoutePoint.getLongitude();
        this.callsign = gmRoutePoint.getCallSign();
    }

    RoutePoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    RoutePoint(double latitude, double longitude, String callSign) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.callsign = callSign;
    }

    /**
     * Reads two big-endian doubles from the first 16 bytes and decodes any remaining bytes as the
     * callsign in the platform default charset. Input shorter than 16 bytes throws
     * BufferUnderflowException.
     */
    RoutePoint(byte[] routePointbytes) {
        ByteBuffer buffer = ByteBuffer.wrap(routePointbytes);
        buffer.order(ByteOrder.BIG_ENDIAN);
        latitude = buffer.getDouble();
        longitude = buffer.getDouble();
        if (buffer.hasRemaining()) {
            byte[] callSignBytes = new byte[buffer.remaining()];
            buffer.get(callSignBytes, 0, buffer.remaining());
            callsign = new String(callSignBytes);
        }
    }

    /**
     * A point counts as a waypoint exactly when it carries a callsign.
     */
    boolean isWayPoint(){
        return callsign != null;
    }

    /**
     * A callsign of "ALPHA" gives 16 + 5 = 21 bytes, which the byte constructor reads back into
     * the same point.
     */
    byte[] toData() {
        boolean hasCallsign = callsign != null;
        // two 8-byte doubles followed by the optional callsign bytes
        int size = 16 + (hasCallsign ? callsign.getBytes().length : 0);
        final ByteBuffer buffer = ByteBuffer.allocate(size);

        buffer.put(EndianUtils.INSTANCE.doubleToBigEndianBytes(latitude));
        buffer.put(EndianUtils.INSTANCE.doubleToBigEndianBytes(longitude));
        if (hasCallsign) {
            buffer.put(callsign.getBytes());
        }
        return buffer.array();
    }

}
