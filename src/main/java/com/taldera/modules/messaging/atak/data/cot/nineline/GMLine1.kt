/*
 * Wraps a single integer in a class that converts to and from the generated PBALine1Data message;
 * toProtocolBuffer writes the field and from reads it back unchanged.
 */
package com.taldera.modules.messaging.atak.data.cot.nineline

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakNineline.PBALine1Data

class GMLine1(
        val line: Int
) : GMBufferTransformable<PBALine1Data> {

    override fun toProtocolBuffer(): PBALine1Data {
        return PBALine1Data.newBuilder()
                .setLine(line)
                .build()
    }

    companion object {
        fun from(protocolBuffer: PBALine1Data): GMLine1 {
            return GMLine1(protocolBuffer.line)
        }
    }
}
