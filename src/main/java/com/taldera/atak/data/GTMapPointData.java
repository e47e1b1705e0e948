/*
 * Carries a map point as a MAP_POINT message holding a position, a cot type and a team, with the
 * team kept as an index through Team. It builds on the CoT base data, whose inherited how value is
 * sent back with the point.
 */
package com.taldera.atak.data;

import com.taldera.modules.messaging.atak.GMMessage;
import com.taldera.modules.messaging.atak.content.GMCotMessage;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.modules.messaging.atak.data.cot.CotData;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

public class GTMapPointData extends GTCotData {

    private int teamIndex;
    String cotType;
    double lat;
    double lon;
    double altitude;

    GTMapPointData() throws InstantiationException {
    }

    /**
     * Casts the message's CoT data to GMMapPoint, so any other kind of CoT data throws
     * ClassCastException. Altitude is not read here and stays 0.0.
     */
    GTMapPointData(GMAtakHeader gmAtakHeader, GMCotMessage cotMessageData) {
        super(gmAtakHeader, cotMessageData);
        this.lat = cotMessageData.getLatitude();
        this.lon = cotMessageData.getLongitude();
        this.cotType = ((CotData.GMMapPoint) cotMessageData.getCotData()).getCotType();
        this.teamIndex = Team.getTeamIndex(((CotData.GMMapPoint) cotMessageData.getCotData()).getTeam());
    }

    @Override
    public GMMessage toSerializableData() {
        GMAtakHeader gmAtakHeader = super.getPayloadHeader(GMAtakMessageType.MAP_POINT);
        // The team value is lower-cased for sending, the same way GTLocationData does it.
        GMCotMessage gmCotData = new GMCotMessage(
                how,
                this.lat,
                this.lon,
                this.altitude,
                new CotData.GMMapPoint(
                        cotType,
                        Team.getTeam(teamIndex).getValue().toLowerCase()
                )
        );
        return new GMMessage(gmAtakHeader, gmCotData);
    }

    /**
     * A team index of zero or below means no team.
     */
    boolean hasTeam() {
        return teamIndex > 0;
    }

    String getTeam() {
        return Team.getTeam(teamIndex).getValue();
    }

    void setTeam(String team) {
        teamIndex = Team.getTeamIndex(team);
    }

}
