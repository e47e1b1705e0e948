/*
 * Carries one double value and maps it field for field into PBALine3Data through toProtocolBuffer,
 * and out of a received message through the companion from function.
 */
package com.taldera.modules.messaging.atak.data.cot.nineline

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakNineline.PBALine3Data

class GMLine3(
        val line: Double
) : GMBufferTransformable<PBALine3Data> {

    override fun toProtocolBuffer(): PBALine3Data {
        return PBALine3Data.newBuilder()
                .setLine(line)
                .build()
    }

    companion object {
        fun from(protocolBuffer: PBALine3Data): GMLine3 {
            return GMLine3(protocolBuffer.line)
        }
    }
}
