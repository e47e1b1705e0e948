/*
 * Wraps each protobuf power level in a Kotlin enum; pbType converts out and from converts back.
 */
package com.taldera.modules.messaging.atak.data.frequency

import com.taldera.modules.messaging.atak.protobuf.DataType.PBPowerType

enum class GMPowerType(val pbType: PBPowerType) {
    HALF_WATT(PBPowerType.HALF_WATT),
    ONE_WATT(PBPowerType.ONE_WATT),
    TWO_WATT(PBPowerType.TWO_WATT),
    FOUR_WATT(PBPowerType.FOUR_WATT),
    FIVE_WATT(PBPowerType.FIVE_WATT);

    companion object {
        /**
         * Throws NoSuchElementException when no constant wraps protoType.
         */
        fun from(protoType: PBPowerType) = values().first { it.pbType == protoType }
    }
}
