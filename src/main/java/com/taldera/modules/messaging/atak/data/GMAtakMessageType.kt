/*
 * Pairs each app-level message type with its protocol buffer enum, and gives a separate integer
 * code through appType.
 */
package com.taldera.modules.messaging.atak.data

import com.taldera.modules.messaging.atak.protobuf.AtakDataType

/**
 *
 * These are the possible data message types, each tied to its protocol buffer message type
 *
 */
enum class GMAtakMessageType(val pbType: AtakDataType.PBAMessageType) {

    INDIVIDUAL_CHAT(AtakDataType.PBAMessageType.INDIVIDUAL_CHAT),
    ALL_CHAT(AtakDataType.PBAMessageType.ALL_CHAT),
    LOCATION_POINT(AtakDataType.PBAMessageType.LOCATION_POINT),
    MAP_POINT(AtakDataType.PBAMessageType.POINT),
    DRAWING_SHAPE(AtakDataType.PBAMessageType.DRAWING_SHAPE),
    ROUTE(AtakDataType.PBAMessageType.ROUTE),
    RINGS(AtakDataType.PBAMessageType.RINGS),
    CASEVAC(AtakDataType.PBAMessageType.CASEVAC),
    NINE_LINE(AtakDataType.PBAMessageType.NINE_LINE),
    BROADCAST_QR_DATA(AtakDataType.PBAMessageType.BROADCAST_QR_DATA),
    FREQUENCY_DATA(AtakDataType.PBAMessageType.FREQUENCY_DATA),
    GROUP_INVITATION(AtakDataType.PBAMessageType.GROUP_INVITATION),
    GROUP_UPDATE(AtakDataType.PBAMessageType.GROUP_UPDATE);

    companion object {

        /**
         * Finds the constant whose pbType matches. first throws NoSuchElementException if no
         * constant is paired with protoType.
         */
        fun from(protoType: AtakDataType.PBAMessageType): GMAtakMessageType {
            return values().first { it.pbType == protoType }
        }
    }
}

/**
 * The codes are not ordinal positions: MAP_POINT is the fourth constant but yields 10.
 * BROADCAST_QR_DATA, FREQUENCY_DATA, GROUP_INVITATION and GROUP_UPDATE fall to the else branch and
 * yield -1, so -1 marks a type without a code.
 */
fun GMAtakMessageType.appType(): Int {
    return when (this) {
        GMAtakMessageType.INDIVIDUAL_CHAT -> 0
        GMAtakMessageType.ALL_CHAT -> 1
        GMAtakMessageType.LOCATION_POINT -> 2
        GMAtakMessageType.MAP_POINT -> 10
        GMAtakMessageType.DRAWING_SHAPE -> 11
        GMAtakMessageType.ROUTE -> 12
        GMAtakMessageType.RINGS -> 13
        GMAtakMessageType.CASEVAC -> 14
        GMAtakMessageType.NINE_LINE -> 15
        else -> -1
    }
}
