/*
 * Decodes a stat payload against the getStatInfoNewSDKValues layout into statInfo and prints one
 * "key: value" line per entry.
 */
package com.taldera.android.sdk.logs.stat

import com.taldera.android.sdk.utils.ByteUtils
import java.nio.BufferUnderflowException

class StatInfoResponse(rawData: ByteArray) {

    val statInfo: Map<String, Int>

    init {
        val statInfoArray = getStatInfoNewSDKValues()
        statInfo = try {
            ByteUtils.bytesToMap(rawData, statInfoArray)
        } catch (e: BufferUnderflowException) {
            LinkedHashMap()
        }
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder("\n")
        statInfo.entries.forEach { entry ->
            stringBuilder.append(entry.key + ": " + entry.value + "\n")
        }

        return stringBuilder.toString()
    }
}
