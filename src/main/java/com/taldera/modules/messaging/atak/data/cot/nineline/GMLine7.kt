/*
 * Models a line with an integer value, a safety zone flag, a code, optional name and other text,
 * and an optional designator uid, converting all of it to and from PBALine7Data. The required
 * scalars are set in one builder chain, while each optional field is added only when non-null, and
 * the uid is converted through GMUidData's own toProtocolBuffer and from.
 */
package com.taldera.modules.messaging.atak.data.cot.nineline

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.data.GMUidData
import com.taldera.modules.messaging.atak.protobuf.AtakNineline.PBALine7Data

class GMLine7(val line: Int,
              val safetyZoneEnabled: Boolean,
              val name: String?,
              val code: Int,
              val other: String?,
              val uid: GMUidData?) : GMBufferTransformable<PBALine7Data> {
    override fun toProtocolBuffer(): PBALine7Data {
        val builder = PBALine7Data.newBuilder()
                .setLine(line)
                .setSafetyZoneEnabled(safetyZoneEnabled)
                .setCode(code)

        // A null name or other leaves that field unset in the built message instead of storing an
        // empty string.
        name?.let {
            builder.setName(it)
        }

        other?.let {
            builder.setOther(it)
        }

        uid?.let {
            builder.setDesignatorUid(it.toProtocolBuffer())
        }

        return builder.build()
    }

    companion object {
        fun from(protocolBuffer: PBALine7Data): GMLine7 {
            val line7: GMLine7
            val line = protocolBuffer.line
            val safetyZoneEnabled = protocolBuffer.safetyZoneEnabled
            // An unset name or other field is read back as an empty string, while an absent
            // designator uid stays null, so of the three optional values only the uid keeps its
            // null through a round trip.
            val name = if (protocolBuffer.hasField(PBALine7Data.getDescriptor().findFieldByNumber(PBALine7Data.NAME_FIELD_NUMBER))) protocolBuffer.name else ""
            val code = protocolBuffer.code
            val other = if (protocolBuffer.hasField(PBALine7Data.getDescriptor().findFieldByNumber(PBALine7Data.OTHER_FIELD_NUMBER))) protocolBuffer.other else ""
            val uid: GMUidData? = if (protocolBuffer.hasDesignatorUid()) {
                GMUidData.from(protocolBuffer.designatorUid)
            } else {
                null
            }
            line7 = GMLine7(line,
                    safetyZoneEnabled,
                    name,
                    code,
                    other,
                    uid)
            return line7
        }
    }
}
