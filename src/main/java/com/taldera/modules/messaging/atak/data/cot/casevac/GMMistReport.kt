/*
 * Converts a mist report with five optional text fields to and from AtakCasevac.PBAMistReport.
 * toProtocolBuffer sets only the non-null properties, and from uses hasField on each field's
 * descriptor so that unset fields come back as null rather than as the getter's default, keeping
 * null meaning absent across a round trip.
 */
package com.taldera.modules.messaging.atak.data.cot.casevac

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakCasevac

class GMMistReport(
    val zapNumber: String?,
    val mechanism: String?,
    val injury: String?,
    val signs: String?,
    val treatmet: String?
) : GMBufferTransformable<AtakCasevac.PBAMistReport> {

    override fun toProtocolBuffer(): AtakCasevac.PBAMistReport {
        val builder = AtakCasevac.PBAMistReport.newBuilder()

        // Each null property is skipped, leaving that field unset; for example GMMistReport("A",
        // null, null, null, null) sets only zapNumber.
        zapNumber?.let { builder.zapNumber = it }
        mechanism?.let { builder.mechanism = it }
        injury?.let { builder.injury = it }
        signs?.let { builder.signs = it }
        treatmet?.let { builder.treatment = it }

        return builder.build()
    }

    companion object {
        fun from(protocolBuffer: AtakCasevac.PBAMistReport): GMMistReport {
            // The message descriptor lets hasField test presence by field number; each of the five
            // checks below follows the same pattern.
            val fieldDescriptor = AtakCasevac.PBAMistReport.getDescriptor()

            val zapNumber = if (protocolBuffer.hasField(fieldDescriptor.findFieldByNumber(AtakCasevac.PBAMistReport.ZAP_NUMBER_FIELD_NUMBER))) {
                protocolBuffer.zapNumber
            } else {
                null
            }

            val mechanism = if (protocolBuffer.hasField(fieldDescriptor.findFieldByNumber(AtakCasevac.PBAMistReport.MECHANISM_FIELD_NUMBER))) {
                protocolBuffer.mechanism
            } else {
                null
            }

            val injury = if (protocolBuffer.hasField(fieldDescriptor.findFieldByNumber(AtakCasevac.PBAMistReport.INJURY_FIELD_NUMBER))) {
                protocolBuffer.injury
            } else {
                null
            }

            val signs = if (protocolBuffer.hasField(fieldDescriptor.findFieldByNumber(AtakCasevac.PBAMistReport.SIGNS_FIELD_NUMBER))) {
                protocolBuffer.signs
            } else {
                null
            }

            // The property name treatmet maps to the message's treatment field, both here and in
            // toProtocolBuffer.
            val treatmet = if (protocolBuffer.hasField(fieldDescriptor.findFieldByNumber(AtakCasevac.PBAMistReport.TREATMENT_FIELD_NUMBER))) {
                protocolBuffer.treatment
            } else {
                null
            }

            return GMMistReport(zapNumber, mechanism, injury, signs, treatmet)
        }
    }
}
