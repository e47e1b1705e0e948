/*
 * Carries litter and ambulatory patient counts and copies both unchanged to and from
 * AtakCasevac.PBAPatientsByType, with no validation in either direction.
 */
package com.taldera.modules.messaging.atak.data.cot.casevac

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakCasevac

class GMPatientsByType(
    val litter: Int,
    val ambulatory: Int
) : GMBufferTransformable<AtakCasevac.PBAPatientsByType> {

    override fun toProtocolBuffer(): AtakCasevac.PBAPatientsByType = AtakCasevac.PBAPatientsByType.newBuilder()
        .setLitter(litter)
        .setAmbulatory(ambulatory)
        .build()

    companion object {
        // Arguments are positional, so litter must stay first to match the constructor.
        fun from(protocolBuffer: AtakCasevac.PBAPatientsByType): GMPatientsByType = GMPatientsByType(
            protocolBuffer.litter,
            protocolBuffer.ambulatory
        )
    }
}
