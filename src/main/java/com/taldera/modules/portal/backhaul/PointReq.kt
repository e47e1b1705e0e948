/*
 * Holds one latitude and longitude pair as doubles.
 */
package com.taldera.modules.portal.backhaul

data class PointReq(
    val latitude: Double,
    val longitude: Double
)
