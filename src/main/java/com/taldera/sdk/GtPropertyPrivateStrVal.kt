/*
 * Holds two RSSI record layouts as ordered name and width lists. Each populate function clears its
 * private list, appends the entries and returns that same list.
 */
package com.taldera.sdk

object GtPropertyPrivateStrVal {
    private val gtRssiReported = mutableListOf<Pair<String, Int>>()
    private val gtPropRssiRsp = mutableListOf<Pair<String, Int>>()

    /**
     * Three 1-wide entries, total width 3.
     */
    fun populateGtRssiReported(): List<Pair<String, Int>> {
        gtRssiReported.clear()
        gtRssiReported.add(Pair("rssi_avg", 1))
        gtRssiReported.add(Pair("rssi_min", 1))
        gtRssiReported.add(Pair("rssi_max", 1))
        return gtRssiReported
    }


    /**
     * Total width 194: type 1, no_channel 1 and rssi 192.
     */
    fun populateGtPropRssiRsp(): List<Pair<String, Int>> {
        gtPropRssiRsp.clear()
        gtPropRssiRsp.add(Pair("type", 1))
        gtPropRssiRsp.add(Pair("no_channel", 1))
        gtPropRssiRsp.add(Pair("rssi", 192))
        return gtPropRssiRsp
    }
}
