package com.taldera.android.sdk.frequency

import java.util.Locale

enum class GTPowerLevel {
    ONE_HALF,
    ONE,
    TWO,
    FOUR,
    FIVE;

    val value: Int
        get() {
            return when (this) {
                ONE_HALF -> 0
                ONE -> 1
                TWO -> 2
                FOUR -> 3
                FIVE -> 3
            }
        }

    /**
     * Gets the value of the power level in Watts
     * @return A double
     */
    val watts: Double
        get() {
            return when (this) {
                ONE_HALF -> 0.5
                ONE -> 1.0
                TWO -> 2.0
                FOUR -> 4.0
                FIVE -> 5.0
            }
        }

    override fun toString(): String {
        // Locale.US keeps '.' as the decimal mark, giving "0.5 watts" or "4.0 watts" on any
        // device. getPowerLevelFromString matches this exact text, so changing the format changes
        // which strings parse.
        return String.format(Locale.US, "%.1f watts", watts)
    }

    companion object {
        /**
         * Create the string values of the power levels available
         *
         * @return A list of the power levels as Strings
         */
        @JvmStatic
        fun getPowerLevelStringList(): List<String> {

            // The strings follow enum declaration order, from ONE_HALF to FIVE.
            val powerLevelList: MutableList<String> = ArrayList()

            for (powerLevel in values()) {
                powerLevelList.add(powerLevel.toString())
            }

            return powerLevelList
        }

        /**
         * Hydrate power level enum value from String
         *
         * @param value A power level string - in Watts, ex: "1.0 watts"
         * @return GTPowerLevel The corresponding power level
         */
        @JvmStatic
        fun getPowerLevelFromString(value: String): GTPowerLevel? {
            // Matching is exact and case-sensitive. "1 watts" or "1.0 Watts" return null.
            for (powerLevel in values()) {
                if (powerLevel.toString() == value) {
                    return powerLevel
                }
            }
            return null
        }

        /**
         * Hydrate power level from double value in Watts
         *
         * @param value A power level in Watts
         * @return The matching power level, or null if none matches
         */
        @JvmStatic
        fun getPowerLevelFromDouble(value: Double): GTPowerLevel? {
            for (powerLevel in values()) {
                // Uses exact Double equality. 0.5, 1.0, 2.0, 4.0 and 5.0 are exact in binary, but
                // a computed value such as 0.49999 returns null.
                if (powerLevel.watts == value) {
                    return powerLevel
                }
            }
            return null
        }
    }
}
