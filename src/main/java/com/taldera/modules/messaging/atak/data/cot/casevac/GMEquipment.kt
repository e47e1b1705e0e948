/*
 * Converts required-equipment data to and from AtakCasevac.PBARequiredEquipment; the count and
 * order flag are always copied, the detail text only when present.
 */
package com.taldera.modules.messaging.atak.data.cot.casevac

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakCasevac

class GMEquipment(
    val required: Int,
    val order: Boolean,
    val orderDetail: String?
) : GMBufferTransformable<AtakCasevac.PBARequiredEquipment> {

    override fun toProtocolBuffer(): AtakCasevac.PBARequiredEquipment {
        val builder = AtakCasevac.PBARequiredEquipment.newBuilder()
            .setEquipmentRequired(required)
            .setEquipmentOrder(order)

        // A null detail is skipped so the field stays unset; from passes the getter's value
        // through without mapping it back to null.
        orderDetail?.let {
            builder.orderDetail = it
        }

        return builder.build()
    }

    companion object {
        fun from(protocolBuffer: AtakCasevac.PBARequiredEquipment): GMEquipment = GMEquipment(
            protocolBuffer.equipmentRequired,
            protocolBuffer.equipmentOrder,
            protocolBuffer.orderDetail
        )
    }
}
