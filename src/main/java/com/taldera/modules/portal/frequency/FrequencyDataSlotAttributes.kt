/*
 * Holds one frequency slot's id, name, power level and deviation. They are either copied from a
 * FrequencySlot or parsed from string parts. serialize writes them as one tab-separated UTF-8 line
 * in the field order the parsing constructor reads.
 */
package com.taldera.modules.portal.frequency

import com.taldera.android.sdk.frequency.FrequencySlot
import com.taldera.android.sdk.frequency.GTPowerLevel
import com.taldera.android.sdk.logs.Logger
import java.util.Locale

class FrequencyDataSlotAttributes {

    var id: String
        private set
    var name: String
        private set
    var powerLevel: GTPowerLevel
        private set
    var deviation: Int
        private set

    /**
     * Generates frequency slot attributes object from given attribute parts.
     */
    constructor(attributePart: Array<String>) {
        // Parts beyond the fourth are ignored.
        if (attributePart.size < ATTRIBUTES_PART_COUNT) {
            throw IllegalArgumentException("Not enough attributes for frequency slot")
        } else {
            id = attributePart[INDEX_ID]
            name = attributePart[INDEX_NAME]
            try {
                // Power arrives as watts, so "5.0" becomes 5.0 before the level lookup; a null
                // lookup result is not caught here.
                powerLevel = GTPowerLevel.getPowerLevelFromDouble(attributePart[INDEX_MAX_POWER].toDouble())!!
                deviation = attributePart[INDEX_DEVIATION].toInt()
            } catch (exception: NumberFormatException) {
                Logger.w(exception.localizedMessage)
                throw IllegalArgumentException("Cannot de-serialize invalid attribute")
            }

        }
    }

    /**
     * Creates a frequency data slot attribute from a channel frequency slot.
     */
    constructor(frequencySlot: FrequencySlot) {
        id = frequencySlot.id
        name = frequencySlot.name
        // A slot without a power level throws here.
        powerLevel = frequencySlot.powerLevel!!
        deviation = frequencySlot.deviation
    }

    /**
     * Serializes the attributes to a byte array.
     */
    fun serialize(): ByteArray {
        val serialization = String.format(Locale.ROOT, "%s\t%s\t%.1f\t%d", id, name, powerLevel.watts, deviation)
        return serialization.toByteArray(charset("utf-8"))
    }

    companion object {

        private const val INDEX_ID = 0
        private const val INDEX_NAME = 1
        private const val INDEX_MAX_POWER = 2
        private const val INDEX_DEVIATION = 3

        private const val ATTRIBUTES_PART_COUNT = 4
    }
}
