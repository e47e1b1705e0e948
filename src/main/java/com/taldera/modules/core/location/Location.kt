/*
 * Describes a location record: sender and receiver GIDs, call sign, read-only position and
 * timestamp, and mutable frequency, RSSI and hop count.
 */
package com.taldera.modules.core.location

interface Location {
    var senderGid: Long
    var receiverGid: Long
    var callSign: String
    val latitude: Double
    val longitude: Double
    val altitude: Double
    val timestamp: Long
    var frequency: Int
    var rssi: Int
    var hopCount: Int
}
