/*
 * Holds patient counts per precedence category and copies them one-to-one to and from
 * AtakCasevac.PBAPatientsByPrecedence.
 */
package com.taldera.modules.messaging.atak.data.cot.casevac

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakCasevac

class GMPatientsByPrecedence(
    val urgent: Int,
    val surgical: Int,
    val priority: Int,
    val routine: Int,
    val convenience: Int
) : GMBufferTransformable<AtakCasevac.PBAPatientsByPrecedence> {

    /**
     * All five integers are set unconditionally; no range check is applied, so negative counts
     * pass through as given.
     */
    override fun toProtocolBuffer(): AtakCasevac.PBAPatientsByPrecedence = AtakCasevac.PBAPatientsByPrecedence.newBuilder()
        .setUrgent(urgent)
        .setSurgical(surgical)
        .setPriority(priority)
        .setRoutine(routine)
        .setConvenience(convenience)
        .build()

    companion object {
        // Reads the five getters back in constructor parameter order; reordering the constructor
        // would silently swap counts here.
        fun from(protocolBuffer: AtakCasevac.PBAPatientsByPrecedence): GMPatientsByPrecedence = GMPatientsByPrecedence(
            protocolBuffer.urgent,
            protocolBuffer.surgical,
            protocolBuffer.priority,
            protocolBuffer.routine,
            protocolBuffer.convenience
        )
    }
}
