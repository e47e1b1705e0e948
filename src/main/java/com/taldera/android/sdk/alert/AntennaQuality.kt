/*
 * Maps a signed antenna-quality byte to a coarse quality level.
 */
package com.taldera.android.sdk.alert

enum class AntennaQuality {
    BAD, POOR, AVERAGE, GOOD, EXCELLENT, UNKNOWN;

    companion object {
        @JvmStatic
        fun getAntennaQuality(value: Byte): AntennaQuality {
            return when {
                // 0xFF is -1 as a signed byte, so it is checked first; otherwise it would fall
                // into BAD along with other negative bytes.
                value == 0xFF.toByte() -> UNKNOWN
                value <= 1 -> BAD
                value <= 2 -> POOR
                value <= 4 -> AVERAGE
                value <= 6 -> GOOD
                else -> EXCELLENT
            }
        }
    }
}
