/*
 * Holds a circle shape with its center, radius, ring count, style and colors, built from a GMRings
 * payload and turned back into one under the RINGS message type by toSerializableData. The
 * geofence is optional: it is copied into a GTGeoFenceData only when the payload has one, and
 * mapped back only when that field is non-null.
 */
package com.taldera.atak.data;

import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.modules.messaging.atak.GMMessage;
import com.taldera.modules.messaging.atak.content.GMRings;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.modules.messaging.atak.data.location.GMCoordinate;
import com.taldera.modules.messaging.atak.data.location.GMGeofence;
import com.taldera.modules.messaging.atak.data.location.GMMonitoredType;
import com.taldera.modules.messaging.atak.data.location.GMTriggerType;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

public class GTCircleData extends GTBaseData {
    String shapeName;
    GeoPoint centerPoint;
    double radius;
    int rings;
    int style;
    int fillColor;
    int strokeColor;
    GTGeoFenceData geoFenceData;

    GTCircleData() throws InstantiationException {}

    GTCircleData(GMAtakHeader header, GMRings gmRings) {
        super(header);
        shapeName = gmRings.getName();
        // Only latitude and longitude are copied into the new GeoPoint.
        centerPoint = new GeoPoint(gmRings.getCenterPoint().getLatitude(), gmRings.getCenterPoint().getLongitude());
        radius = gmRings.getRadius();
        rings = gmRings.getRings();
        style = gmRings.getStyle();
        fillColor = gmRings.getFillColor();
        strokeColor = gmRings.getStrokeColor();

        if (gmRings.getGeoFence() != null) {
            geoFenceData = new GTGeoFenceData(gmRings.getGeoFence());
        }
    }

    @Override
    public GMMessage toSerializableData() {
        GMAtakHeader header = super.getPayloadHeader(GMAtakMessageType.RINGS);
        GMRings circle = new GMRings(shapeName, new GMCoordinate(centerPoint.getLatitude(), centerPoint.getLongitude()),
                radius, rings, style, fillColor, strokeColor, geoFenceData != null ? mapGeoFence(geoFenceData) : null);
        return new GMMessage(header, circle);
    }

    /**
     * Ordinal mapping requires the enums of trigger and monitoredType to declare their constants
     * in the same order as their GM counterparts; the third trigger constant (ordinal 2) becomes
     * GMTriggerType.values()[2], and an ordinal past the end of the GM array throws
     * ArrayIndexOutOfBoundsException.
     */
    private GMGeofence mapGeoFence(GTGeoFenceData geoFenceData) {
        // Enum values are mapped by ordinal
        return new GMGeofence(GMTriggerType.values()[geoFenceData.trigger.ordinal()],
                GMMonitoredType.values()[geoFenceData.monitoredType.ordinal()], geoFenceData.elevationMonitored,
                geoFenceData.rangeKM, geoFenceData.minElevation, geoFenceData.maxElevation);
    }
}
