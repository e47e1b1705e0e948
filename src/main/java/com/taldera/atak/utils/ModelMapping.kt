package com.taldera.atak.utils

import com.atakmap.coremap.maps.coords.GeoPoint
import com.taldera.modules.messaging.atak.data.location.GMCoordinate

/**
 * Maps list of [GeoPoint]s to list of [GMCoordinate] objects.
 */
fun geoPointsToCoordinates(geoPoints: List<GeoPoint>): List<GMCoordinate> {
    // Only latitude and longitude are copied; list order and size are kept.
    return geoPoints.map {
        GMCoordinate(
            latitude = it.latitude,
            longitude = it.longitude
        )
    }
}

/**
 * Maps list of [GMCoordinate] to list of [GeoPoint] objects.
 */
fun coordinatesToGeoPoints(coordinates: List<GMCoordinate>): List<GeoPoint> {
    return coordinates.map {
        // Built from latitude and longitude alone, so a round trip keeps nothing else.
        GeoPoint(it.latitude, it.longitude)
    }
}
