/*
 * Turns map items and chat bundles into GTBaseData subclasses, then into the byte packets returned
 * to callers, encrypting the payload when required. serializeForTaldeRa picks a builder by runtime
 * type, and serializeChat picks individual or all-room chat from the bundle. Each builder copies
 * metadata and coordinates into a new data object, and returns null if its constructor throws
 * InstantiationException. Every byte packet that gets built comes from
 * serializeAndEncryptIfNeeded. It stamps the data, logs it, serializes it, and lets a callback
 * encrypt the payload with a key derived from the current user's gid and the selected key. The
 * static methods keep no state of their own and read the current user and the encryption settings
 * on each call.
 */
package com.taldera.atak.data;

import android.os.Bundle;

import atak.core.di;

import com.atakmap.android.drawing.mapItems.DrawingCircle;
import com.atakmap.android.drawing.mapItems.b;
import com.atakmap.android.drawing.mapItems.c;
import com.atakmap.android.maps.ak;
import com.atakmap.android.maps.ap;
import com.atakmap.android.maps.aw;
import com.atakmap.android.routes.e;
import com.atakmap.coremap.maps.conversion.EGM96;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.utils.ByteUtils;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.managers.GTDiagnosticLogManager;
import com.taldera.atak.managers.GTNineLineManager;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.modules.core.user.User;
import com.taldera.modules.core.user.UserDataStore;
import com.taldera.modules.encryption.algorithm.AESEncryptionKt;
import com.taldera.modules.encryption.algorithm.IVGenerator;
import com.taldera.modules.encryption.algorithm.IVParameter;
import com.taldera.modules.encryption.key.KeyDerivationKt;
import com.taldera.modules.encryption.key.KeytransfomationKt;
import com.taldera.modules.messaging.atak.GMMessage;

import java.util.Arrays;
import java.util.List;

/**
 * Class for serializing objects into GTData
 */
public class GTDataSerializer {

    /**
     * Needs a current user; without one it logs and returns an empty array rather than null. The
     * timestamp and the encryption fields (key UUID and IV counter) are set before the diagnostic
     * log and before toSerializableData, so both the log and the GMMessage see the values used for
     * encryption. The IV parameter is generated from the gid: its counter is handed to the data
     * through updateForEncryption, and its IV bytes are passed on for encryption.
     */
    public static byte[] serializeAndEncryptIfNeeded(GTBaseData gtBaseData) {
        UserDataStore userDataStore = new UserDataStore(TaldeRa.INSTANCE.getContext());
        User user = userDataStore.getCurrentUser();
        if (user != null) {
            String encryptionKeyUUID = EncryptionRespository.getSelectedEncryptionKeyUUID();
            long gidLongValue = user.getGid();
            IVParameter ivParameter = IVGenerator.INSTANCE.generateIVParameter(gidLongValue);

            gtBaseData.updateTimestamp();
            gtBaseData.updateForEncryption(encryptionKeyUUID, ivParameter.getCounter());

            GTDiagnosticLogManager.getInstance().addSendMessageLog(gtBaseData, user, gtBaseData.dataType);

            GMMessage gmMessage = gtBaseData.toSerializableData();
            // The callback receives the serialized payload. It encrypts only when encryption is
            // enabled and this data object reports itself encryptable; otherwise the payload is
            // returned unchanged. gmMessage.serializedSize() is read inside the callback and
            // decides the boolean passed to encrypt.
            return gmMessage.serialize((originalPayload) -> {
                if (EncryptionRespository.isEncryptionEnabled() && gtBaseData.isEncryptableMessage()) {
                    return encryptBroadcastMessagePayloadData(gtBaseData,
                                                              originalPayload,
                                                              gmMessage.serializedSize(),
                                                              encryptionKeyUUID,
                                                              ivParameter.getIV(),
                                                              gidLongValue);
                } else {
                    return originalPayload;
                }
            });
        }

        Logger.e("Gid is missing, so user can not send message over taldeRa network!");

        return new byte[]{

        };
    }


    /**
     * Looks up the stored key bytes for the UUID and prefixes the gid, as a byte array, to form
     * gidAndKey. It then passes key and gidAndKey to deriveHMACSHA256, so each gid yields a
     * different AES key from the same selected key. Results: an empty array when no key is stored
     * for the UUID, null when derivation returns null or encryption throws, otherwise the output
     * of AESEncryptionKt.encrypt.
     */
    private static byte[] encryptBroadcastMessagePayloadData(GTBaseData gtBaseData,
                                                             byte[] payloadData,
                                                             int serializedSize,
                                                             String encryptionUUID,
                                                             byte[] iv,
                                                             long gidLongValue) {
        byte[] key = EncryptionRespository.getKeyData(encryptionUUID);
        if (key != null) {

            byte[] gidAndKey = GTUtils.combineByteArrays(ByteUtils.INSTANCE.longToByteArray(gidLongValue), key);
            byte[] derivedKey = KeyDerivationKt.deriveHMACSHA256(key, gidAndKey);

            new UserDataStore(TaldeRa.INSTANCE.getContext()).getCurrentUser();
            if (derivedKey != null) {
                // True only for a serialized size from 87 to 228 inclusive: 86 gives false, 100
                // gives true and 229 gives false.
                boolean isSmallMessage = serializedSize > 86 &&
                                         serializedSize <= 228;

                try {
                    return AESEncryptionKt.encrypt(payloadData,
                                                   KeytransfomationKt.toAESSecretKey(derivedKey),
                                                   iv,
                                                   isSmallMessage);

                } catch (Exception e) {
                    // The exception is only logged, and the method then falls through to return
                    // null.
                    Logger.e(e.getLocalizedMessage());
                }
                return null;
            }
            return null;
        }
        return new byte[]{};
    }


    /**
     * Convenience method for serializing ATAK map items
     *
     * @param item AtakMapItem to serialize
     * @return Serialized GTData
     */
    public static byte[] serializeForTaldeRa(ak item) {
        // Passes null as the recipient, so setRecipientUid is never called on the data.
        return serializeForTaldeRa(item, null);
    }

    /**
     * Convenience method for serializing ATAK map items
     *
     * @param item         AtakMapItem to serialize
     * @param recipientUid UID of the recipient, or null for none
     * @return Serialized GTData
     */
    public static byte[] serializeForTaldeRa(ak item, String recipientUid) {
        byte[] packet = new byte[]{};

        GTBaseData baseData = null;
        // Types are tested in this order, and an item matching several is handled by the first
        // branch that matches. An unmatched type is logged at debug level and leaves baseData
        // null.
        if ((Object) item instanceof aw) {
            baseData = serializePointCotEvent((aw) (Object) item);
        } else if (item instanceof b) {
            baseData = serializeRectangleShapeItem((b) item);
        } else if (item instanceof c) {
            baseData = serializeShapeItem((c) item);
        } else if (item instanceof DrawingCircle) {
            baseData = serializeCircle((DrawingCircle) item);
        } else if (item instanceof e) {
            baseData = serializeRoute((e) item);
        } else {
            Logger.d("Could not serialize item of type: %s", item.getClass().getName());
        }

        // baseData is null both for unmatched types and when a builder fails. In either case the
        // initial empty array is returned and serializeAndEncryptIfNeeded is not called.
        if (baseData != null) {
            if (recipientUid != null) {
                baseData.setRecipientUid(recipientUid);
            }
            packet = serializeAndEncryptIfNeeded(baseData);
        }

        return packet;
    }

    /**
     * Serializes an ap location CotItems
     *
     * @param item             AtakMapItem whose CotEvent needs to be extracted
     * @param staleTimeOptions An index of how long this value should persist on the receiving device
     * @return Serialized GTData
     */
    public static GTLocationData serializeLocationCotEvent(ap item, Integer staleTimeOptions) {
        // Returns the data object rather than bytes, and leaves serialization to the caller.
        // Altitude is copied raw from getAltitude() instead of going through EGM96.getHAE as in
        // the point builder, and how defaults to m-g, not h-e. callsign falls back to the
        // shapeName meta and then to an empty string.
        GTLocationData cotLocationData = null;
        try {
            cotLocationData = new GTLocationData();
        } catch (InstantiationException e) {
            Logger.e(e.getLocalizedMessage());
            return null;
        }

        cotLocationData.dataType = GTDataTypes.DATA_TYPE_LOCATION;
        cotLocationData.setUid(item.getUID());

        cotLocationData.callsign = item.getMetaString("callsign", item.getMetaString("shapeName", ""));
        cotLocationData.how = item.getMetaString("how", "m-g");

        cotLocationData.staleTimeIndex = staleTimeOptions;

        GeoPoint point = item.C();
        cotLocationData.lat = point.getLatitude();
        cotLocationData.lon = point.getLongitude();
        cotLocationData.altitude = point.getAltitude();
        cotLocationData.setTeam(item.getMetaString("team", ""));

        return cotLocationData;
    }

    /**
     * Serializes an aw point CotEvent
     *
     * @param item AtakMapItem whose CotEvent needs to be extracted
     * @return Serialized GTData
     */
    private static GTBaseData serializePointCotEvent(aw item) {
        // The type check runs before the meta check, so an item of type b-r-f-h-c that also
        // carries nineline_line_1 is sent as CASEVAC data.
        if ("b-r-f-h-c".equals(item.getType())) {
            return serializeCasevacItem(item);
        } else if (item.hasMetaValue("nineline_line_1")) {
            return serializeNineLineItem(item);
        }

        GTMapPointData pointData = null;
        try {
            pointData = new GTMapPointData();
        } catch (InstantiationException e) {
            Logger.e(e.getLocalizedMessage());
            return null;
        }

        pointData.dataType = GTDataTypes.DATA_TYPE_POINT;
        pointData.setUid(item.getUID());
        pointData.callsign = item.getMetaString("callsign", item.getMetaString("shapeName", ""));

        pointData.cotType = item.getType();
        // An item of type self is sent as location data with its cotType replaced by a-f-G-U-C.
        // Every other type keeps its own cotType and DATA_TYPE_POINT.
        if (pointData.cotType.equals("self")) {
            pointData.dataType = GTDataTypes.DATA_TYPE_LOCATION;
            pointData.cotType = "a-f-G-U-C";
        }
        pointData.how = item.getMetaString("how", "h-e");

        GeoPoint point = item.C();
        pointData.lat = point.getLatitude();
        pointData.lon = point.getLongitude();
        // Altitude is converted with EGM96.getHAE rather than copied straight from the point.
        pointData.altitude = EGM96.getHAE(point);
        pointData.setTeam(item.getMetaString("team", ""));

        return pointData;
    }

    /**
     * Serializes a b rectangle shape CotEvent
     *
     * @param rectangle AtakMapItem whose CotEvent needs to be extracted
     * @return Serialized GTData
     */
    private static GTBaseData serializeRectangleShapeItem(b rectangle) {
        GTDrawingShapeData shapeData = null;
        try {
            shapeData = new GTDrawingShapeData();
        } catch (InstantiationException e) {
            Logger.e(e.getLocalizedMessage());
            return null;
        }
        shapeData.dataType = GTDataTypes.DATA_TYPE_DRAWING_SHAPE;

        // Rectangles are shapeType 1, always closed, and always get a geofence lookup. callsign
        // meta falls back to the name from getShapeName.
        shapeData.shapeType = 1;
        shapeData.setUid(rectangle.getUID());
        shapeData.shapeName = getShapeName(rectangle);
        shapeData.callsign = rectangle.getMetaString("callsign", shapeData.shapeName);
        shapeData.style = rectangle.getStyle();
        shapeData.lineStyle = rectangle.getLineStyle();
        shapeData.fillColor = rectangle.getFillColor();
        shapeData.strokeColor = rectangle.getStrokeColor();

        // Arrays.asList wraps the returned array as a fixed-size list instead of copying it into a
        // new one.
        List<GeoPoint> points = Arrays.asList(rectangle.getPoints());
        shapeData.points = points;
        shapeData.isClosed = true;

        shapeData.geoFenceData = serializeGeoFenceData(rectangle);

        return shapeData;
    }

    /**
     * Serializes a c shape CotEvent
     *
     * @param shape AtakMapItem whose CotEvent needs to be extracted
     * @return Serialized GTData
     */
    private static GTBaseData serializeShapeItem(c shape) {
        GTDrawingShapeData shapeData = null;
        try {
            shapeData = new GTDrawingShapeData();
        } catch (InstantiationException e) {
            Logger.e(e.getLocalizedMessage());
            return null;
        }
        shapeData.dataType = GTDataTypes.DATA_TYPE_DRAWING_SHAPE;

        // Freeform shapes use shapeType 0 and take isClosed from the item. Geofence data is looked
        // up only for closed shapes and is otherwise left unset.
        shapeData.shapeType = 0;
        shapeData.setUid(shape.getUID());
        shapeData.shapeName = getShapeName(shape);
        shapeData.callsign = shape.getMetaString("callsign", shapeData.shapeName);
        shapeData.style = shape.getStyle();
        shapeData.lineStyle = shape.getLineStyle();
        shapeData.fillColor = shape.getFillColor();
        shapeData.strokeColor = shape.getStrokeColor();

        List<GeoPoint> points = Arrays.asList(shape.getPoints());
        shapeData.points = points;
        shapeData.isClosed = shape.isClosed();

        if (shape.isClosed()) {
            shapeData.geoFenceData = serializeGeoFenceData(shape);
        }

        return shapeData;
    }

    /**
     * Serializes a DrawingCircle map item
     *
     * @param circle AtakMapItem whose CotEvent needs to be extracted
     * @return Serialized GTData
     */
    private static GTBaseData serializeCircle(DrawingCircle circle) {
        GTCircleData gtCircleData = null;
        try {
            gtCircleData = new GTCircleData();
        } catch (InstantiationException e) {
            Logger.e(e.getLocalizedMessage());
            return null;
        }
        // Circles are tagged DATA_TYPE_RINGS and carry a centre, radius and ring count instead of
        // a point list. No line style is copied, unlike the shape builders.
        gtCircleData.dataType = GTDataTypes.DATA_TYPE_RINGS;

        gtCircleData.setUid(circle.getUID());
        gtCircleData.shapeName = getShapeName(circle);
        gtCircleData.callsign = circle.getMetaString("callsign", gtCircleData.shapeName);
        gtCircleData.style = circle.getStyle();
        gtCircleData.fillColor = circle.getFillColor();
        gtCircleData.strokeColor = circle.getStrokeColor();

        gtCircleData.centerPoint = circle.getCenterPoint();
        gtCircleData.radius = circle.getRadius();
        gtCircleData.rings = circle.getNumRings();
        gtCircleData.geoFenceData = serializeGeoFenceData(circle);

        return gtCircleData;
    }

    /**
     * Serializes a e route CotEvent
     *
     * @param item AtakMapItem whose CotEvent needs to be extracted
     * @return Serialized GTData
     */
    private static GTBaseData serializeRoute(e item) {
        GTRouteData routeData = null;
        try {
            routeData = new GTRouteData();
        } catch (InstantiationException e) {
            Logger.e(e.getLocalizedMessage());
            return null;
        }
        routeData.dataType = GTDataTypes.DATA_TYPE_ROUTE;

        routeData.setUid(item.getUID());
        // The name comes from shapeName meta with the route title as fallback, not from
        // getShapeName. callsign then falls back to that name.
        routeData.shapeName = item.getMetaString("shapeName", item.getTitle());
        routeData.callsign = item.getMetaString("callsign", routeData.shapeName);

        routeData.routeDirection = item.j().d;
        routeData.routeMethod = item.i().g;
        routeData.routeType = item.l().d;
        routeData.routeOrder = item.n().ordinal();
        routeData.strokeColor = item.getColor();

        int numberOfPoints = item.getNumPoints(); // the point count may exceed the length of the points array
        GeoPoint[] pointsArray = item.getPoints();
        // Stops at whichever bound is smaller: getNumPoints 5 with a 3-element array adds 3
        // points, and 2 with the same array adds 2.
        for (int i = 0; i < numberOfPoints && i < pointsArray.length; i++) {
            GeoPoint currentPoint = pointsArray[i];

            aw nextPointMapItem = item.getPointMapItem(i);
            // Only points whose map item has type b-m-p-w carry a callsign, which is empty if none
            // is set. All others are added with coordinates only.
            if ("b-m-p-w".equals(nextPointMapItem.getType())) {
                String pointCallsign = nextPointMapItem.getMetaString("callsign", "");
                routeData.addRoutePoint(new RoutePoint(currentPoint.getLatitude(), currentPoint.getLongitude(), pointCallsign));
            } else {
                routeData.addRoutePoint(new RoutePoint(currentPoint.getLatitude(), currentPoint.getLongitude()));
            }
        }

        return routeData;
    }

    /**
     * Serialized a b-r-f-h-c CotEvent
     *
     * @param item AtakMapItem whose CotEvent needs to be extracted
     * @return Serialized GTData
     */
    private static GTBaseData serializeCasevacItem(aw item) {
        GTCasevacData casevacData = null;
        try {
            casevacData = new GTCasevacData();
        } catch (InstantiationException e) {
            Logger.e(e.getLocalizedMessage());
            return null;
        }

        casevacData.dataType = GTDataTypes.DATA_TYPE_CASEVAC;
        // The item's own UID becomes casevacUid, while the data UID is the parent_uid meta, empty
        // when absent. Counts and categories are read as meta strings that default to "0", and
        // flags default to false.
        casevacData.setCasevacUid(item.getUID());
        casevacData.setUid(item.getMetaString("parent_uid", ""));
        casevacData.callsign = item.getMetaString("callsign", "");
        casevacData.title = item.getMetaString("title", "");
        casevacData.how = item.getMetaString("how", "h-e");

        // C() is called once for each coordinate, and the altitude is converted with EGM96.getHAE.
        casevacData.lat = item.C().getLatitude();
        casevacData.lon = item.C().getLongitude();
        casevacData.altitude = EGM96.getHAE(item.C());

        casevacData.frequency = item.getMetaString("freq", "0");
        casevacData.setUrgent(item.getMetaString("urgent", "0"));
        casevacData.setSurgical(item.getMetaString("surgical", "0"));
        casevacData.setPriority(item.getMetaString("priority", "0"));
        casevacData.setRoutine(item.getMetaString("routine", "0"));
        casevacData.setConvenience(item.getMetaString("convenience", "0"));
        casevacData.setEquipmentRequired(item.getMetaBoolean("hoist", false),
                                         item.getMetaBoolean("extraction_equipment", false),
                                         item.getMetaBoolean("ventilator", false));
        casevacData.equipmentRequiredOther = item.getMetaBoolean("equipment_other", false);
        // Defaults to null rather than an empty string when the meta value is absent, as
        // zone_prot_marker does below.
        casevacData.equipmentRequiredOtherDetail = item.getMetaString("equipment_detail", null);
        casevacData.setLitter(item.getMetaString("litter", "0"));
        casevacData.setAmbulatory(item.getMetaString("ambulatory", "0"));
        casevacData.security = item.getMetaString("security", "0");

        // When hlz_marking is present it takes precedence, even if the individual signal flags are
        // also set.
        if (item.hasMetaValue("hlz_marking")) {
            // single 'hlz_marking' value
            casevacData.setPickupSiteMark(item.getMetaString("hlz_marking", ""));
        } else {
            // otherwise fall back to the individual signal flags
            casevacData.setPickupSiteMark(item.getMetaBoolean("panels", false),
                                          item.getMetaBoolean("pyro_signal", false),
                                          item.getMetaBoolean("smoke_signal", false),
                                          item.getMetaBoolean("other_signal", false));
        }
        casevacData.pickupSiteMarkOther = item.getMetaString("hlz_other", "");

        casevacData.setUsMilitary(item.getMetaString("us_military", "0"));
        casevacData.setUsCivilian(item.getMetaString("us_civilian", "0"));

        casevacData.setNonUsMilitary(item.getMetaString("nonus_military", "0"));
        casevacData.setNonUsCivilian(item.getMetaString("nonus_civilian", "0"));

        casevacData.setOpposingForces(item.getMetaString("epw", "0"));

        casevacData.setChild(item.getMetaString("child", "0"));

        casevacData.terrainSlope = item.getMetaBoolean("terrain_slope", false);
        casevacData.terrainSlopeDir = item.getMetaString("terrain_slope_dir", "");
        casevacData.terrainRough = item.getMetaBoolean("terrain_rough", false);
        casevacData.terrainLoose = item.getMetaBoolean("terrain_loose", false);
        // Like the other terrain flags, this one defaults to false when absent.
        casevacData.terrainOther = item.getMetaBoolean("terrain_other", false);
        // The obstacles meta wins when present, then terrain_other_detail, then an empty string.
        // The same obstacles value is also copied into hlzObstacles below.
        casevacData.terrainOtherDetail = item.getMetaString("obstacles", item.getMetaString("terrain_other_detail", ""));

        casevacData.remarks = item.getMetaString("medline_remarks", "");
        // The zMists meta map is handed whole to setMistReports.
        casevacData.setMistReports(item.getMetaMap("zMists"));

        casevacData.hlzMarkedBy = item.getMetaString("marked_by", "");
        casevacData.hlzObstacles = item.getMetaString("obstacles", "");
        casevacData.hlzWindsFrom = item.getMetaString("winds_are_from", "");
        casevacData.hlzFriendlies = item.getMetaString("friendlies", "");
        casevacData.hlzEnemies = item.getMetaString("enemy", "");
        casevacData.hlzRemarks = item.getMetaString("hlz_remarks", "");

        casevacData.setHLZMarker(item.getMetaString("zone_prot_marker", null));

        return casevacData;
    }

    /**
     * Serializes a nine-line CotEvent
     *
     * @param item AtakMapItem whose CotEvent needs to be extracted
     * @return Serialized GTData
     */
    private static GTBaseData serializeNineLineItem(aw item) {
        GTNineLineData gtNineLineData = null;
        try {
            gtNineLineData = new GTNineLineData();
        } catch (InstantiationException e) {
            Logger.e(e.getLocalizedMessage());
            return null;
        }

        gtNineLineData.dataType = GTDataTypes.DATA_TYPE_NINE_LINE;
        // Unlike CASEVAC, the uid is the item's own UID, and its CoT type is kept through
        // setCotType.
        gtNineLineData.setUid(item.getUID());
        gtNineLineData.setCotType(item.getType());
        gtNineLineData.callsign = item.getMetaString("callsign", "");

        gtNineLineData.label = item.getMetaString("cas_title", "");
        gtNineLineData.how = item.getMetaString("how", "h-e");

        gtNineLineData.latitude = item.C().getLatitude();
        gtNineLineData.longitude = item.C().getLongitude();
        gtNineLineData.altitude = EGM96.getHAE(item.C());
        // The ce value comes from the same point that supplied the coordinates.
        gtNineLineData.ce = item.C().getCE();

        //time
        gtNineLineData.setToc(item.getMetaString("cas_toc", ""));

        //method
        gtNineLineData.setMoa(item.getMetaString("cas_moc", ""));

        //line 1
        gtNineLineData.setLine1(item.getMetaString("nineline_line_1", ""));

        //line 2
        gtNineLineData.line2 = item.getMetaDouble("nineline_line_2", 0);
        // Missing numeric lines default to 0 and missing flags to false, so absent meta is sent as
        // a zero value rather than omitted.
        gtNineLineData.line2Offset = item.getMetaInteger("nineline_line_offset", 0);

        //line 3
        gtNineLineData.line3 = item.getMetaDouble("nineline_line_3", 0);

        // line 4 is blank

        //line 5
        gtNineLineData.setLine5(item.getMetaString("nineline_line_5_description", ""));
        gtNineLineData.line5Description = item.getMetaString("nineline_line_5_desc_custom", "");

        //line 6
        gtNineLineData.line6Index = item.getMetaInteger("nineline_line_6_index", 0);

        //line 7
        gtNineLineData.line7 = item.getMetaInteger("nineline_line_7", 0);
        gtNineLineData.line7SafetyZoneEnabled = item.getMetaBoolean("nineline_line_7_safetyzoneenabled", false);
        gtNineLineData.line7Name = item.getMetaString("nineline_line_7_name", "");
        gtNineLineData.setLine7Code(item.getMetaString("nineline_line_7_code", ""));
        gtNineLineData.line7Other = item.getMetaString("nineline_line_7_other", "");
        gtNineLineData.setLine7DesignatorUid(item.getMetaString("ninelinedesignatorUID", ""));

        //line 8
        gtNineLineData.closestLocked = item.getMetaBoolean("nineline_closest_locked", false);
        gtNineLineData.setClosestUid(item.getMetaString("closestUID", ""));

        //line 9
        gtNineLineData.setLine9(item.getMetaString("nineline_line_9", ""));
        gtNineLineData.setLine9Pull(item.getMetaString("nineline_line_9_pull", ""));

        gtNineLineData.line9ShouldBlock = item.getMetaBoolean("nineline_line_9_useblock", false);
        gtNineLineData.setLine9BlockLow(item.getMetaString("nineline_line_9_blockl", ""));
        gtNineLineData.setLine9BlockHigh(item.getMetaString("nineline_line_9_blockh", ""));
        gtNineLineData.line9BearingDistance = item.getMetaDouble("nineline_line_9_distance", 0);
        gtNineLineData.line9BearingDirection = item.getMetaDouble("nineline_line_9_heading", 0);
        gtNineLineData.line9Custom = item.getMetaString("nineline_line_9_custom", "");

        // Weapons are rebuilt by GTNineLineManager from the nineLineMunitions meta map.
        gtNineLineData.setWeapons(GTNineLineManager.getInstance().weaponsFromMap(item.getMetaMap("nineLineMunitions")));

        return gtNineLineData;
    }

    /**
     * Serializes a Bundle containing all the information needed for a text message in an ATAK chat room
     *
     * @param bundle chat message data
     * @return Serialized GTData
     */
    public static byte[] serializeChat(Bundle bundle) {

        // A message counts as single when there is exactly one destination other than All Chat
        // Rooms, or when groupId is present and not negative; a missing groupId reads as -1. One
        // destination Alpha gives individual chat. All Chat Rooms alone, or two destinations with
        // no groupId, gives all-room chat. A groupId of 0 gives individual chat whatever the
        // destinations are.
        String[] destinations = bundle.getStringArray("destinations");
        boolean isSingle = false;
        if ((destinations != null && destinations.length == 1 && !destinations[0].equals("All Chat Rooms")) ||
            bundle.getLong("groupId", -1) > -1) {
            isSingle = true;
        }

        if (isSingle) {
            return serializeIndividualChat(bundle);
        } else {
            return serializeAllChatRoomChat(bundle);
        }
    }

    /**
     * @param bundle chat message data
     * @return Serialized GTData
     */
    public static byte[] serializeAllChatRoomChat(Bundle bundle) {
        GTAllChatRoomData gtAllChatRoomData = null;
        try {
            gtAllChatRoomData = new GTAllChatRoomData();
        } catch (InstantiationException e) {
            Logger.e(e.getLocalizedMessage());
            // Returns null here, whereas serializeAndEncryptIfNeeded returns an empty array when
            // there is no user, so callers can receive either empty result.
            return null;
        }
        gtAllChatRoomData.dataType = GTDataTypes.DATA_TYPE_ALL_CHAT;

        gtAllChatRoomData.messageId = bundle.getString("messageId");

        // The id is read as a long that defaults to 0, and the int cast keeps only its low 32
        // bits.
        gtAllChatRoomData.chatId = (int) bundle.getLong("id", 0);
        gtAllChatRoomData.setUid(bundle.getString("uid", ""));

        gtAllChatRoomData.message = bundle.getString("message");
        gtAllChatRoomData.callsign = bundle.getString("senderCallsign");

        // sentTime is read with the Bundle default of 0 when the key is missing.
        gtAllChatRoomData.timestamp = bundle.getLong("sentTime");

        return serializeAndEncryptIfNeeded(gtAllChatRoomData);
    }

    /**
     * @param bundle chat message data
     * @return Serialized GTData
     */
    public static byte[] serializeIndividualChat(Bundle bundle) {
        GTIndividualChatData gtIndividualChatData = null;
        try {
            gtIndividualChatData = new GTIndividualChatData();
        } catch (InstantiationException e) {
            Logger.e(e.getLocalizedMessage());
            return null;
        }
        gtIndividualChatData.dataType = GTDataTypes.DATA_TYPE_INDIVIDUAL_CHAT;

        // Carries the same fields as the all-room builder, plus conversationId from the bundle.
        gtIndividualChatData.setConversationId(bundle.getString("conversationId"));
        gtIndividualChatData.messageId = bundle.getString("messageId");

        gtIndividualChatData.chatId = (int) bundle.getLong("id", 0);
        gtIndividualChatData.setUid(bundle.getString("uid", ""));

        gtIndividualChatData.message = bundle.getString("message");
        gtIndividualChatData.callsign = bundle.getString("senderCallsign");

        gtIndividualChatData.timestamp = bundle.getLong("sentTime");

        return serializeAndEncryptIfNeeded(gtIndividualChatData);
    }

    /**
     * Takes the first non-empty value among the shapeName, title and callsign meta. An item with
     * only callsign Bravo gets Bravo, and one with none of the three gets an empty string.
     */
    private static String getShapeName(ak item) {
        String shapeName = item.getMetaString("shapeName", "");
        if (shapeName.isEmpty()) {
            shapeName = item.getMetaString("title", "");
        }

        if (shapeName.isEmpty()) {
            shapeName = item.getMetaString("callsign", "");
        }

        return shapeName;
    }

    /**
     * Returns null, leaving the shape without geofence data, unless di.a yields an object whose
     * c() is true. The two elevation values are narrowed by the int casts.
     */
    private static GTGeoFenceData serializeGeoFenceData(ak shape) {
        GTGeoFenceData geoFenceData = null;

        di geofenceBreachMetaData = di.a(shape);
        if (geofenceBreachMetaData != null && geofenceBreachMetaData.c()) {
            geoFenceData = new GTGeoFenceData();
            geoFenceData.trigger = geofenceBreachMetaData.e();
            geoFenceData.monitoredType = geofenceBreachMetaData.a();
            geoFenceData.elevationMonitored = geofenceBreachMetaData.d();
            geoFenceData.rangeKM = geofenceBreachMetaData.f();
            geoFenceData.minElevation = (int) geofenceBreachMetaData.g();
            geoFenceData.maxElevation = (int) geofenceBreachMetaData.h();
        }
        return geoFenceData;
    }
}
