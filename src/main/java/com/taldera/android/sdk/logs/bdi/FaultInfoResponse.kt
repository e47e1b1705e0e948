/*
 * Decodes a fault-info payload into a label-to-number map once, at construction, using the
 * label/byte-count layout from GtCommandStrVal and ByteUtils.bytesToMap.
 */
package com.taldera.android.sdk.logs.bdi

import com.taldera.android.sdk.utils.ByteUtils
import com.taldera.sdk.GtCommandStrVal

class FaultInfoResponse(rawData: ByteArray) {

    val faultInfo: Map<String, Int>

    init {
        val faultInfoResponseValues = GtCommandStrVal.populateGtCmdGetFaultInfoResponseT()
        faultInfo = ByteUtils.bytesToMap(rawData, faultInfoResponseValues)
    }

    override fun toString(): String {
        // Output is a separator line, "Fault Info:", then one "key: value" line per entry; an
        // empty map yields only this header.
        val stringBuilder = StringBuilder("\n***********************************\nFault Info:\n")
        faultInfo.entries.forEach { entry ->
            stringBuilder.append(entry.key + ": " + entry.value + "\n")
        }

        return stringBuilder.toString()
    }
}
