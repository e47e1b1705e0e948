package com.taldera.modules.messaging.atak.data.frequency

import com.taldera.modules.messaging.atak.protobuf.DataType
import com.taldera.modules.messaging.atak.protobuf.DataType.PBBandwidthType

/**
 * Defines the bandwidth types used for active frequencies.
 *
 * @constructor Instantiates a bandwidth type for the given [pbType].
 */
enum class GMBandwidthType(val pbType: DataType.PBBandwidthType) {
    BW_4_84KHZ(PBBandwidthType.BW_4_84KHZ),
    BW_7_28KHZ(PBBandwidthType.BW_7_28KHZ),
    BW_11_80KHZ(PBBandwidthType.BW_11_80KHZ);

    /**
     * Static method that will return the bandwidth type for the given [protoType].
     */
    companion object {
        /**
         * Searches the entries for the one wrapping protoType; throws NoSuchElementException when
         * a proto value has no matching entry.
         */
        fun from(protoType: PBBandwidthType) = values().first { it.pbType == protoType }
    }
}
