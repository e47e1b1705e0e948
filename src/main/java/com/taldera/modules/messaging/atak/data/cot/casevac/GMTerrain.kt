/*
 * Converts terrain flags and their detail strings to and from AtakCasevac.PBATerrain, copying all
 * six values one-to-one in both directions.
 */
package com.taldera.modules.messaging.atak.data.cot.casevac

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakCasevac

class GMTerrain(
    val slope: Boolean,
    val slopeDirection: String,
    val rough: Boolean,
    val loose: Boolean,
    val other: Boolean,
    val otherDetails: String
) : GMBufferTransformable<AtakCasevac.PBATerrain> {

    /**
     * The detail strings are set whether or not their flags are true, so slopeDirection and
     * otherDetails are sent even when slope or other is false.
     */
    override fun toProtocolBuffer(): AtakCasevac.PBATerrain {
        return AtakCasevac.PBATerrain.newBuilder()
            .setSlope(slope)
            .setSlopeDirection(slopeDirection)
            .setRough(rough)
            .setLoose(loose)
            .setOther(other)
            .setOtherDetails(otherDetails)
            .build()
    }

    companion object {
        /**
         * Positional arguments mirror the constructor order.
         */
        fun from(protocolBuffer: AtakCasevac.PBATerrain): GMTerrain {
            return GMTerrain(
                protocolBuffer.slope,
                protocolBuffer.slopeDirection,
                protocolBuffer.rough,
                protocolBuffer.loose,
                protocolBuffer.other,
                protocolBuffer.otherDetails
            )
        }
    }
}
