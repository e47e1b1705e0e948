/*
 * One received location report flattened into a CSV row. getHeaderNames gives the header line and
 * toString gives a data row, with nine columns in the same order.
 */
package com.taldera.atak.model;

import java.util.Locale;

public class LocationLogData {

    public long receivedTimestamp;
    public long senderGid;
    public long sentTimestamp;
    public int hopCount;
    public int rssiValue;
    public String callsign;
    public double latitude;
    public double longitude;
    public int freqeuency;

    public LocationLogData(long receivedTimestamp,
                           long senderGid,
                           long sentTimestamp,
                           int hopCount,
                           int rssiValue,
                           String callsign,
                           double latitude,
                           double longitude,
                           int freqeuency) {
        this.receivedTimestamp = receivedTimestamp;
        this.senderGid = senderGid;
        this.sentTimestamp = sentTimestamp;
        this.hopCount = hopCount;
        this.rssiValue = rssiValue;
        this.callsign = callsign;
        this.latitude = latitude;
        this.longitude = longitude;
        this.freqeuency = freqeuency;
    }

    /**
     * Ends with a newline, unlike toString, so rows written after it need their own line breaks.
     * Locale.US fixes the formatting regardless of device locale.
     */
    public static String getHeaderNames() {
        return String.format(Locale.US,
                "%s,%s,%s,%s,%s,%s,%s,%s,%s\n",
                "Received Timestamp",
                "Sender GID",
                "Sent Timestamp",
                "Hop Count",
                "RSSI Value",
                "CallSign",
                "Latitude",
                "Longitude",
                "Update Frequency");
    }

    @Override
    public String toString() {
        // Locale.US keeps the decimal separator a period so it cannot clash with the commas
        // between columns. %f prints six decimals, so a latitude of 48.1 becomes 48.100000.
        return String.format(Locale.US,
                "%d,%d,%d,%d,%d,%s,%f,%f,%d",
                receivedTimestamp,
                senderGid,
                sentTimestamp,
                hopCount,
                rssiValue,
                callsign,
                latitude,
                longitude,
                freqeuency);
    }
}
