/*
 * Lists three bandwidths, each with an integer code that FrequencySlot matches against deviation.
 * Each also has a width in Hz, a spacing value and an acknowledgement timeout. toString gives the
 * kHz label used in getBandwidthStringList.
 */
package com.taldera.android.sdk.frequency

import java.util.Locale

enum class GTBandwidth {

    BANDWIDTH_4_54,
    BANDWIDTH_7_28,
    BANDWIDTH_11_8;

    val value: Int
        get() {
            return when (this) {
                BANDWIDTH_4_54 -> return 0
                BANDWIDTH_7_28 -> return 1
                BANDWIDTH_11_8 -> return 2
            }
        }

    fun getHz(): Int {
        return when (this) {
            BANDWIDTH_4_54 -> return 4_540
            // The underscores are ignored, so this is 7280.
            BANDWIDTH_7_28 -> return 7_28_0
            BANDWIDTH_11_8 -> return 11_800
        }
    }

    val spacing: Int
        get() {
            return when (this) {
                BANDWIDTH_4_54 -> return 6_250
                // Equals 12500.
                BANDWIDTH_7_28 -> return 125_00
                BANDWIDTH_11_8 -> return 25_000
            }
        }

    fun getKhz(): Double = getHz() / 1000.0

    /**
     * Locale.US keeps a dot; for example, BANDWIDTH_11_8 gives 11800 / 1000.0 and shows as "11.80
     * kHz".
     */
    override fun toString(): String = String.format(Locale.US, "%.2f kHz", getKhz())

    internal fun getAckTimeoutInSeconds(): Int {
        return when (this) {
            BANDWIDTH_4_54 -> 120
            BANDWIDTH_7_28 -> 60
            BANDWIDTH_11_8 -> 30
        }
    }

    companion object {

        @JvmStatic
        fun getBandwidthStringList(): List<String> = values().map { it.toString() }
    }
}
