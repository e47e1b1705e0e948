package com.taldera.modules.messaging.atak.data.location

import com.taldera.modules.messaging.atak.GMBufferTransformable
import com.taldera.modules.messaging.atak.protobuf.AtakLocation.PBAGeoFenceMessageData

/**
 * Geofence is a virtual boundary around a geographic area that triggers notifications when
 * a device enters, exits, or moves within a specified area.
 */
class GMGeofence(
    /** [GMTriggerType] */
    val trigger: GMTriggerType,
    /** [GMMonitoredType] */
    val monitoredType: GMMonitoredType,
    /** Should elevation be monitored for this tracked entity. */
    val elevationMonitored: Boolean,
    /** Range of the geofence monitoring in Kilometers. */
    val rangeInKm: Int,
    /** Minimum elevation to monitor. */
    val minElevation: Int,
    /** Maximum elevation to monitor. */
    val maxElevation: Int
) : GMBufferTransformable<PBAGeoFenceMessageData> {

    /**
     * Writes every field. The enums are stored as their wrapped proto values, so from() can map
     * them back unchanged.
     */
    override fun toProtocolBuffer(): PBAGeoFenceMessageData {
        return PBAGeoFenceMessageData.newBuilder()
                .setTrigger(trigger.pbType)
                .setMonitoredType(monitoredType.pbType)
                .setElevationMonitored(elevationMonitored)
                .setRangeKm(rangeInKm)
                .setMinElevation(minElevation)
                .setMaxElevation(maxElevation)
                .build()
    }

    companion object {

        /**
         * Inverse of toProtocolBuffer. The trigger and monitored lookups throw
         * NoSuchElementException for proto values without a matching entry. Range and elevations
         * are copied as they are.
         */
        fun from(protoGeoFence: PBAGeoFenceMessageData): GMGeofence {
            return with(protoGeoFence) {
                GMGeofence(
                    trigger = GMTriggerType.from(trigger),
                    monitoredType = GMMonitoredType.from(monitoredType),
                    elevationMonitored = elevationMonitored,
                    rangeInKm = rangeKm,
                    minElevation = minElevation,
                    maxElevation = maxElevation)
            }
        }
    }
}
