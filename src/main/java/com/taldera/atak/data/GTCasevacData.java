/*
 * Holds a casualty evacuation request as editable fields. The fields are filled either from an
 * incoming CoT message through the two-argument constructor or through string and boolean setters,
 * and toSerializableData turns them back into a GMMessage. Patient counts are stored as ints but
 * exposed as decimal strings. Required equipment and pickup-site marking are stored as bit flags,
 * read through boolean getters and a single-code string accessor. MIST reports are kept in a list
 * that round-trips through a map keyed ZMIST1, ZMIST2 and so on, and the hlz point uses
 * Double.MAX_VALUE in its coordinates to mean unset.
 */
package com.taldera.atak.data;

import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.modules.messaging.atak.GMMessage;
import com.taldera.modules.messaging.atak.content.GMCotMessage;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.modules.messaging.atak.data.cot.CotData;
import com.taldera.modules.messaging.atak.data.cot.casevac.GMEquipment;
import com.taldera.modules.messaging.atak.data.cot.casevac.GMMistReport;
import com.taldera.modules.messaging.atak.data.cot.casevac.GMPatientsByPrecedence;
import com.taldera.modules.messaging.atak.data.cot.casevac.GMPatientsByType;
import com.taldera.modules.messaging.atak.data.cot.casevac.GMPatientsNationality;
import com.taldera.modules.messaging.atak.data.cot.casevac.GMPickupSite;
import com.taldera.modules.messaging.atak.data.cot.casevac.GMTerrain;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GTCasevacData extends GTCotData {

    private static final String MIST_REPORT_PREFIX = "ZMIST";
    private static final String DELIMITER = ",";

    /**
     * Wrapper for the request's own UID; it stays null after the no-argument constructor until
     * setCasevacUid runs, and both getCasevacUid and toSerializableData dereference it.
     */
    private GTUidData casevacUid;
    String title;
    String frequency;
    /**
     * Position of the request, taken from the CoT message envelope rather than from the casevac
     * payload, and written back the same way by toSerializableData.
     */
    double lat;
    double lon;
    double altitude;

    /**
     * Patient counts by precedence; these and the other count fields below are held as ints and
     * exposed through String getters and setters.
     */
    private int urgent;
    private int surgical;
    private int priority;
    private int routine;
    private int convenience;

    // Bit flags of the required equipment
    private int equipmentRequired;
    /**
     * Flag and free text for equipment outside the three bits; getEquipmentOther answers from the
     * text through isValidData, not from this flag.
     */
    boolean equipmentRequiredOther;
    String equipmentRequiredOtherDetail;

    /**
     * Bit values OR-ed into equipmentRequired, each a distinct power of two so they combine; hoist
     * plus ventilator gives 1 | 4 = 5.
     */
    private static final int HOIST = 1;
    private static final int EXTRACTION_EQUIPMENT = 2;
    private static final int VENTILATOR = 4;

    private int litter;
    private int ambulatory;

    /**
     * Starts empty and is rebuilt in key order by setMistReports.
     */
    List<GTMistReport> mistReports = new ArrayList<>();

    String security;

    // Bit flags of the pickup site marking
    private int pickupSiteMark;
    String pickupSiteMarkOther;

    /**
     * Each string code pairs with one bit below in setPickupSiteMark(String) and
     * getPickupSiteMark; code "3" means no marking and has no bit, so it corresponds to a
     * pickupSiteMark of 0.
     */
    private static final String PICKUP_SITE_MARK_NONE = "3";
    private static final int PANELS = 1;
    private static final String PICKUP_SITE_MARK_PANELS = "0";
    private static final int PYRO_SIGNAL = 2;
    private static final String PICKUP_SITE_MARK_PYRO = "1";
    private static final int SMOKE_SIGNAL = 4;
    private static final String PICKUP_SITE_MARK_SMOKE = "2";
    private static final int OTHER_SIGNAL = 8;
    private static final String PICKUP_SITE_MARK_OTHER = "4";

    String hlzMarkedBy;
    String hlzWindsFrom;
    /**
     * Double.MAX_VALUE in either coordinate marks the point as unset, which makes getHLZMarker
     * return null; only setHLZMarker with a parseable point changes these.
     */
    private double hlzLat = Double.MAX_VALUE;
    private double hlzLong = Double.MAX_VALUE;
    String hlzFriendlies;
    String hlzEnemies;
    String hlzObstacles;
    String hlzRemarks;

    private int usMilitary;
    private int usCivilian;
    private int nonUsMilitary;
    private int nonUsCivilian;
    private int opposingForces;
    private int child;

    boolean terrainSlope;
    String terrainSlopeDir;
    boolean terrainRough;
    boolean terrainLoose;
    boolean terrainOther;
    String terrainOtherDetail;

    String remarks;

    GTCasevacData() throws InstantiationException {}

    /**
     * Copies every casevac field from the message's CotData, which must be a CotData.GMCasevac or
     * the cast throws ClassCastException; the equipment and pickup-site ints are taken as already
     * packed bit flags.
     */
    GTCasevacData(GMAtakHeader header, GMCotMessage message) {
        super(header, message);
        CotData.GMCasevac cotData = (CotData.GMCasevac) message.getCotData();
        casevacUid = new GTUidData(cotData.getUId());
        title = cotData.getTitle();
        frequency = cotData.getFrequency();
        lat =  message.getLatitude();
        lon = message.getLongitude();
        altitude = message.getAltitude();
        urgent = cotData.getPatientsByPrecedence().getUrgent();
        surgical = cotData.getPatientsByPrecedence().getSurgical();
        priority = cotData.getPatientsByPrecedence().getPriority();
        routine = cotData.getPatientsByPrecedence().getRoutine();
        convenience = cotData.getPatientsByPrecedence().getConvenience();
        equipmentRequired = cotData.getRequiredEquipment().getRequired();
        equipmentRequiredOther = cotData.getRequiredEquipment().getOrder();
        equipmentRequiredOtherDetail = cotData.getRequiredEquipment().getOrderDetail();
        litter = cotData.getPatientsByType().getLitter();
        ambulatory = cotData.getPatientsByType().getAmbulatory();
        security = cotData.getSecurity();
        pickupSiteMark = cotData.getPickupSite().getPickupMark();
        pickupSiteMarkOther = cotData.getPickupSite().getPickupMarkOther();
        usMilitary = cotData.getPatientsByNationality().getCoalitionMilitary();
        usCivilian = cotData.getPatientsByNationality().getCoalitionCivilian();
        nonUsMilitary = cotData.getPatientsByNationality().getNonCoalitionMilitary();
        nonUsCivilian = cotData.getPatientsByNationality().getNonCoalitionCivilian();
        opposingForces = cotData.getPatientsByNationality().getOpposingForces();
        child = cotData.getPatientsByNationality().getChild();
        terrainSlope = cotData.getTerrain().getSlope();
        terrainSlopeDir = cotData.getTerrain().getSlopeDirection();
        terrainRough = cotData.getTerrain().getRough();
        terrainLoose = cotData.getTerrain().getLoose();
        terrainOther = cotData.getTerrain().getOther();
        terrainOtherDetail = cotData.getTerrain().getOtherDetails();
        remarks = cotData.getRemarks();
    }

    @Override
    public GMMessage toSerializableData() {
        // Builds the header from the base class with the CASEVAC type and pairs the how value kept
        // by GTCotData with the stored position and a freshly built payload.
        GMAtakHeader header = super.getPayloadHeader(GMAtakMessageType.CASEVAC);
        CotData.GMCasevac cotData = getCasevacData();
        GMCotMessage cotMessage = new GMCotMessage(how, lat, lon, altitude, cotData);
        return new GMMessage(header, cotMessage);
    }

    private CotData.GMCasevac getCasevacData() {
        // Each nested payload object is rebuilt from the flat fields on every call, so edits made
        // through setters since construction are included; casevacUid must be non-null here.
        GMPatientsByPrecedence patientsByPrecedence = new GMPatientsByPrecedence(urgent, surgical, priority, routine, convenience);
        GMEquipment equipment = new GMEquipment(equipmentRequired, equipmentRequiredOther, equipmentRequiredOtherDetail);
        GMPatientsByType patientsByType = new GMPatientsByType(litter, ambulatory);
        GMPickupSite pickupSite = new GMPickupSite(pickupSiteMark, pickupSiteMarkOther);
        GMPatientsNationality patientsNationality = new GMPatientsNationality(usMilitary, usCivilian, nonUsMilitary, nonUsCivilian, opposingForces, child);
        GMTerrain terrain = new GMTerrain(terrainSlope, terrainSlopeDir, terrainRough, terrainLoose, terrainOther, terrainOtherDetail);

        return new CotData.GMCasevac(casevacUid.toGmUid(), title, frequency, patientsByPrecedence, equipment, patientsByType, security,
                pickupSite, patientsNationality, terrain, remarks);
    }

    /**
     * Wraps each GMMistReport in a GTMistReport in list order; an empty list gives an empty list.
     */
    private List<GTMistReport> mapGtReports(List<GMMistReport> gmMistReports) {
        List<GTMistReport> gtMistReports = new ArrayList<>();
        for (GMMistReport gmMistReport : gmMistReports) {
            gtMistReports.add(new GTMistReport(gmMistReport));
        }
        return gtMistReports;
    }

    /**
     * Copies the five fields of each GTMistReport into a new GMMistReport in list order, the
     * reverse of mapGtReports.
     */
    private List<GMMistReport> mapGmReports(List<GTMistReport> gtMistReports) {
        List<GMMistReport> gmMistReports = new ArrayList<>();
        for (GTMistReport gtMistReport : gtMistReports) {
            gmMistReports.add(new GMMistReport(gtMistReport.zapNumber, gtMistReport.mechanism, gtMistReport.injury,
                    gtMistReport.signs, gtMistReport.treatment));
        }
        return gmMistReports;
    }

    public String getCasevacUid() {
        return casevacUid.getUid();
    }

    public void setCasevacUid(String uid) {
        casevacUid = new GTUidData(uid);
    }

    public String getUrgent() {
        return String.valueOf(urgent);
    }

    /**
     * Integer.valueOf parses a decimal string such as "3" and is unboxed to int; a null, blank or
     * non-numeric value throws NumberFormatException and leaves the count unchanged. The other
     * count setters behave the same way.
     */
    public void setUrgent(String urgent) {
        this.urgent = Integer.valueOf(urgent);
    }

    public String getSurgical() {
        return String.valueOf(surgical);
    }

    public void setSurgical(String surgical) {
        this.surgical = Integer.valueOf(surgical);
    }

    public String getPriority() {
        return String.valueOf(priority);
    }

    public void setPriority(String priority) {
        this.priority = Integer.valueOf(priority);
    }

    public String getRoutine() {
        return String.valueOf(routine);
    }

    public void setRoutine(String routine) {
        this.routine = Integer.valueOf(routine);
    }

    public String getConvenience() {
        return String.valueOf(convenience);
    }

    public void setConvenience(String convenience) {
        this.convenience = Integer.valueOf(convenience);
    }

    public String getLitter() {
        return String.valueOf(litter);
    }

    public void setLitter(String litter) {
        this.litter = Integer.valueOf(litter);
    }

    public String getAmbulatory() {
        return String.valueOf(ambulatory);
    }

    public void setAmbulatory(String ambulatory) {
        this.ambulatory = Integer.valueOf(ambulatory);
    }

    public String getUsMilitary() {
        return String.valueOf(usMilitary);
    }

    public void setUsMilitary(String usMilitary) {
        this.usMilitary = Integer.valueOf(usMilitary);
    }

    public String getUsCivilian() {
        return String.valueOf(usCivilian);
    }

    public void setUsCivilian(String usCivilian) {
        this.usCivilian = Integer.valueOf(usCivilian);
    }

    public String getNonUsMilitary() {
        return String.valueOf(nonUsMilitary);
    }

    public void setNonUsMilitary(String nonUsMilitary) {
        this.nonUsMilitary = Integer.valueOf(nonUsMilitary);
    }

    public String getNonUsCivilian() {
        return String.valueOf(nonUsCivilian);
    }

    public void setNonUsCivilian(String nonUsCivilian) {
        this.nonUsCivilian = Integer.valueOf(nonUsCivilian);
    }

    public String getOpposingForces() {
        return String.valueOf(opposingForces);
    }

    public void setOpposingForces(String opposingForces) {
        this.opposingForces = Integer.valueOf(opposingForces);
    }

    public String getChild() {
        return String.valueOf(child);
    }

    public void setChild(String child) {
        this.child = Integer.valueOf(child);
    }

    public void setMistReports(Map<String, Object> mistReports) {
        // Clearing first makes this a full replacement; a null map leaves the list empty.
        this.mistReports.clear();

        if (mistReports != null) {
            // Length is compared before text so numbered keys sort numerically: ZMIST2 has six
            // characters and ZMIST10 has seven, so ZMIST2 comes first, while plain compareTo would
            // put ZMIST10 first.
            List<String> mistReportKeyList = new ArrayList<>(mistReports.keySet());

            // Reports are added in the sorted order of their keys
            Collections.sort(mistReportKeyList, (a, b) -> a.length() != b.length()
                    ? Integer.compare(a.length(), b.length()) : a.compareTo(b));

            for (String key : mistReportKeyList) {
                // Each value must be a Map of field names to strings, which is handed to
                // GTMistReport; a value that is not a Map throws ClassCastException.
                Map<String, String> map = (Map<String, String>) mistReports.get(key);
                GTMistReport memberObj = new GTMistReport(map);
                this.mistReports.add(memberObj);
            }
        }
    }

    /**
     * Numbers reports from 1 in list order under keys ZMIST1, ZMIST2 and so on, so three reports
     * give ZMIST1 to ZMIST3; the HashMap keeps no order, and setMistReports restores it from the
     * keys.
     */
    public Map<String, Object> getMistReportsMap() {
        int reportCount = 0;
        Map<String, Object> map = new HashMap<>(mistReports.size());
        for (GTMistReport mistReport : mistReports) {
            reportCount++;
            String key = MIST_REPORT_PREFIX + reportCount;
            map.put(key, mistReport);
        }

        return map;
    }

    public String getHLZMarker() {
        // Joins the two doubles with a comma through string concatenation, so a point at 34.5 and
        // -117.25 gives "34.5,-117.25".
        return (hlzLat != Double.MAX_VALUE && hlzLong != Double.MAX_VALUE) ? hlzLat + DELIMITER + hlzLong : null;
    }

    public void setHLZMarker(String hlzMarker) {
        // Null input, or a string for which parseGeoPoint returns null, leaves the earlier point,
        // or the unset sentinel, in place.
        if (hlzMarker != null) {
            GeoPoint geoPoint = GeoPoint.parseGeoPoint(hlzMarker);
            if (geoPoint != null) {
                this.hlzLat = geoPoint.getLatitude();
                this.hlzLong = geoPoint.getLongitude();
            }
        }
    }

    public boolean getTerrainOther() {
        // Derived from whether terrainOtherDetail passes isValidData, not from the terrainOther
        // field.
        return isValidData(terrainOtherDetail);
    }

    boolean getHoist() {
        return (equipmentRequired & HOIST) != 0;
    }

    boolean getExtractionEquipment() {
        return (equipmentRequired & EXTRACTION_EQUIPMENT) != 0;
    }

    boolean getVentilator() {
        return (equipmentRequired & VENTILATOR) != 0;
    }

    boolean getEquipmentOther() {
        return isValidData(equipmentRequiredOtherDetail);
    }

    void setEquipmentRequired(boolean hoist, boolean extractionEquipment, boolean ventilator) {
        // Bits are only OR-ed in, never cleared, so passing false keeps a bit set by an earlier
        // call or by the constructor; starting from 0, hoist and ventilator give 5.
        this.equipmentRequired |= hoist ? HOIST : 0;
        this.equipmentRequired |= extractionEquipment ? EXTRACTION_EQUIPMENT : 0;
        this.equipmentRequired |= ventilator ? VENTILATOR : 0;
    }

    boolean getPanels() {
        return (pickupSiteMark & PANELS) != 0;
    }

    boolean getPyroSignal() {
        return (pickupSiteMark & PYRO_SIGNAL) != 0;
    }

    boolean getSmokeSignal() {
        return (pickupSiteMark & SMOKE_SIGNAL) != 0;
    }

    boolean getOtherSignal() {
        return (pickupSiteMark & OTHER_SIGNAL) != 0;
    }

    String getPickupSiteMark() {
        // When several bits are set, the first match in the order panels, pyro, smoke, other wins:
        // a value of 6 (pyro and smoke) returns "1", and a value of 0 returns "3".
        if (getPanels()) {
            return PICKUP_SITE_MARK_PANELS;
        } else if (getPyroSignal()) {
            return PICKUP_SITE_MARK_PYRO;
        } else if (getSmokeSignal()) {
            return PICKUP_SITE_MARK_SMOKE;
        } else if (getOtherSignal()) {
            return PICKUP_SITE_MARK_OTHER;
        }

        return PICKUP_SITE_MARK_NONE;
    }

    void setPickupSiteMark(String pickupSiteMark) {
        // String equals is called on the constant, so a null argument is allowed and, like any
        // unknown code, ends with pickupSiteMark 0, the same as "3".
        if (PICKUP_SITE_MARK_NONE.equals(pickupSiteMark)) {
            this.pickupSiteMark = 0;
        } else {
            // Reset to 0 so at most one bit is set after this call; "2", for example, yields 4.
            this.pickupSiteMark = 0;
            this.pickupSiteMark |= PICKUP_SITE_MARK_PANELS.equals(pickupSiteMark) ? PANELS : 0;
            this.pickupSiteMark |= PICKUP_SITE_MARK_PYRO.equals(pickupSiteMark) ? PYRO_SIGNAL : 0;
            this.pickupSiteMark |= PICKUP_SITE_MARK_SMOKE.equals(pickupSiteMark) ? SMOKE_SIGNAL : 0;
            this.pickupSiteMark |= PICKUP_SITE_MARK_OTHER.equals(pickupSiteMark) ? OTHER_SIGNAL : 0;
        }
    }

    void setPickupSiteMark(boolean panels, boolean pyroSignal, boolean smokeSignal, boolean otherSignal) {
        // Unlike the String overload, this ORs onto the current value without resetting it first,
        // so earlier bits survive.
        this.pickupSiteMark |= panels ? PANELS : 0;
        this.pickupSiteMark |= pyroSignal ? PYRO_SIGNAL : 0;
        this.pickupSiteMark |= smokeSignal ? SMOKE_SIGNAL : 0;
        this.pickupSiteMark |= otherSignal ? OTHER_SIGNAL : 0;
    }
}
