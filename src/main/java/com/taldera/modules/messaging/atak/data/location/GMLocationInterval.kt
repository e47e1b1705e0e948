package com.taldera.modules.messaging.atak.data.location

/**
 * Types of the location intervals.
 *
 * @constructor instantiates the interval with the passed in [index].
 */
enum class GMLocationInterval(val index: Int) {
    /**
     * Indices follow declaration order, not duration, so SECONDS_5 and SECONDS_15 take 7 and 8.
     */
    SECONDS_30(0),
    SECONDS_60(1),
    SECONDS_90(2),
    SECONDS_120(3),
    SECONDS_150(4),
    SECONDS_180(5),
    SECONDS_300(6),
    SECONDS_5(7),
    SECONDS_15(8);

    /**
     * from() indexes values() by position, so each index must equal its ordinal. An index outside
     * 0..8 throws ArrayIndexOutOfBoundsException.
     */
    companion object {
        /**
         * Static method to retrieve the [GMLocationInterval] that corresponds to the given [index].
         */
        fun from(index: Int) = values()[index]
    }
}
