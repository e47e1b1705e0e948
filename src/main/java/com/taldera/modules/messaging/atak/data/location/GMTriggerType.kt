package com.taldera.modules.messaging.atak.data.location

import com.taldera.modules.messaging.atak.protobuf.AtakDataType.PBATrigger

/**
 * Defines the trigger types for a geofence event.
 *
 * @constructor Creates a GMTriggerType with the given [pbType].
 */
enum class GMTriggerType(val pbType: PBATrigger) {
    ENTRY(PBATrigger.ENTRY),
    EXIT(PBATrigger.EXIT),
    BOTH(PBATrigger.BOTH);

    /**
     * Static method to retrieve the correct trigger type for the given [protoType].
     */
    companion object {
        /**
         * Matches on the wrapped proto value; throws NoSuchElementException if protoType
         * corresponds to none of ENTRY, EXIT or BOTH.
         */
        fun from(protoType: PBATrigger) = values().first { it.pbType == protoType }
    }
}
