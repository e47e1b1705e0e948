/*
 * Holds one position report as fields and converts it to and from a LOCATION_POINT message. Stale
 * time and team are kept as integer indexes. The receiving constructor turns the interval into its
 * index and the team name into an index through Team, and toSerializableData rebuilds both,
 * sending the team value in lower case.
 */
package com.taldera.atak.data;

import com.taldera.modules.messaging.atak.GMMessage;
import com.taldera.modules.messaging.atak.content.GMLocation;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.modules.messaging.atak.data.location.GMLocationInterval;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

public class GTLocationData extends GTBaseData {

    private static final int LOCATION_DATA_COUNT = 2;
    private static final int LOCATION_WITH_ALTITUDE_DATA_COUNT = 3;
    String how;
    int staleTimeIndex;
    double lat;
    double lon;
    double altitude = 0d;
    private int teamIndex;
    private long partialUid;
    private boolean isUidLowerCase;

    GTLocationData() throws InstantiationException {
    }

    GTLocationData(GMAtakHeader gmAtakHeader, GMLocation payloadLocation) {
        super(gmAtakHeader);
        how = payloadLocation.getHow();
        // Only the interval's index is kept; GMLocationInterval.Companion.from turns it back into
        // an interval when serialising.
        staleTimeIndex = payloadLocation.getStaleTime().getIndex();
        lat = payloadLocation.getLatitude();
        lon = payloadLocation.getLongitude();
        altitude = payloadLocation.getAltitude();
        teamIndex = Team.getTeamIndex(payloadLocation.getTeam());
    }

    @Override
    public GMMessage toSerializableData() {
        GMAtakMessageType gmAtakMessageType = GMAtakMessageType.LOCATION_POINT;

        GMAtakHeader gmAtakHeader = super.getPayloadHeader(gmAtakMessageType);
        // The last GMLocation argument is always null here.
        GMLocation locationData = new GMLocation(how, GMLocationInterval.Companion.from(staleTimeIndex),
                lat, lon, altitude, Team.getTeam(teamIndex).getValue().toLowerCase(), null);
        return new GMMessage(gmAtakHeader, locationData);
    }

    /**
     * Only a team index above zero counts as having a team.
     */
    boolean hasTeam() {
        return teamIndex > 0;
    }

    /**
     * Returns the team value as Team holds it, unlike the lower-cased copy that is serialised.
     */
    String getTeam() {
        return Team.getTeam(teamIndex).getValue();
    }

    void setTeam(String team) {
        teamIndex = Team.getTeamIndex(team);
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getStaleTimeIndex() {
        return staleTimeIndex;
    }


    /**
     * Requires a strictly positive altitude, so zero, negatives and NaN all count as no altitude.
     * NaN already fails the comparison.
     */
    private boolean hasAltitude() {
        return altitude > 0 && !Double.valueOf(altitude).equals(Double.NaN);
    }

    @Override
    public String toString() {
        return super.toString() +
                "\nGTLocationData{" + "how=" + how +
                ", staleTimeIndex=" + staleTimeIndex +
                ", lat=" + lat +
                ", lon=" + lon +
                ", altitude=" + altitude +
                ", teamIndex=" + teamIndex +
                '}';
    }
}
