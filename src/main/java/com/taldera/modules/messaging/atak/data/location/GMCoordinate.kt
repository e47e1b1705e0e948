/*
 * Holds a latitude and longitude pair; toProtoCoordinate copies both into a new protobuf
 * coordinate, visible only within the module.
 */
package com.taldera.modules.messaging.atak.data.location

import com.taldera.modules.messaging.atak.protobuf.Location.PBCoordinate

class GMCoordinate(val latitude: Double, val longitude: Double) {

    internal fun toProtoCoordinate(): PBCoordinate {
        return PBCoordinate.newBuilder()
                .setLatitude(latitude)
                .setLongitude(longitude)
                .build()
    }
}
