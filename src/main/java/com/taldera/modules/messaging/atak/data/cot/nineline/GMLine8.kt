/*
 * Converts a locked flag and an optional closest uid to and from PBALine8Data, delegating the uid
 * itself to GMUidData.
 */
package com.taldera.modules.messaging.atak.data.cot.nineline

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.data.GMUidData
import com.taldera.modules.messaging.atak.protobuf.AtakNineline.PBALine8Data

class GMLine8(
        val closestLocked: Boolean,
        val closestUid: GMUidData?
) : GMBufferTransformable<PBALine8Data> {

    override fun toProtocolBuffer(): PBALine8Data {
        val builder = PBALine8Data.newBuilder().setClosestLocked(closestLocked)

        // A null closest uid leaves the field unset in the message.
        closestUid?.let {
            builder.setClosestUid(it.toProtocolBuffer())
        }

        return builder.build()
    }

    companion object {
        fun from(protocolBuffer: PBALine8Data): GMLine8 {
            // hasClosestUid guards the read so that an absent uid yields null instead of a
            // converted default message.
            return GMLine8(protocolBuffer.closestLocked,
                    if (protocolBuffer.hasClosestUid()) GMUidData.from(protocolBuffer.closestUid) else null)
        }
    }
}
