package com.taldera.android.sdk.logs.ddi

import com.taldera.android.sdk.utils.ByteUtils
import com.taldera.sdk.GtCommandStrVal

class DdiResponse(rawData: ByteArray) {

    val lifetime: DdiDataHolder
    val periodic: DdiDataHolder

    init {
        // Periodic starts at the end of lifetime bytes
        val splitPosition = countBytesFromDdiValues(GtCommandStrVal.populateGtCmdGetDdiLifetimeT())

        lifetime = DdiDataHolder(
            rawData = ByteUtils.safeCopyOfRange(rawData, 0, splitPosition),
            keysAndByteCount = GtCommandStrVal.populateGtCmdGetDdiLifetimeT())

        // Whatever follows the lifetime bytes, to the end of rawData, is read with the periodic
        // layout.
        periodic = DdiDataHolder(
            rawData = ByteUtils.safeCopyOfRange(rawData, splitPosition, rawData.size),
            keysAndByteCount = GtCommandStrVal.populateGtCmdGetDdiPeriodicT())
    }

    /**
     * The ddi values are [Pair]<String, Int> where Int represents the number of bytes
     *
     * @param ddiValues
     * List of pairs of label and number of bytes
     * @return
     * Total number of bytes needed for the given [ddiValues]
     */
    private fun countBytesFromDdiValues(ddiValues: List<Pair<String, Int>>): Int {
        // Sums the widths, e.g. fields of 4, 2 and 1 bytes give 7; an empty list gives 0.
        return ddiValues.fold(0) { acc, next -> acc + next.second }
    }

    override fun toString(): String {
        return "\n***********************************\nDDI Lifetime:\n" +
                lifetime.toString() +
                "\nDDI Periodic\n" +
                periodic.toString()
    }
}
