/*
 * Carries one user's position fix as a MapObjectRequest; all seven fields are required, and none
 * has a default.
 */
package com.taldera.modules.portal.backhaul

data class UserLocationReq(
        val gid: String,
        val latitude: Double,
        val longitude: Double,
        val timestamp: Long,
        val accuracy: Int,
        val initials: String,
        val callsign: String
) : MapObjectRequest()
