/*
 * Carries a line value, a pull value, a blocking flag with low and high bounds, a bearing distance
 * and direction, and optional custom text, converting them to and from PBALine9Data. Every numeric
 * and flag field is copied unconditionally; only the custom text is optional.
 */
package com.taldera.modules.messaging.atak.data.cot.nineline

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakNineline.PBALine9Data

class GMLine9(
        val line: Int,
        val pull: Int,
        val shouldBlock: Boolean,
        val blockLow: Int,
        val blockHigh: Int,
        val bearingDistance: Double,
        val bearingDirection: Double,
        val custom: String?
) : GMBufferTransformable<PBALine9Data> {

    /**
     * No relation between blockLow and blockHigh is enforced here; both are copied exactly as
     * given.
     */
    override fun toProtocolBuffer(): PBALine9Data {
        val builder = PBALine9Data.newBuilder()
                .setLine(line)
                .setPull(pull)
                .setShouldBlock(shouldBlock)
                .setBlockLow(blockLow)
                .setBlockHigh(blockHigh)
                .setBearingDistance(bearingDistance)
                .setBearingDirection(bearingDirection)

        // Custom text is written only when non-null; on the way back an unset custom field becomes
        // an empty string, not null.
        custom?.let {
            builder.setCustom(it)
        }

        return builder.build()
    }

    companion object {
        fun from(protocolBuffer: PBALine9Data): GMLine9 {
            return GMLine9(protocolBuffer.line,
                    protocolBuffer.pull,
                    protocolBuffer.shouldBlock,
                    protocolBuffer.blockLow,
                    protocolBuffer.blockHigh,
                    protocolBuffer.bearingDistance,
                    protocolBuffer.bearingDirection,
                    if (protocolBuffer.hasField(PBALine9Data.getDescriptor().findFieldByNumber(PBALine9Data.CUSTOM_FIELD_NUMBER))) protocolBuffer.custom else "")
        }
    }
}
