/*
 * Wraps a single integer index for conversion into PBALine6Data and back; both directions copy the
 * one field directly, with no check on its range.
 */
package com.taldera.modules.messaging.atak.data.cot.nineline

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakNineline.PBALine6Data

class GMLine6(
        val index: Int
) : GMBufferTransformable<PBALine6Data> {

    override fun toProtocolBuffer(): PBALine6Data {
        return PBALine6Data.newBuilder()
                .setIndex(index)
                .build()
    }

    companion object {
        fun from(protocolBuffer: PBALine6Data): GMLine6 {
            return GMLine6(protocolBuffer.index)
        }
    }
}
