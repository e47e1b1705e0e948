/*
 * Backhaul payload of user locations, pins and shapes; any list may be null.
 */
package com.taldera.modules.portal.backhaul

data class BackhaulRequest(
    val user_locations: List<UserLocationReq>?,
    val pins: List<PinReq>?,
    val shapes: List<ShapeReq>?
)
