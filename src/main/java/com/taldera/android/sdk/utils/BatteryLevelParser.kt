package com.taldera.android.sdk.utils

import com.taldera.android.sdk.transport.GTDeviceType

/**
 * Battery level parser that maps raw battery readings to a percentage.
 */
internal object BatteryLevelParser {

    /**
     * Thresholds are sorted from highest to lowest, 100 entries. The entry at index i is the
     * lowest reading that still counts as 100 - i percent, so the scan below depends on this
     * order.
     */
    private val batteryLevelsPro = intArrayOf(53626, 53499, 53405, 53298, 53237, 53143, 53070, 52976, 52882, 52801, 52754, 52647, 52560, 52493, 52412,
            52359, 52238, 52157, 52070, 51963, 51923, 51815, 51735, 51648, 51594, 51520, 51466, 51399, 51346, 51305, 51238, 51191, 51124, 51084, 51071, 50990, 50977, 50916,
            50910, 50856, 50816, 50789, 50755, 50742, 50709, 50662, 50641, 50621, 50595, 50568, 50541, 50527, 50480, 50474, 50434, 50420, 50387, 50360, 50319, 50293, 50232,
            50199, 50152, 50105, 50078, 50038, 49984, 49937, 49877, 49837, 49763, 49702, 49649, 49562, 49488, 49387, 49313, 49273, 49226, 49186, 49132, 49100, 49068, 49036,
            49004, 48972, 48940, 48908, 48876, 48844, 48812, 48658, 48544, 48310, 48075, 47317, 47019, 46141, 45021, 42975)

    /**
     * The conversion of units with respect to the device type.
     * @param deviceType The current connected device
     * @param incomingBatteryLevel The battery level encoded in a particular way that signifies the current voltage.
     */
    fun batteryLevelAsPercentage(deviceType: GTDeviceType, incomingBatteryLevel: Double): Int {
        // Only PRO and PRO_USB have a table. Any other device type ends in the
        // NullPointerException below.
        val batteryLevels: IntArray = when (deviceType) {
            GTDeviceType.PRO, GTDeviceType.PRO_USB -> batteryLevelsPro
            else -> {
                null
            }
        } ?: throw NullPointerException()

        var percentFull = batteryLevels.size

        // The first threshold at or below the reading decides the result. For example, 53000 first
        // passes 52976 at index 7, giving 93; any reading of 53626 or more gives 100.
        for (batteryLevel in batteryLevels) {
            if (incomingBatteryLevel >= batteryLevel) {
                return percentFull
            }
            percentFull -= 1
        }

        // Reached only when the reading is below the last threshold, 42975.
        return 0
    }
}
