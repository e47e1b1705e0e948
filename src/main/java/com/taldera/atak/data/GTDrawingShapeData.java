/*
 * Holds a drawn map shape as plain fields, filled from a received header and GMDrawingShape and
 * turned back into a GMMessage for sending. The receiving constructor copies the points, styling,
 * colours, shape type and closed flag, and wraps an optional geofence in GTGeoFenceData.
 * toSerializableData does the reverse: it builds a DRAWING_SHAPE header through the base class,
 * then rebuilds the payload, mapping the geofence back by enum position.
 */
package com.taldera.atak.data;

import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.atak.utils.ModelMappingKt;
import com.taldera.modules.messaging.atak.GMMessage;
import com.taldera.modules.messaging.atak.content.GMDrawingShape;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.modules.messaging.atak.data.location.GMGeofence;
import com.taldera.modules.messaging.atak.data.location.GMMonitoredType;
import com.taldera.modules.messaging.atak.data.location.GMTriggerType;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

import java.util.List;

public class GTDrawingShapeData extends GTBaseData {

    /**
     * Compared with shapeType to decide whether the point list is cut before sending. A value of 1
     * triggers the cut, and any other value is sent whole.
     */
    static final int SHAPE_TYPE_POLYGON = 0;
    static final int SHAPE_TYPE_RECTANGLE = 1;

    String shapeName;
    List<GeoPoint> points;
    int style;
    int lineStyle;
    int fillColor;
    int strokeColor;
    int shapeType;
    boolean isClosed;
    GTGeoFenceData geoFenceData;

    GTDrawingShapeData() throws InstantiationException {
    }

    GTDrawingShapeData(GMAtakHeader gmAtakHeader, GMDrawingShape drawingShapeData) {
        super(gmAtakHeader);
        // The shape name comes from the header's call sign, not from the shape payload.
        shapeName = gmAtakHeader.getCallSign();
        points = ModelMappingKt.coordinatesToGeoPoints(drawingShapeData.getPoints());
        style = drawingShapeData.getStyle();
        lineStyle = drawingShapeData.getLineStyle();
        fillColor = drawingShapeData.getFillColor();
        strokeColor = drawingShapeData.getStrokeColor();
        shapeType = drawingShapeData.getShapeType();
        isClosed = drawingShapeData.isClosed();
        // Without a geofence in the payload, geoFenceData stays null, and getDrawingShapeData then
        // sends null in its place.
        if (drawingShapeData.getGeofence() != null) {
            geoFenceData = new GTGeoFenceData(drawingShapeData.getGeofence());
        }
    }

    @Override
    public GMMessage toSerializableData() {
        GMAtakHeader gmAtakHeader = super.getPayloadHeader(GMAtakMessageType.DRAWING_SHAPE);
        GMDrawingShape drawingShapeData = getDrawingShapeData();
        return new GMMessage(gmAtakHeader, drawingShapeData);
    }

    /**
     * Builds the outgoing payload from the fields, always passing null as the first argument. For
     * rectangles, subList needs at least four points or it throws IndexOutOfBoundsException, and
     * it returns a view backed by the field list, not a copy.
     */
    private GMDrawingShape getDrawingShapeData() {
        // Rectangles are sent as their four corner points only
        List<GeoPoint> points = shapeType == SHAPE_TYPE_RECTANGLE
                ? this.points.subList(0, 4)
                : this.points;

        return new GMDrawingShape(
                null,
                ModelMappingKt.geoPointsToCoordinates(points),
                style,
                lineStyle,
                fillColor,
                strokeColor,
                shapeType,
                isClosed,
                geoFenceData != null ? mapGeoFence(geoFenceData) : null
        );
    }

    /**
     * Picks the constant at the same ordinal in GMTriggerType and GMMonitoredType, so each pair of
     * enums must list its constants in matching order. An ordinal past the end of the target enum
     * throws ArrayIndexOutOfBoundsException.
     */
    private GMGeofence mapGeoFence(GTGeoFenceData data) {
        return new GMGeofence(
                GMTriggerType.values()[data.trigger.ordinal()],
                GMMonitoredType.values()[data.monitoredType.ordinal()],
                data.elevationMonitored,
                data.rangeKM,
                data.minElevation,
                data.maxElevation
        );
    }

    @Override
    public String toString() {
        // Appends the shape fields to the base class text on a new line.
        return super.toString() +
                "\nGTDrawingShapeData{" + "shapeName='" + shapeName + '\'' +
                ", points=" + points +
                ", style=" + style +
                ", lineStyle=" + lineStyle +
                ", fillColor=" + fillColor +
                ", strokeColor=" + strokeColor +
                ", shapeType=" + shapeType +
                ", isClosed=" + isClosed +
                ", geoFenceData=" + geoFenceData + '}';
    }
}
