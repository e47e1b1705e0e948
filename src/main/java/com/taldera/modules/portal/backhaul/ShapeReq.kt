/*
 * Carries one map shape as a MapObjectRequest. Geofence, points and circle geometry default to
 * null, so each shape sends only the fields its type needs.
 */
package com.taldera.modules.portal.backhaul

data class ShapeReq(
        val id: String,
        val gid: String,
        val name: String,
        val type: String,
        val color: String,
        val geofence: Int? = null,
        val points: List<PointReq>? = null,
        val timestamp: Long,
        val radius: Double? = null,
        val center_latitude: Double? = null,
        val center_longitude: Double? = null,
        val callsign: String,
        val initials: String
) : MapObjectRequest()
