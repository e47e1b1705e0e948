package com.taldera.atak.data;

import android.os.Bundle;
import android.preference.PreferenceManager;

import atak.core.di;
import atak.core.dk;

import com.atakmap.android.contact.n;
import com.atakmap.android.contact.s;
import com.atakmap.android.cot.CotMapComponent;
import com.atakmap.android.drawing.mapItems.DrawingCircle;
import com.atakmap.android.drawing.mapItems.b;
import com.atakmap.android.drawing.mapItems.c;
import com.atakmap.android.importexport.e;
import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ai;
import com.atakmap.android.maps.ak;
import com.atakmap.android.maps.ap;
import com.atakmap.android.maps.aw;
import com.atakmap.android.user.h;
import com.atakmap.comms.k;
import com.atakmap.coremap.cot.event.CotDetail;
import com.atakmap.coremap.cot.event.CotEvent;
import com.atakmap.coremap.cot.event.CotPoint;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.atakmap.coremap.maps.coords.GeoPointMetaData;
import com.atakmap.coremap.maps.time.CoordinatedTime;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.transport.responses.GTMessageData;
import com.taldera.android.sdk.utils.ByteUtils;
import com.taldera.atak.cache.LocationSettingsCache;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.managers.GTNineLineManager;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.atak.utils.MessageFilteringKt;
import com.taldera.modules.encryption.algorithm.AESEncryptionKt;
import com.taldera.modules.encryption.algorithm.IVGenerator;
import com.taldera.modules.encryption.key.KeyDerivationKt;
import com.taldera.modules.encryption.key.KeytransfomationKt;
import com.taldera.modules.messaging.atak.GMDeserializer;
import com.taldera.modules.messaging.atak.GMSerializable;
import com.taldera.modules.messaging.atak.content.GMBroadcastQr;
import com.taldera.modules.messaging.atak.content.GMCotMessage;
import com.taldera.modules.messaging.atak.content.GMDrawingShape;
import com.taldera.modules.messaging.atak.content.GMFrequencySlot;
import com.taldera.modules.messaging.atak.content.GMLocation;
import com.taldera.modules.messaging.atak.content.GMRings;
import com.taldera.modules.messaging.atak.content.GMRoute;
import com.taldera.modules.messaging.atak.content.GMText;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;

/**
 * Deserializes incoming taldeRa messages (decrypting them if needed) and reconstructs
 * their content as ATAK native objects.
 */
public class GTDataDeserializer {

    private static final int STALE_TIME_MULTIPLIER = 3;

    private static GMDeserializer deserializer = new GMDeserializer();

    /**
     * parseIncomingMessageData
     * Parses the incoming data after decrypting (if needed) and delegates the deserializing the specific object passed in
     *
     * @param gtIncomingMessageData GTMessageData
     * @return GTBaseData encapsulated packet data object, or null
     * @throws IOException IOException
     */
    public static GTBaseData parseIncomingMessageData(GTMessageData gtIncomingMessageData) throws IOException {
        Pair<GMAtakHeader, GMSerializable> dataAndHeader = getMessageDataAndDecryptIfNeeded(gtIncomingMessageData.getData());

        if (dataAndHeader != null) {
            return parseMessageData(dataAndHeader);
        }

        // No data could be recovered from the message
        return null;
    }

    /**
     * Gets the messages data and decrypts it if needed
     *
     * @param dataBytes Packet
     * @return header and content pair, or null
     * @throws IOException IOException
     */
    private static Pair<GMAtakHeader, GMSerializable> getMessageDataAndDecryptIfNeeded(byte[] dataBytes) throws IOException {
        GMAtakHeader header = deserializer.peekHeader(dataBytes);
        final boolean hasEncryptionParameters = deserializer.hasEncryptionParameters(dataBytes);
        final boolean isBroadcastQrMessage = header.getMessageType().getPbType().name().equals("BROADCAST_QR_DATA");
        final boolean shouldBeIgnored = MessageFilteringKt.shouldBeIgnored(header);

        if ((shouldBeIgnored && hasEncryptionParameters) || (shouldBeIgnored && isBroadcastQrMessage)) {
            throw new IOException("This encrypted message originated more than 5 minutes ago");
        }
        Logger.d("Payload Before decryption " + dataBytes);
        return deserializer.deserialize(dataBytes, payload -> {
            if (hasEncryptionParameters) {
                Logger.d("Payload Before decryption " + dataBytes);
                return decryptBroadcastMessagePayloadData(header, payload, dataBytes.length);
            } else {
                if (EncryptionRespository.isEncryptionEnabled() && EncryptionRespository.isUnencryptedMessagesIgnored()) {
                    return null;
                }

                return payload;
            }
        });
    }

    /**
     * decryptBroadcastMessagePayloadData
     * Decrypts the data on a broadcast message
     *
     * @param header        GMAtakHeader
     * @param payload       encrypted data
     * @param payloadLength length of the whole message
     * @return byte[] array of unencrypted data
     */
    private static byte[] decryptBroadcastMessagePayloadData(GMAtakHeader header, byte[] payload, int payloadLength) {

        byte[] key;

        String offeredKeyID = header.getEncryptionParameters().getKeyUuid();
        IVGenerator ivGenerator = IVGenerator.INSTANCE;
        byte[] iv = ivGenerator.concatenateIV(header.getEncryptionParameters().getIv(), header.getSenderGid()).getIV();

        byte[] symmetricSecret = EncryptionRespository.getKeyData(offeredKeyID);

        ByteUtils.INSTANCE.bytesToHexString(iv);

        byte[] rawDecryptedData = null;

        if (symmetricSecret != null) {
            key = KeyDerivationKt.deriveHMACSHA256(symmetricSecret, GTUtils.combineByteArrays(ByteUtils.INSTANCE.longToByteArray(header.getSenderGid()), symmetricSecret));

            if (key != null) {
                boolean enableWidePayload = payloadLength > 86 && payloadLength <= 228;
                rawDecryptedData = AESEncryptionKt.decryptToRaw(payload, KeytransfomationKt.toAESSecretKey(key), iv, enableWidePayload);
            }
        }

        return rawDecryptedData;
    }


    /**
     * This method is where you deserialize your incoming message data and create an ATAK native object
     * using GoMessageKit's GM[objectName] objects.
     *
     * @param dataAndHeader header and content pair
     * @return specific object encapsulated in GTBaseData
     */
    private static GTBaseData parseMessageData(Pair<GMAtakHeader, GMSerializable> dataAndHeader) throws IOException {

        GMAtakHeader header = dataAndHeader.getFirst();
        GMSerializable data = dataAndHeader.getSecond();

        Logger.d(" Received Periodic Message:" + data.serialize());

        // Parse the taldera payload and send it off to be deserialized for ATAK processing
        switch (header.getMessageType()) {
            case INDIVIDUAL_CHAT:
                return new GTIndividualChatData(header, (GMText) data);
            case ALL_CHAT:
                return new GTAllChatRoomData(header, (GMText) data);
            case LOCATION_POINT:
                return new GTLocationData(header, (GMLocation) data);
            case MAP_POINT:
                return new GTMapPointData(header, (GMCotMessage) data);
            case CASEVAC:
                return new GTCasevacData(header, (GMCotMessage) data);
            case NINE_LINE:
                return new GTNineLineData(header, (GMCotMessage) data);
            case DRAWING_SHAPE:
                return new GTDrawingShapeData(header, (GMDrawingShape) data);
            case RINGS:
                return new GTCircleData(header, (GMRings) data);
            case ROUTE:
                return new GTRouteData(header, (GMRoute) data);
            case FREQUENCY_DATA:
                return new GTFrequencyData(header, (GMFrequencySlot) data);
            case BROADCAST_QR_DATA:
                return new ATAKBroadcastEncryptionKey(header, (GMBroadcastQr) data, header.getSenderGid());
            default:
                throw new IOException("Could not de-serialize due to missing data type");
        }
    }

    /**
     * deserializeLocationData
     * Processing for incoming location point data. Adds a new point to the ATAK map.
     *
     * @param locationData GTLocationData
     */
    public static CotEvent deserializeLocationData(GTLocationData locationData) {

        // Build the CotEvent with the basic information
        CotEvent event = new CotEvent();
        event.setUID(locationData.getUid());
        event.setType("a-f-G-U-C");
        event.setHow(locationData.how);
        CoordinatedTime time = new CoordinatedTime(locationData.timestamp);
        event.setTime(time);
        event.setStart(time);
        event.setStale(time.addSeconds(STALE_TIME_MULTIPLIER * LocationSettingsCache.getBroadcastUpdateFrequency(locationData.staleTimeIndex).getSeconds()));

        // Add the location
        CotPoint point = new CotPoint(locationData.lat, locationData.lon, locationData.altitude, 9999999.0, 9999999.0);
        event.setPoint(point);

        // Build the detail
        CotDetail detail = new CotDetail("detail");

        // Contact
        CotDetail contact = new CotDetail("contact");
        contact.setAttribute("callsign", locationData.callsign);
        detail.addChild(contact);

        // Summary
        CotDetail summary = new CotDetail("summary");
        summary.setInnerText("taldeRa");
        detail.addChild(summary);

        if (locationData.hasTeam()) {
            // UID
            CotDetail uid = new CotDetail("uid");
            uid.setAttribute("Droid", locationData.callsign);
            detail.addChild(uid);
            // Group
            CotDetail group = new CotDetail("__group");
            group.setAttribute("name", locationData.getTeam());
            detail.addChild(group);
        }

        // Update message
        CotDetail remarks = new CotDetail("remarks");
        remarks.setInnerText(getUpdateRateMessage(event.getTime(), event.getStale(), 0));
        detail.addChild(remarks);

        // Set the detail and process it
        event.setDetail(detail);
        CotMapComponent.i().a(event);

        return event;
    }

    /**
     * deserializeMapPointData
     * Processing for incoming map point data. Adds a new point to the ATAK map.
     *
     * @param mapPointData GTMapPointData
     */
    public static CotEvent deserializeMapPointData(GTMapPointData mapPointData) {

        // Build the CotEvent with the basic information
        CotEvent event = new CotEvent();
        event.setUID(mapPointData.getUid());
        event.setType(mapPointData.cotType);
        event.setHow(mapPointData.how);
        CoordinatedTime time = new CoordinatedTime(mapPointData.timestamp);
        event.setTime(time);
        event.setStart(time);
        event.setStale(time.addSeconds(600000));

        // Add the location
        CotPoint point = new CotPoint(mapPointData.lat, mapPointData.lon, mapPointData.altitude, 9999999.0, 9999999.0);
        event.setPoint(point);

        // Build the detail
        CotDetail detail = new CotDetail("detail");

        // Archive
        CotDetail archive = new CotDetail("archive");
        archive.setInnerText("true");
        detail.addChild(archive);

        // Contact
        CotDetail contact = new CotDetail("contact");
        contact.setAttribute("callsign", mapPointData.callsign);
        detail.addChild(contact);

        // Summary
        CotDetail summary = new CotDetail("summary");
        summary.setInnerText("taldeRa");
        detail.addChild(summary);

        if (mapPointData.hasTeam()) {
            // UID
            CotDetail uid = new CotDetail("uid");
            uid.setAttribute("Droid", mapPointData.callsign);
            detail.addChild(uid);
            // Group
            CotDetail group = new CotDetail("__group");
            group.setAttribute("name", mapPointData.getTeam());
            detail.addChild(group);
        }

        // set the detail and process it
        event.setDetail(detail);
        CotMapComponent.i().a(event);

        return event;
    }

    /**
     * deserializeShapeData
     * Processing for incoming drawing shape data. Delegates specific type of shape processing to the appropriate function.
     *
     * @param shapeData GTDrawingShapeData
     */
    public static CotEvent deserializeShapeData(GTDrawingShapeData shapeData) {
        if (shapeData.shapeType == 0) {
            return deserializePolylineData(shapeData);
        } else {
            return deserializeRectangleData(shapeData);
        }

    }

    /**
     * deserializePolylineData
     * Processing for incoming polyline data. Adds a new polyline to the ATAK map.
     *
     * @param shapeData GTDrawingShapeData
     */
    private static CotEvent deserializePolylineData(GTDrawingShapeData shapeData) {
        removeMapItemIfNeeded(shapeData.getUid());

        // Create base polyline object and set drawing map group for it
        ai drawingMapGroup = getDrawingObjectsGroup();
        ai shapeDrawingGroup = drawingMapGroup.a(shapeData.shapeName);
        c polyline = new c(MapView.getMapView(), shapeDrawingGroup, shapeData.getUid());

        // Set basic properties
        polyline.setTitle(shapeData.shapeName);
        polyline.setStrokeColor(shapeData.strokeColor);
        polyline.setMetaString("shapeName", shapeData.shapeName);
        polyline.setMetaString("title", shapeData.shapeName);
        polyline.setMetaString("callsign", shapeData.callsign);
        polyline.setClosed(shapeData.isClosed);

        // Add points and markers
        GeoPoint[] pointArray = new GeoPoint[shapeData.points.size()];
        shapeData.points.toArray(pointArray);
        polyline.setPoints(pointArray);

        polyline.setFillColor(shapeData.fillColor);
        polyline.setStyle(shapeData.style);
        polyline.setLineStyle(shapeData.lineStyle);

        if (shapeData.geoFenceData != null) {
            if (polyline.isClosed()) {
                addGeoFenceData(polyline, shapeData.geoFenceData);
            }
        }

        // Add the mapitem and make the map object persist to bring it up on the map
        drawingMapGroup.d(polyline);
        polyline.persist(MapView.getMapView().getMapEventDispatcher(), null, GTDataDeserializer.class);

        return e.a(polyline);
    }

    /**
     * deserializeRectangleData
     * Processing for incoming rectangle data. Adds a new rectangle to the ATAK map.
     *
     * @param shapeData GTDrawingShapeData
     */
    private static CotEvent deserializeRectangleData(GTDrawingShapeData shapeData) {

        if (shapeData.points.size() < 4) {
            Logger.w("Received rectangle with insufficient points");
            return null;
        }

        removeMapItemIfNeeded(shapeData.getUid());

        // Create the base rectangle object and set style and drawing map group
        ai drawingMapGroup = getDrawingObjectsGroup();
        ai rectangleDrawingGroup = drawingMapGroup.a(shapeData.shapeName);

        b polygon = new b(
                rectangleDrawingGroup,
                GeoPointMetaData.wrap(shapeData.points.get(0)),
                GeoPointMetaData.wrap(shapeData.points.get(1)),
                GeoPointMetaData.wrap(shapeData.points.get(2)),
                GeoPointMetaData.wrap(shapeData.points.get(3)),
                shapeData.getUid()
        );

        // Set basic polyline props
        polygon.setTitle(shapeData.shapeName);
        polygon.setStyle(shapeData.style);
        polygon.setLineStyle(shapeData.lineStyle);
        polygon.setFillColor(shapeData.fillColor);
        polygon.setStrokeColor(shapeData.strokeColor);

        // Add appropriate meta-data
        polygon.setMetaString("shapeName", shapeData.shapeName);
        polygon.setMetaString("title", shapeData.shapeName);
        polygon.setMetaString("callsign", shapeData.callsign);

        // Add geofence to rectangle object
        if (shapeData.geoFenceData != null) {
            addGeoFenceData(polygon, shapeData.geoFenceData);
        }


        // Add the mapitem and make the map object persist to bring it up on the map
        drawingMapGroup.d(polygon);
        polygon.persist(MapView.getMapView().getMapEventDispatcher(), null, GTDataDeserializer.class);

        return e.a(polygon);
    }

    /**
     * deserializeCircleData
     * Processing for incoming circle data. Adds a new circle to the ATAK map.
     *
     * @param circleData GTCircleData
     */
    public static CotEvent deserializeCircleData(GTCircleData circleData) {
        removeMapItemIfNeeded(circleData.getUid());

        // Create base circle object and set drawing map group
        ai drawingMapGroup = getDrawingObjectsGroup();
        ai circleDrawingGroup = drawingMapGroup.a(circleData.shapeName);
        DrawingCircle circle = new DrawingCircle(MapView.getMapView(), circleData.getUid(), "u-d-c-c");

        circle.setTitle(circleData.shapeName);
        circle.setRadius(circleData.radius);
        circle.setNumRings(circleData.rings);
        circle.setFillColor(circleData.fillColor);
        circle.setStyle(circleData.style);
        circle.setStrokeColor(circleData.strokeColor);
        circle.setStrokeWeight(4.0);

        // Set the center point
        ap centerMarker = new ap(circleData.centerPoint, circleData.getUid());

        circle.setCenterMarker(centerMarker);

        // Add geofence data to circle object
        if (circleData.geoFenceData != null) {
            addGeoFenceData(circle, circleData.geoFenceData);
        }

        // Add the mapitem and make the map object persist
        circleDrawingGroup.d(circle);
        circle.persist(MapView.getMapView().getMapEventDispatcher(), null, GTDataDeserializer.class);

        return e.a(circle);
    }

    /**
     * deserializeRouteData
     * Processing for the incoming route data. Adds a new route with the passed in route meta data.
     *
     * @param routeData GTRouteData
     */
    public static CotEvent deserializeRouteData(GTRouteData routeData) {
        removeMapItemIfNeeded(routeData.getUid());

        // Setup routes
        String newItemPrefix = PreferenceManager
                .getDefaultSharedPreferences(MapView.getMapView().getContext())
                .getString("waypointPrefix",
                        "CP");
        com.atakmap.android.routes.e routeMapItem =
                new com.atakmap.android.routes.e(
                        MapView.getMapView(),
                        routeData.shapeName,
                        routeData.strokeColor,
                        newItemPrefix,
                        routeData.getUid());
        routeMapItem.h(routeData.getRouteDirection().toString());
        routeMapItem.f(routeData.getRouteMethod().toString());
        routeMapItem.j(routeData.getRouteType().toString());
        routeMapItem.m(routeData.getRouteOrder());

        // Handle way points
        List<RoutePoint> routePoints = routeData.getRoutePoints();
        aw[] markers = new aw[routePoints.size()];
        for (int i = 0; i < routePoints.size(); i++) {
            RoutePoint routePoint = routePoints.get(i);
            if (routePoint.isWayPoint()) {
                markers[i] = com.atakmap.android.routes.e.a(
                        GeoPointMetaData.wrap(new GeoPoint(routePoint.latitude, routePoint.longitude)),
                        UUID.randomUUID().toString());
            } else {
                markers[i] = com.atakmap.android.routes.e.a(
                        new GeoPoint(routePoint.latitude, routePoint.longitude));
            }
        }
        routeMapItem.addMarkers(0, markers);

        // Add route to Routes map group
        getRouteGroup().d(routeMapItem);
        routeMapItem.persist(MapView.getMapView().getMapEventDispatcher(),
                null, GTDataDeserializer.class);

        return e.a(routeMapItem);
    }

    /**
     * deserializeCasevacData
     * Processes a casevac map item
     *
     * @param casevacData GTCasevacData
     */
    public static CotEvent deserializeCasevacData(GTCasevacData casevacData) {
        CotPoint point = new CotPoint(casevacData.lat, casevacData.lon, casevacData.altitude, 9999999.0, 9999999.0);
        ap marker;

        // Look for existing item
        ak item = MapView.getMapView().a(casevacData.getCasevacUid());
        if (item instanceof ap) {
            marker = (ap) item;
            marker.a(point.toGeoPoint());
            marker.setMetaString("callsign", casevacData.callsign);
            marker.setType("b-r-f-h-c");
            marker.setMetaString("how", casevacData.how);
            marker.setMetaBoolean("archive", true);
        } else {
            // Create a new casevac marker
            h.a options = new h.a(point.toGeoPoint());
            options.b(casevacData.getCasevacUid());
            options.e(casevacData.getCallsign());
            options.a("b-r-f-h-c");
            options.c(casevacData.how);
            options.e(true);
            options.a(false);
            options.g(false);
            marker = options.a();
        }

        marker.setTitle(casevacData.title);
        marker.setMetaString("parent_uid", casevacData.getUid());
        marker.setMetaString("parent_callsign", casevacData.callsign);

        marker.setMetaString("freq", casevacData.frequency);
        marker.setMetaString("urgent", casevacData.getUrgent());
        marker.setMetaString("surgical", casevacData.getSurgical());
        marker.setMetaString("priority", casevacData.getPriority());
        marker.setMetaString("routine", casevacData.getRoutine());
        marker.setMetaString("convenience", casevacData.getConvenience());
        marker.setMetaBoolean("hoist", casevacData.getHoist());
        marker.setMetaBoolean("extraction_equipment", casevacData.getExtractionEquipment());
        marker.setMetaBoolean("ventilator", casevacData.getVentilator());
        marker.setMetaBoolean("equipment_other", casevacData.getEquipmentOther());
        marker.setMetaString("equipment_detail", casevacData.equipmentRequiredOtherDetail);

        marker.setMetaString("litter", casevacData.getLitter());
        marker.setMetaString("ambulatory", casevacData.getAmbulatory());
        marker.setMetaString("security", casevacData.security);
        marker.setMetaBoolean("panels", casevacData.getPanels());
        marker.setMetaBoolean("pyro_signal", casevacData.getPyroSignal());
        marker.setMetaBoolean("smoke_signal", casevacData.getSmokeSignal());
        marker.setMetaBoolean("other_signal", casevacData.getOtherSignal());
        marker.setMetaString("hlz_marking", casevacData.getPickupSiteMark());
        marker.setMetaString("hlz_other", casevacData.pickupSiteMarkOther);
        marker.setMetaString("us_military", casevacData.getUsMilitary());
        marker.setMetaString("us_civilian", casevacData.getUsCivilian());
        marker.setMetaString("nonus_military", casevacData.getNonUsMilitary());
        marker.setMetaString("nonus_civilian", casevacData.getNonUsCivilian());
        marker.setMetaString("epw", casevacData.getOpposingForces());
        marker.setMetaString("child", casevacData.getChild());

        marker.setMetaBoolean("terrain_slope", casevacData.terrainSlope);
        marker.setMetaString("terrain_slope_dir", casevacData.terrainSlopeDir);
        marker.setMetaBoolean("terrain_rough", casevacData.terrainRough);
        marker.setMetaBoolean("terrain_loose", casevacData.terrainLoose);
        marker.setMetaBoolean("terrain_other", casevacData.getTerrainOther());
        marker.setMetaString("terrain_other_detail", casevacData.terrainOtherDetail);
        marker.setMetaString("obstacles", casevacData.terrainOtherDetail);
        marker.setMetaString("medline_remarks", casevacData.remarks);

        marker.setMetaBoolean("casevac", false);
        marker.setMetaString("parent_type", "a-f-G-U-C");

        return e.a(marker);
    }

    /**
     * deserializeNineLineData
     * Processes a nineline map item that's been received with data to be populated.
     *
     * @param nineLineData GTNineLineData which holds the parsed nine line data
     */
    public static CotEvent deserializeNineLineData(GTNineLineData nineLineData) {
        CotPoint point = new CotPoint(nineLineData.latitude, nineLineData.longitude, nineLineData.altitude, 9999999.0, 9999999.0);
        ap marker;

        // Look for existing item
        ak item = MapView.getMapView().a(nineLineData.getUid());
        if (item instanceof ap) {
            marker = (ap) item;
            marker.a(point.toGeoPoint());
            marker.setMetaString("callsign", nineLineData.callsign);
            marker.setType(nineLineData.getCotType());
            marker.setMetaString("how", nineLineData.how);
            marker.setMetaBoolean("archive", true);
        } else {
            h.a options = new h.a(point.toGeoPoint());
            options.b(nineLineData.getUid());
            options.e(nineLineData.getCallsign());
            options.a(nineLineData.getCotType());
            options.c(nineLineData.how);
            options.e(true);
            options.g(false);
            marker = options.a();
        }

        marker.setMetaBoolean("ce_human_input", nineLineData.isHumanCEInput());
        // Set marker stuff
        marker.setTitle(nineLineData.getCallsign());
        marker.setMetaString("cas_title", nineLineData.label);
        marker.setMetaString("cas_toc", nineLineData.getToc());
        marker.setMetaString("cas_moc", nineLineData.getMoa());
        marker.setMetaString("nineline_line_1", nineLineData.getLine1());
        marker.setMetaDouble("nineline_line_2", nineLineData.line2);
        marker.setMetaInteger("nineline_line_offset", nineLineData.line2Offset);
        marker.setMetaDouble("nineline_line_3", nineLineData.line3);
        marker.setMetaString("nineline_line_5_description", nineLineData.getLine5());
        marker.setMetaString("nineline_line_5_desc_custom", nineLineData.line5Description);
        marker.setMetaInteger("nineline_line_6_index", nineLineData.line6Index);
        marker.setMetaInteger("nineline_line_7", nineLineData.line7);
        marker.setMetaBoolean("nineline_line_7_safetyzoneenabled", nineLineData.line7SafetyZoneEnabled);
        marker.setMetaString("nineline_line_7_name", nineLineData.line7Name);
        marker.setMetaString("nineline_line_7_code", nineLineData.getLine7Code());
        marker.setMetaString("nineline_line_7_other", nineLineData.line7Other);
        marker.setMetaString("ninelinedesignatorUID", nineLineData.getLine7DesignatorUid());
        marker.setMetaBoolean("nineline_closest_locked", nineLineData.closestLocked);
        marker.setMetaString("closestUID", nineLineData.getClosestUid());
        marker.setMetaString("nineline_line_9", nineLineData.getLine9());
        marker.setMetaString("nineline_line_9_pull", nineLineData.getLine9Pull());
        marker.setMetaBoolean("nineline_line_9_useblock", nineLineData.line9ShouldBlock);
        marker.setMetaString("nineline_line_9_blockl", nineLineData.getLine9BlockLow());
        marker.setMetaString("nineline_line_9_blockh", nineLineData.getLine9BlockHigh());
        marker.setMetaDouble("nineline_line_9_distance", nineLineData.line9BearingDistance);
        marker.setMetaDouble("nineline_line_9_heading", nineLineData.line9BearingDirection);
        marker.setMetaString("nineline_line_9_custom", nineLineData.line9Custom);
        marker.setMetaMap("nineLineMunitions", GTNineLineManager.getInstance().mapForWeapons(nineLineData.getWeapons()));
        marker.setMetaBoolean("ninelineremarks_munitionDisplayEnabled", true);

        return e.a(marker);
    }

    /**
     * deserializeChatData
     * Converts incoming chat data to a GeoChat CotEvent, for either an individual or the all chat room.
     */
    public static CotEvent deserializeChatData(GTAllChatRoomData messageData) {
        if (messageData instanceof GTIndividualChatData) {
            return deserializeIndividualChatData((GTIndividualChatData) messageData);
        }

        return deserializeAllChatRoomData(messageData);
    }

    /**
     * deserializeAllChatRoomData
     * Converts an all chat rooms message to a GeoChat CotEvent.
     */
    private static CotEvent deserializeAllChatRoomData(GTAllChatRoomData messageData) {

        Bundle bundle = new Bundle();
        bundle.putString("conversationId", "All Chat Rooms");
        bundle.putString("conversationName", "All Chat Rooms");
        bundle.putString("messageId", messageData.messageId);
        bundle.putString("protocol", "CoT");
        bundle.putLong("id", messageData.chatId);
        bundle.putString("uid", messageData.getUid());
        bundle.putString("senderUid", messageData.getUid());
        bundle.putString("message", messageData.message);
        bundle.putString("senderCallsign", messageData.callsign);
        bundle.putLong("sentTime", messageData.timestamp * 1000L);
        bundle.putString("type", "GeoChat");

        return bundleToCot(bundle);
    }

    /**
     * deserializeIndividualChatData
     * Converts an individual chat message to a GeoChat CotEvent.
     */
    private static CotEvent deserializeIndividualChatData(GTIndividualChatData messageData) {

        Bundle bundle = new Bundle();
        bundle.putString("conversationId", messageData.getConversationId());
        bundle.putString("conversationName", messageData.callsign);
        bundle.putString("messageId", messageData.messageId);
        bundle.putString("protocol", "CoT");
        bundle.putLong("id", messageData.chatId);
        bundle.putString("uid", messageData.getUid());
        bundle.putString("senderUid", messageData.getUid());
        bundle.putString("message", messageData.message);
        bundle.putString("senderCallsign", messageData.callsign);

        bundle.putLong("sentTime", messageData.timestamp);
        bundle.putString("type", "GeoChat");

        return bundleToCot(bundle);
    }

    /**
     * Converts the incoming data to a CotMessage to insert into a ConversationDB
     */
    private static CotEvent bundleToCot(Bundle bundle) {

        String senderUid = bundle.getString("senderUid");
        if (senderUid == null) {
            senderUid = "Android";
        }

        String senderCallsign = bundle.getString("senderCallsign");
        if (senderCallsign == null) {
            senderCallsign = senderUid;
        }

        // Varify device type
        String deviceType = bundle.getString("deviceType");
        if (deviceType == null) {
            deviceType = "a-f";
        }

        // Varify deviceUid
        String deviceUid = bundle.getString("uid");
        if (deviceUid == null) {
            deviceUid = "Android";
        }

        String chatServer = k.a();
        String destString = chatServer + ":4242:tcp:" + senderUid;

        // Get simplifid values from bundle
        String conversationName = bundle.getString("conversationName");
        String conversationId = bundle.getString("conversationId");

        if (conversationName == null) {
            conversationName = "All Chat Rooms";
        }
        if (conversationId == null) {
            conversationId = UUID.randomUUID().toString();
        }

        String message = bundle.getString("message");
        if (message == null) {
            message = "";
        }

        String messageId = bundle.getString("messageId");
        if (messageId == null) {
            messageId = UUID.randomUUID().toString();
        }

        CotEvent ce = new CotEvent();
        ce.setType("b-t-f");
        ce.setUID("GeoChat." + senderUid + "." + conversationName
                + "." + messageId);

        CoordinatedTime time = new CoordinatedTime();
        CoordinatedTime timeStale = time.addDays(1);
        ce.setTime(time);
        ce.setStart(time);
        ce.setStale(timeStale);
        ce.setVersion("2.0");
        ce.setHow("h-g-i-g-o");
        ce.setPoint(CotPoint.ZERO);
        // Create CotDetail node with all our chat data
        CotDetail detail = new CotDetail("detail");
        ce.setDetail(detail);

        // Store the UIDS in the CoT Event
        CotDetail chat = new CotDetail("__chat");
        chat.setAttribute("id", conversationId);

        String[] destArray = bundle.getStringArray("destinations");
        if (destArray == null) {
            destArray = new String[]{};
            bundle.putStringArray("destinations", destArray);
        }

        CotDetail chatgrp = new CotDetail("chatgrp");
        chatgrp.setAttribute("id", conversationId);
        chatgrp.setAttribute("uid" + Integer.toString(0), MapView.getMapView().getSelfMarker().getUID());
        final int length = destArray.length;
        for (int a = 0, b = 1; a < length; a++, b++) {
            String dest = destArray[a];
            chatgrp.setAttribute("uid" + Integer.toString(b), dest);
        }

        chat.setAttribute("senderCallsign", senderCallsign);
        chat.setAttribute("chatroom", conversationName);

        String parent = bundle.getString("parent", null);
        chat.setAttribute("parent", parent);

        chat.setAttribute("groupOwner",
                String.valueOf(bundle.getBoolean("groupOwner", false)));

        String deleteChild = bundle.getString("deleteChild", null);
        if (deleteChild != null) {
            chat.setAttribute("deleteChild", deleteChild);
        }

        if (bundle.getBoolean("tadilj", false)) {
            chat.setAttribute("tadilj", "true");
        }

        chat.addChild(chatgrp);

        Bundle pathBundle = bundle.getBundle("paths");
        if (pathBundle != null && !pathBundle.isEmpty()) {
            CotDetail hierarchy = new CotDetail("hierarchy");
            hierarchy.addChild(parseHierarchy(null, pathBundle));
            chat.addChild(hierarchy);
        }

        detail.addChild(chat);

        CotDetail link = new CotDetail("link");
        link.setAttribute("uid", deviceUid);
        link.setAttribute("type", deviceType);
        link.setAttribute("relation", "p-p");

        detail.addChild(link);

        CotDetail remarks = new CotDetail("remarks");
        remarks.setAttribute("source", "BAO.F.ATAK." + senderUid);

        final int destLen = destArray.length;
        for (int i = 0; i < destLen; i++) {
            String d = destArray[i];
            if (d.equals(MapView.getDeviceUid())) {
                continue;
            }
            if (d.equals(conversationId)) {
                remarks.setAttribute("to", d);
            } else {
                remarks.removeAttribute("to");
                break;
            }
        }

        remarks.setAttribute("time", time.toString());
        remarks.setInnerText(message);
        detail.addChild(remarks);

        CotDetail marti = new CotDetail("__serverdestination");
        marti.setAttribute("destinations", destString);
        detail.addChild(marti);

        return ce;
    }

    /**
     * Parse the heirarchy bundle that is included in GeoChat messages
     *
     * @param root   Optional root contact attached to the parent node
     * @param bundle Hierarchy bundle that is organized with the
     *               parent node containing the root contact and any children as sub-bundles
     *               Note: Every node of the tree must either be a contact or group.
     *               The only overall UID must belong to the overall root node object.
     *               {@link com.atakmap.android.contact.c}
     * @return Hierarchy detail
     */
    private static CotDetail parseHierarchy(com.atakmap.android.contact.c root, Bundle bundle) {
        n contacts = n.a();

        if (root == null) {
            root = contacts.b("UserGroups");
        }

        CotDetail detail = new CotDetail(root instanceof s ? "group"
                : "contact");
        detail.setAttribute("uid", root.getUID());
        detail.setAttribute("name", root.e());
        if (bundle == null) {
            return detail;
        }

        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            if (!(obj instanceof Bundle)) {
                continue;
            }
            Bundle b = (Bundle) obj;
            String uid = b.getString("uid");
            com.atakmap.android.contact.c ct = contacts.b(uid);
            if (ct == null) {
                if (!uid.equals(MapView.getDeviceUid())) {
                    continue;
                } else {
                    ct = CotMapComponent.c().a(false);
                }
            }
            CotDetail child = parseHierarchy(ct, b);
            if (ct != root) {
                detail.addChild(child);
            } else {
                detail = child;
            }
        }

        return detail;
    }

    /*****************************************************************
     ************************** Utilities  **************************
     *****************************************************************/

    /**
     * getUpdateRateMessage
     * Helper function for creating user message for location point.
     *
     * @param time             Millisecond timestamp of the current actual time
     * @param staleTime        Millisecond timestamp of the time the point is stated to be stale
     * @param staleTimeInteger Unused
     * @return String describing the broadcast update rate of the location point
     */
    private static String getUpdateRateMessage(CoordinatedTime time, CoordinatedTime staleTime,
                                               int staleTimeInteger) {
        long timeStamp = staleTime.getMilliseconds() - time.getMilliseconds();
        int staleSeconds = ((int) (timeStamp / 1000)) / STALE_TIME_MULTIPLIER;
        String updateMessage = "Updating every " + staleSeconds + " seconds";
        return updateMessage;
    }

    /**
     * getDrawingObjectsGroup:
     * Helper function to get the ATAK map map group that the map drawing objects reside in.
     *
     * @return the drawing objects map group
     */
    private static ai getDrawingObjectsGroup() {
        ai rootGroup = MapView.getMapView().getRootGroup();
        return rootGroup.c("Drawing Objects");
    }

    /**
     * getRouteGroup:
     * Helper function to get the ATAK map map group that the map routes reside in.
     *
     * @return the route map group
     */
    private static ai getRouteGroup() {
        ai rootGroup = MapView.getMapView().getRootGroup();
        return rootGroup.c("Route");
    }

    /**
     * Checks if this item is already on the map and removes it if so.
     *
     * @param uid the unique id of the object that we're checking.
     */
    private static void removeMapItemIfNeeded(String uid) {
        // Check if item has been drawn on the map and remove it if so
        ak mapItem = MapView.getMapView().a(uid);
        if (mapItem != null) {
            mapItem.getGroup().g(mapItem);
        }
    }

    /**
     * This method will add the respective geo fence data to a map item (PolyLine,Rectangle,etc.).
     *
     * @param mapItem       mapItem
     * @param geoFenceData geoFenceData
     */
    private static void addGeoFenceData(ak mapItem, GTGeoFenceData geoFenceData) {
        di geofence = new di(mapItem, true, geoFenceData.trigger, geoFenceData.monitoredType,
                geoFenceData.rangeKM, geoFenceData.minElevation, geoFenceData.maxElevation);

        Logger.d("GeoFence added: %s", dk.a().a(geofence));
    }
}
