/*
 * Describes a weapon entry with an id, count and timing plus five optional text fields, and
 * converts it to and from PBANineLineWeapon. The three numeric fields are always set, while each
 * text field is written only when non-null. Reading back looks up each text field through the
 * message descriptor and substitutes an empty string when that field is not reported as set.
 */
package com.taldera.modules.messaging.atak.data.cot.nineline

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakNineline.PBANineLineWeapon

class GMNineLineWeapon(
        val id: Int,
        val parentName: String?,
        val name: String?,
        val description: String?,
        val prone: String?,
        val standing: String?,
        val count: Int,
        val timing: Double
) : GMBufferTransformable<PBANineLineWeapon> {

    override fun toProtocolBuffer(): PBANineLineWeapon {
        val builder = PBANineLineWeapon.newBuilder()
                .setId(id)
                .setCount(count)
                .setTiming(timing)

        // Skipping null strings leaves the corresponding message fields unset.
        parentName?.let {
            builder.setParentName(it)
        }

        name?.let {
            builder.setName(it)
        }

        description?.let {
            builder.setDescription(it)
        }

        prone?.let {
            builder.setProne(it)
        }

        standing?.let {
            builder.setStanding(it)
        }

        return builder.build()
    }

    companion object {
        fun from(protocolBuffer: PBANineLineWeapon): GMNineLineWeapon {
            // The descriptor is fetched once and reused for all five field lookups; a null text
            // field sent out therefore comes back as "" rather than null.
            val descriptor = PBANineLineWeapon.getDescriptor()
            return GMNineLineWeapon(protocolBuffer.id,
                    if (protocolBuffer.hasField(descriptor.findFieldByNumber(PBANineLineWeapon.PARENT_NAME_FIELD_NUMBER))) protocolBuffer.parentName else "",
                    if (protocolBuffer.hasField(descriptor.findFieldByNumber(PBANineLineWeapon.NAME_FIELD_NUMBER))) protocolBuffer.name else "",
                    if (protocolBuffer.hasField(descriptor.findFieldByNumber(PBANineLineWeapon.DESCRIPTION_FIELD_NUMBER))) protocolBuffer.description else "",
                    if (protocolBuffer.hasField(descriptor.findFieldByNumber(PBANineLineWeapon.PRONE_FIELD_NUMBER))) protocolBuffer.prone else "",
                    if (protocolBuffer.hasField(descriptor.findFieldByNumber(PBANineLineWeapon.STANDING_FIELD_NUMBER))) protocolBuffer.standing else "",
                    protocolBuffer.count,
                    protocolBuffer.timing)
        }
    }
}
