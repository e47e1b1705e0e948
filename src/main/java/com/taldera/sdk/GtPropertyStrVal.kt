/*
 * Lays out channel spec, property response and region records as ordered lists pairing a field
 * name with a width. Each populate function clears its own private list before appending, then
 * returns that list. Repeat calls therefore give the same entries without duplicates, but they
 * reuse one list object.
 */
package com.taldera.sdk

object GtPropertyStrVal {
    private val gtChannelSpecT = mutableListOf<Pair<String, Int>>()
    private val gtChannelSpecByteT = mutableListOf<Pair<String, Int>>()
    private val gtPropChannleSpecRspT = mutableListOf<Pair<String, Int>>()
    private val gtPropOperationModeRspT = mutableListOf<Pair<String, Int>>()
    private val gtPropEmergencyBeaconRspT = mutableListOf<Pair<String, Int>>()
    private val gtPropLedStateSetRspT = mutableListOf<Pair<String, Int>>()
    private val gtPropGeoRegionGetRspT = mutableListOf<Pair<String, Int>>()

    /**
     * Total width 5: a 4-wide freq_hz and a 1-wide flags.
     */
    fun populateGtChannelSpecT(): List<Pair<String, Int>> {
        gtChannelSpecT.clear()
        gtChannelSpecT.add(Pair("freq_hz", 4))
        gtChannelSpecT.add(Pair("flags", 1))
        return gtChannelSpecT
    }


    /**
     * Same total width 5 as populateGtChannelSpecT, with freq_hz split into four 1-wide entries
     * numbered 0 to 3. In both lists flags comes after 4 units of width.
     */
    fun populateGtChannelSpecByteT(): List<Pair<String, Int>> {
        gtChannelSpecByteT.clear()
        gtChannelSpecByteT.add(Pair("freq_hz_0", 1))
        gtChannelSpecByteT.add(Pair("freq_hz_1", 1))
        gtChannelSpecByteT.add(Pair("freq_hz_2", 1))
        gtChannelSpecByteT.add(Pair("freq_hz_3", 1))
        gtChannelSpecByteT.add(Pair("flags", 1))
        return gtChannelSpecByteT
    }


    /**
     * Total width 81: no_channel 1 plus spec 80.
     */
    fun populateGtPropChannleSpecRspT(): List<Pair<String, Int>> {
        gtPropChannleSpecRspT.clear()
        gtPropChannleSpecRspT.add(Pair("no_channel", 1))
        gtPropChannleSpecRspT.add(Pair("spec", 80))
        return gtPropChannleSpecRspT
    }


    /**
     * This list and the three after it each hold one 1-wide entry, so each has a total width of 1.
     */
    fun populateGtPropOperationModeRspT(): List<Pair<String, Int>> {
        gtPropOperationModeRspT.clear()
        gtPropOperationModeRspT.add(Pair("mode", 1))
        return gtPropOperationModeRspT
    }


    fun populateGtPropEmergencyBeaconRspT(): List<Pair<String, Int>> {
        gtPropEmergencyBeaconRspT.clear()
        gtPropEmergencyBeaconRspT.add(Pair("state", 1))
        return gtPropEmergencyBeaconRspT
    }


    fun populateGtPropLedStateSetRspT(): List<Pair<String, Int>> {
        gtPropLedStateSetRspT.clear()
        gtPropLedStateSetRspT.add(Pair("state", 1))
        return gtPropLedStateSetRspT
    }


    fun populateGtPropGeoRegionGetRspT(): List<Pair<String, Int>> {
        gtPropGeoRegionGetRspT.clear()
        gtPropGeoRegionGetRspT.add(Pair("region", 1))
        return gtPropGeoRegionGetRspT
    }
}
