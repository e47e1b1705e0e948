/*
 * Holds a device status snapshot: firmware revision, battery level and charge state, serial
 * number, antenna quality and reflected power ratio. It is built either from a transport response
 * through createSystemInfo or from saved text through parseFromJsonString. toJSONObject writes the
 * same keys the JSON constructor reads, so a snapshot can be stored as text and restored later.
 * getBatteryStatus turns the percentage into a three-level value.
 */
package com.taldera.atak.model;

import com.taldera.android.sdk.alert.AntennaQuality;
import com.taldera.android.sdk.firmware.GTFirmwareVersion;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.transport.responses.SystemInfoResponseData;

import org.json.JSONException;
import org.json.JSONObject;

public class GTSystemInfo {

    /**
     * JSON keys shared by toJSONObject and the JSON constructor; renaming one stops earlier saved
     * strings from reading that field back.
     */
    private static final String kMajorRevision = "kMajorVersion";
    private static final String kMinorRevision = "kMinorVersion";
    private static final String kBuildRevision = "kBuildVersion";
    private static final String kBatteryLevelPercentage = "kBatteryLevelPercentage";
    private static final String kBatteryChargeState = "kBatteryChargeState";
    private static final String kSerialNumber = "kSerialNumber";
    private static final String kAntennaQuality = "kAntennaQuality";
    private static final String kReflectedPowerRatio = "kReflectedPowerRatio";

    private int majorRevision;
    private int minorRevision;
    private int buildRevision;

    private int batteryLevelPercentage;

    private String taldeRaSerialNumber;

    private AntennaQuality antennaQuality;

    private double reflectedPowerRatio;

    private GTFirmwareVersion firmwareVersion;

    private boolean batteryChargeState;

    public enum GTBatteryStatusLevel {
        GREEN,
        YELLOW,
        RED
    }

    /**
     * The firmware constructor fills the revision numbers first. The transmit power difference
     * then feeds two fields: narrowed to a byte it selects the AntennaQuality, and widened to
     * double it is kept as reflectedPowerRatio.
     */
    public static GTSystemInfo createSystemInfo(final SystemInfoResponseData systemInfoResponseData) {
        GTSystemInfo systemInfo = new GTSystemInfo(systemInfoResponseData.getFirmwareVersion());
        systemInfo.batteryLevelPercentage = systemInfoResponseData.getBatteryLevel();
        systemInfo.taldeRaSerialNumber = systemInfoResponseData.getSerialNumber();
        systemInfo.antennaQuality = AntennaQuality.Companion.getAntennaQuality((byte) systemInfoResponseData.getTransmitPowerDifference());
        systemInfo.reflectedPowerRatio = systemInfoResponseData.getTransmitPowerDifference();
        systemInfo.batteryChargeState = systemInfoResponseData.getBatteryChargeState();

        return systemInfo;
    }

    /**
     * Returns null for null input, for text that is not a JSON object, and for any other
     * exception. For example, a stored antenna ordinal outside AntennaQuality.values() throws
     * ArrayIndexOutOfBoundsException and is caught here. A missing required key still returns an
     * object.
     */
    public static GTSystemInfo parseFromJsonString(String systemInfoJsonString) {
        if (systemInfoJsonString == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(systemInfoJsonString);
            return new GTSystemInfo(jsonObject);
        } catch (Exception e) {
            Logger.e(e);
        }

        return null;
    }

    /**
     * firmwareVersion must be non-null; its revisions are copied out so toJSONObject can write
     * them.
     */
    private GTSystemInfo(GTFirmwareVersion firmwareVersion) {
        this.majorRevision = firmwareVersion.getMajorRevision();
        this.minorRevision = firmwareVersion.getMinorRevision();
        this.buildRevision = firmwareVersion.getBuildRevision();
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * When a required key is missing, the throw skips the rest of the block and is only logged.
     * Later fields keep their defaults and firmwareVersion stays null, which
     * getFirmwareVersionPrintableString turns into an empty string.
     */
    private GTSystemInfo(JSONObject systemInfoJsonObject) {
        super();
        try {
            this.majorRevision = systemInfoJsonObject.getInt(kMajorRevision);
            this.minorRevision = systemInfoJsonObject.getInt(kMinorRevision);
            this.buildRevision = systemInfoJsonObject.getInt(kBuildRevision);
            this.batteryLevelPercentage = systemInfoJsonObject.getInt(kBatteryLevelPercentage);
            this.batteryChargeState = systemInfoJsonObject.getBoolean(kBatteryChargeState);
            this.taldeRaSerialNumber = systemInfoJsonObject.getString(kSerialNumber);
            // Antenna quality is optional and falls back to UNKNOWN. toJSONObject writes the
            // ordinal, so the stored number is read back as the ordinal.
            this.antennaQuality = AntennaQuality.values()[systemInfoJsonObject.optInt(kAntennaQuality, AntennaQuality.UNKNOWN.ordinal())];
            // An absent key yields 0.
            this.reflectedPowerRatio = systemInfoJsonObject.optInt(kReflectedPowerRatio);

            this.firmwareVersion = new GTFirmwareVersion(this.majorRevision, this.minorRevision, this.buildRevision);
        } catch (JSONException e) {
            Logger.e(e);
        }
    }

    public String getTaldeRaSerialNumber() {
        return taldeRaSerialNumber;
    }

    /**
     * Below 20 is RED, 20 to 39 YELLOW, 40 and up GREEN; for example 19 gives RED, 39 YELLOW and
     * 40 GREEN.
     */
    public GTBatteryStatusLevel getBatteryStatus() {
        if (batteryLevelPercentage < 20) {
            return GTBatteryStatusLevel.RED;
        } else if (batteryLevelPercentage < 40) {
            return GTBatteryStatusLevel.YELLOW;
        } else {
            return GTBatteryStatusLevel.GREEN;
        }
    }

    public GTFirmwareVersion getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getFirmwareVersionPrintableString() {
        return firmwareVersion == null ? "" : firmwareVersion.toString();
    }

    public int getBatteryLevelPercentage() {
        return batteryLevelPercentage;
    }

    public boolean getBatteryChargeState() {
        return batteryChargeState;
    }

    public AntennaQuality getAntennaQuality() {
        return antennaQuality;
    }

    public double getReflectedPowerRatio() {
        return reflectedPowerRatio;
    }

    /**
     * A JSONException is logged and the partly filled object is still returned.
     */
    public JSONObject toJSONObject() {
        JSONObject output = new JSONObject();
        try {
            output.put(kMajorRevision, majorRevision);
            output.put(kMinorRevision, minorRevision);
            output.put(kBuildRevision, buildRevision);
            output.put(kBatteryLevelPercentage, batteryLevelPercentage);
            output.put(kBatteryChargeState, batteryChargeState);
            output.put(kSerialNumber, taldeRaSerialNumber);
            // Written as the enum ordinal, so reordering AntennaQuality constants changes what
            // older saved strings read back as.
            output.put(kAntennaQuality, antennaQuality.ordinal());
            output.put(kReflectedPowerRatio, reflectedPowerRatio);
        } catch (JSONException e) {
            Logger.e(e);
        }
        return output;
    }
}
