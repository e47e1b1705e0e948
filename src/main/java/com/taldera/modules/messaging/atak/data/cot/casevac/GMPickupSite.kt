/*
 * Converts pickup-site marking data to and from AtakCasevac.PBAPickupSite: an integer mark and a
 * free-text alternative, both always copied.
 */
package com.taldera.modules.messaging.atak.data.cot.casevac

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakCasevac

class GMPickupSite(
    val pickupMark: Int,
    val pickupMarkOther: String) : GMBufferTransformable<AtakCasevac.PBAPickupSite> {

    /**
     * pickupMarkOther is non-null and is set regardless of the value of pickupMark.
     */
    override fun toProtocolBuffer(): AtakCasevac.PBAPickupSite {
        return AtakCasevac.PBAPickupSite.newBuilder()
            .setPickupMark(pickupMark)
            .setPickupMarkOther(pickupMarkOther)
            .build()
    }

    companion object {
        fun from(protocolBuffer: AtakCasevac.PBAPickupSite): GMPickupSite {
            return GMPickupSite(
                protocolBuffer.pickupMark,
                protocolBuffer.pickupMarkOther
            )
        }
    }
}
