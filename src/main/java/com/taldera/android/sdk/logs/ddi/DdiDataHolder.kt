/*
 * Decodes one block of raw bytes against the supplied label/byte-count layout once, at
 * construction, and renders it as plain "key: value" lines with no header, so callers add their
 * own.
 */
package com.taldera.android.sdk.logs.ddi

import com.taldera.android.sdk.utils.ByteUtils

class DdiDataHolder(rawData: ByteArray,
                    keysAndByteCount: List<Pair<String, Int>>) {

    private val periodicData: Map<String, Int> = ByteUtils.bytesToMap(rawData, keysAndByteCount)

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        periodicData.entries.forEach { entry ->
            stringBuilder.apply { append(entry.key + ": " + entry.value + "\n") }
        }

        return stringBuilder.toString()
    }
}
