/*
 * Pairs an integer with an optional description and converts it to and from PBALine5Data, writing
 * the description only when it is present.
 */
package com.taldera.modules.messaging.atak.data.cot.nineline

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakNineline.PBALine5Data

class GMLine5(
        val line: Int,
        val description: String?
) : GMBufferTransformable<PBALine5Data> {

    override fun toProtocolBuffer(): PBALine5Data {
        val builder = PBALine5Data.newBuilder()
                .setLine(line)

        description?.let {
            builder.setDescription(it)
        }

        return builder.build()
    }

    companion object {
        /**
         * When the description field is not reported as set, an empty string is used instead, so a
         * null description sent out comes back as "" rather than null.
         */
        fun from(protocolBuffer: PBALine5Data): GMLine5 {
            return GMLine5(protocolBuffer.line,
                    if (protocolBuffer.hasField(PBALine5Data.getDescriptor().findFieldByNumber(PBALine5Data.DESCRIPTION_FIELD_NUMBER))) protocolBuffer.description else "")
        }
    }
}
