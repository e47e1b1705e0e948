/*
 * Holds six patient counts grouped by affiliation and converts them one-to-one to and from
 * AtakCasevac.PBAPatientsNationality; neither direction validates or totals the counts.
 */
package com.taldera.modules.messaging.atak.data.cot.casevac

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakCasevac

class GMPatientsNationality(
    val coalitionMilitary: Int,
    val coalitionCivilian: Int,
    val nonCoalitionMilitary: Int,
    val nonCoalitionCivilian: Int,
    val opposingForces: Int,
    val child: Int
) : GMBufferTransformable<AtakCasevac.PBAPatientsNationality> {

    /**
     * Each of the six counts is set unconditionally, so a zero is written explicitly rather than
     * skipped.
     */
    override fun toProtocolBuffer(): AtakCasevac.PBAPatientsNationality =
        AtakCasevac.PBAPatientsNationality.newBuilder()
            .setCoalitionMilitary(coalitionMilitary)
            .setCoalitionCivilian(coalitionCivilian)
            .setNonCoalitionMilitary(nonCoalitionMilitary)
            .setNonCoalitionCivilian(nonCoalitionCivilian)
            .setOpposingForces(opposingForces)
            .setChild(child)
            .build()

    companion object {
        // Getters are passed positionally in constructor order; since all six are Int, a reordered
        // constructor would compile and silently mix up categories.
        fun from(protocolBuffer: AtakCasevac.PBAPatientsNationality): GMPatientsNationality = GMPatientsNationality(
            protocolBuffer.coalitionMilitary,
            protocolBuffer.coalitionCivilian,
            protocolBuffer.nonCoalitionMilitary,
            protocolBuffer.nonCoalitionCivilian,
            protocolBuffer.opposingForces,
            protocolBuffer.child
        )
    }
}
