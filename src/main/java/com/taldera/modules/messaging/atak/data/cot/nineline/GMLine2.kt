/*
 * Holds a double line value and an integer offset and copies both into a PBALine2Data message or
 * back out of one; each field is set unconditionally, so the two conversions mirror each other
 * exactly.
 */
package com.taldera.modules.messaging.atak.data.cot.nineline

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakNineline.PBALine2Data

class GMLine2(
        val line: Double,
        val offset: Int
) : GMBufferTransformable<PBALine2Data> {

    override fun toProtocolBuffer(): PBALine2Data {
        return PBALine2Data.newBuilder()
                .setLine(line)
                .setOffset(offset)
                .build()
    }

    companion object {
        fun from(protocolBuffer: PBALine2Data): GMLine2 {
            return GMLine2(
                    protocolBuffer.line,
                    protocolBuffer.offset
            )
        }
    }
}
