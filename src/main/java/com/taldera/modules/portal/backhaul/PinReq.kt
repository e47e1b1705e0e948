package com.taldera.modules.portal.backhaul

data class PinReq(
    val id: String,
    val gid: String,
    val name: String,
    val type: String,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long,
    val callsign: String,
    val initials: String
) : MapObjectRequest() {
    // Uses the default object representation instead of the data class one
    override fun toString(): String {
        // Falls back to Any's class name and hash, so field values such as coordinates and
        // callsign stay out of the string.
        return super.toString()
    }
}
