/*
 * Holds one nine-line request as editable fields and converts it both ways with the messaging
 * layer's CotData.GMNineLine form. The constructor that takes a header and a GMCotMessage unpacks
 * each line object into flat fields. toSerializableData rebuilds the line objects from those
 * fields through getNineLineMessageData, so a field added to one path must also be added to the
 * other. Between the two, the string accessors turn list-type lines into indexes in the
 * NineLineConstants tables and back. The weapon list is converted element by element in each
 * direction.
 */
package com.taldera.atak.data;

import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.managers.GTNineLineManager;
import com.taldera.modules.messaging.atak.GMMessage;
import com.taldera.modules.messaging.atak.content.GMCotMessage;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.modules.messaging.atak.data.cot.CotData;
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine1;
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine2;
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine3;
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine5;
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine6;
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine7;
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine8;
import com.taldera.modules.messaging.atak.data.cot.nineline.GMLine9;
import com.taldera.modules.messaging.atak.data.cot.nineline.GMNineLineWeapon;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for handling a gst 9 line message
 */
public class GTNineLineData extends GTCotData {

    private static final int LINE1_2_3_BYTE_COUNT = 18;
    private static final int LINE1_3_BYTE_COUNT = 10;

    private String cotType;
    private int toc;
    private int moa;
    /**
     * Starts empty so getWeapons and serialization work on an instance built with the no-argument
     * constructor; the converting constructor and setWeapons replace it wholesale.
     */
    private List<GTNineLineManager.NineLineWeapon> weapons = new ArrayList<>();

    /**
     * Package-private, so code in this package reads and writes these fields directly instead of
     * through accessors.
     */
    String label;
    double latitude;
    double longitude;
    double altitude;
    /**
     * isHumanCEInput reads NaN here as no value entered.
     */
    double ce;

    private int line1;
    double line2;
    int line2Offset;
    double line3;
    private int line5;
    String line5Description;
    int line6Index;
    int line7;
    boolean line7SafetyZoneEnabled;
    String line7Name;
    private int line7Code;
    String line7Other;
    private GTUidData line7DesignatorUid;
    boolean closestLocked;
    private GTUidData closestUid;

    private int line9;
    private int line9Pull;
    boolean line9ShouldBlock;
    private int line9BlockLow;
    private int line9BlockHigh;
    double line9BearingDirection;
    double line9BearingDistance;
    String line9Custom;

    GTNineLineData() throws InstantiationException {
    }

    /**
     * Casts the message's CoT data to CotData.GMNineLine, so any other payload type fails with a
     * ClassCastException. Position comes from the message itself and everything else from the line
     * objects; the two UIDs are wrapped only when present and are left null otherwise.
     */
    GTNineLineData(GMAtakHeader atakHeader, GMCotMessage message) {
        super(atakHeader, message);
        CotData.GMNineLine cotData = (CotData.GMNineLine) message.getCotData();
        cotType = cotData.getCotType();
        label = cotData.getLabel();
        latitude = message.getLatitude();
        longitude = message.getLongitude();
        altitude = message.getAltitude();
        ce = cotData.getCe();
        weapons = mapWeapons(cotData.getWeapons());

        line1 = cotData.getLine1().getLine();
        line2 = cotData.getLine2().getLine();
        line2Offset = cotData.getLine2().getOffset();
        line3 = cotData.getLine3().getLine();

        line5 = cotData.getLine5().getLine();
        line5Description = cotData.getLine5().getDescription();

        line6Index = cotData.getLine6().getIndex();

        line7 = cotData.getLine7().getLine();
        line7SafetyZoneEnabled = cotData.getLine7().getSafetyZoneEnabled();
        line7Name = cotData.getLine7().getName();
        line7Code = cotData.getLine7().getCode();
        line7Other = cotData.getLine7().getOther();
        line7DesignatorUid = cotData.getLine7().getUid() == null ? null : new GTUidData(cotData.getLine7().getUid());

        closestLocked = cotData.getLine8().getClosestLocked();
        closestUid = cotData.getLine8().getClosestUid() == null ? null : new GTUidData(cotData.getLine8().getClosestUid());

        line9 = cotData.getLine9().getLine();
        line9Pull = cotData.getLine9().getPull();
        line9ShouldBlock = cotData.getLine9().getShouldBlock();
        line9BlockLow = cotData.getLine9().getBlockLow();
        line9BlockHigh = cotData.getLine9().getBlockHigh();
        line9BearingDirection = cotData.getLine9().getBearingDirection();
        line9BearingDistance = cotData.getLine9().getBearingDistance();
    }

    /**
     * Reverses the converting constructor. The header is tagged NINE_LINE, position and the
     * inherited how value go on the outer GMCotMessage, and everything else goes into the nested
     * nine-line data.
     */
    @Override
    public GMMessage toSerializableData() {
        GMAtakHeader gmAtakHeader = super.getPayloadHeader(GMAtakMessageType.NINE_LINE);
        CotData.GMNineLine nineLineData = getNineLineMessageData();
        GMCotMessage cot = new GMCotMessage(super.how, latitude, longitude, altitude, nineLineData);
        return new GMMessage(gmAtakHeader, cot);
    }

    /**
     * Rebuilds each GMLine object from the flat fields; null UID fields stay null instead of being
     * converted.
     */
    private CotData.GMNineLine getNineLineMessageData() {
        return new CotData.GMNineLine(cotType
                , label
                , ce
                , mapGmWeapons(weapons)
                , new GMLine1((line1))
                , new GMLine2(line2, line2Offset)
                , new GMLine3(line3)
                , new GMLine5(line5, line5Description)
                , new GMLine6(line6Index)
                , new GMLine7(
                line7
                , line7SafetyZoneEnabled
                , line7Name
                , line7Code
                , line7Other
                , line7DesignatorUid == null ? null : line7DesignatorUid.toGmUid()
        )
                , new GMLine8(closestLocked, closestUid == null ? null : closestUid.toGmUid())
                , new GMLine9(
                line9
                , line9Pull
                , line9ShouldBlock
                , line9BlockLow
                , line9BlockHigh
                , line9BearingDistance
                , line9BearingDirection
                , line9Custom
        )
        );
    }

    /**
     * The type is stored without the prefix and the prefix is added back on read. For example,
     * setCotType("a-h-G") stores "G" and this returns "a-h-G".
     */
    public String getCotType() {
        return "a-h-" + cotType;
    }

    /**
     * String.replace removes every occurrence, not only a leading one, and a null argument throws
     * NullPointerException.
     */
    public void setCotType(String cotType) {
        this.cotType = cotType.replace("a-h-", "");
    }

    public String getToc() {
        return String.valueOf(toc);
    }

    /**
     * Non-numeric or null input throws NumberFormatException to the caller; unlike the block
     * setters, nothing is caught here.
     */
    public void setToc(String toc) {
        this.toc = Integer.valueOf(toc);
    }

    public String getMoa() {
        return NineLineConstants.METHOD_OF_ATTACK.getValue(this.moa);
    }

    /**
     * An unknown name maps to INVALID_INDEX, after which getMoa returns null; an empty string maps
     * to index 0, "BOT".
     */
    public void setMoa(String moa) {
        this.moa = NineLineConstants.METHOD_OF_ATTACK.getIndex(moa);
    }

    /**
     * Returns the stored list itself, so changes a caller makes are what toSerializableData later
     * sends.
     */
    public List<GTNineLineManager.NineLineWeapon> getWeapons() {
        return weapons;
    }

    public void setWeapons(List<GTNineLineManager.NineLineWeapon> weapons) {
        this.weapons = weapons;
    }

    public String getLine1() {
        return NineLineConstants.LINE_1.getValue(line1);
    }

    public void setLine1(String line1) {
        this.line1 = NineLineConstants.LINE_1.getIndex(line1);
    }

    public String getLine5() {
        return NineLineConstants.LINE_5.getValue(line5);
    }

    public void setLine5(String line5) {
        this.line5 = NineLineConstants.LINE_5.getIndex(line5);
    }

    /**
     * True when ce holds a number; NaN is taken as no value.
     */
    public boolean isHumanCEInput() {
        return !Double.isNaN(this.ce);
    }

    public String getLine7Code() {
        return String.valueOf(line7Code);
    }

    /**
     * Assigns only when the inherited isValidData accepts the text; otherwise the previous code is
     * kept.
     */
    public void setLine7Code(String line7Code) {
        if (isValidData(line7Code)) {
            this.line7Code = Integer.valueOf(line7Code);
        }
    }

    /**
     * Returns null when no designator UID has been set.
     */
    public String getLine7DesignatorUid() {
        return this.line7DesignatorUid == null ? null : this.line7DesignatorUid.getUid();
    }

    /**
     * Uses the same gate as setLine7Code, so rejected input leaves the existing UID in place;
     * setClosestUid works the same way.
     */
    public void setLine7DesignatorUid(String line7DesignatorUid) {
        if (isValidData(line7DesignatorUid)) {
            this.line7DesignatorUid = new GTUidData(line7DesignatorUid);
        }
    }

    public String getClosestUid() {
        return this.closestUid == null ? null : this.closestUid.getUid();
    }

    public void setClosestUid(String closestUid) {
        if (isValidData(closestUid)) {
            this.closestUid = new GTUidData(closestUid);
        }
    }

    public String getLine9() {
        return NineLineConstants.LINE_9.getValue(line9);
    }

    public void setLine9(String line9) {
        this.line9 = NineLineConstants.LINE_9.getIndex(line9);
    }

    /**
     * Index 0 of the pull table is the empty string, so the no-pull case reads back as "" rather
     * than null.
     */
    public String getLine9Pull() {
        return NineLineConstants.LINE_9.getPullValue(line9Pull);
    }

    /**
     * Unrecognized or null text falls back to index 0, the no-pull entry, instead of raising an
     * error.
     */
    public void setLine9Pull(String line9Pull) {
        this.line9Pull = NineLineConstants.LINE_9.getPullIndex(line9Pull);
    }

    public String getLine9BlockLow() {
        return String.valueOf(line9BlockLow);
    }

    /**
     * A parse failure is logged and swallowed, which keeps the earlier value; setLine9BlockHigh
     * behaves the same way.
     */
    public void setLine9BlockLow(String line9BlockLow) {
        try {
            this.line9BlockLow = Integer.valueOf(line9BlockLow);
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
    }

    public String getLine9BlockHigh() {
        return String.valueOf(line9BlockHigh);
    }

    public void setLine9BlockHigh(String line9BlockHigh) {
        try {
            this.line9BlockHigh = Integer.valueOf(line9BlockHigh);
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
    }

    /**
     * Keeps the incoming order; a null list throws NullPointerException at the loop.
     */
    private List<GTNineLineManager.NineLineWeapon> mapWeapons(List<GMNineLineWeapon> weapons) {
        List<GTNineLineManager.NineLineWeapon> list = new ArrayList<>();
        for (GMNineLineWeapon gmNineLineWeapon : weapons) {
            GTNineLineManager.NineLineWeapon weapon = new GTNineLineManager.NineLineWeapon(gmNineLineWeapon);
            list.add(weapon);
        }
        return list;
    }

    /**
     * For each entry, copies id, parent name, name, description, prone, standing, count and
     * timing, in that constructor order, into a new GMNineLineWeapon.
     */
    private List<GMNineLineWeapon> mapGmWeapons(List<GTNineLineManager.NineLineWeapon> weapons) {
        List<GMNineLineWeapon> list = new ArrayList<>();
        for (GTNineLineManager.NineLineWeapon weapon : weapons) {
            GMNineLineWeapon gmNineLineWeapon = new GMNineLineWeapon(weapon.getId(), weapon.getParentName(), weapon.getName
                    (), weapon.getDescription(), weapon.getProne(), weapon.getStanding(), weapon.getCount(), weapon.getTiming());
            list.add(gmNineLineWeapon);
        }
        return list;
    }
}
