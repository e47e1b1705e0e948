/*
 * Pairs each monitored-entity category with its protobuf counterpart; pbType converts out and from
 * converts back.
 */
package com.taldera.modules.messaging.atak.data.location

import com.taldera.modules.messaging.atak.protobuf.AtakDataType.PBAMonitoredTypes

enum class GMMonitoredType(val pbType: PBAMonitoredTypes) {
    TAK_USERS(PBAMonitoredTypes.TAK_USERS),
    FRIENDLY(PBAMonitoredTypes.FRIENDLY),
    HOSTILE(PBAMonitoredTypes.HOSTILE),
    CUSTOM(PBAMonitoredTypes.CUSTOM),
    ALL(PBAMonitoredTypes.ALL);

    companion object {
        /**
         * Linear search; throws NoSuchElementException for an unmatched value.
         */
        fun from(protoType: PBAMonitoredTypes) = values().first { it.pbType == protoType }
    }
}
