/*
 * Holds integer codes that name device properties, plus enums whose value field carries each
 * setting's numeric code.
 */
package com.taldera.android.sdk.session.properties

/**
 * Provides the available property and subproperty codes, as well as
 * the [GTOperationMode] enum.
 */
object Properties {
    /**
     * The codes sit in three separate ranges: 0x00 to 0x04, 0x10 to 0x18, and 0xE0 to 0xF0.
     */
    const val PROP_C_SDK_VERSION = 0x00
    const val PROP_OPERATION_MODE = 0x01
    const val PROP_LED_STATE = 0x02
    const val PROP_EMERGENCY_BEACON = 0x03
    const val PROP_XCAP = 0x04
    const val PROP_POWER_BW = 0x10
    const val PROP_CHANNEL_SPEC = 0x11
    const val PROP_GEO_REGION = 0x12
    const val PROP_NETWORK_MODE = 0x18
    const val PROP_MAC_BITRATE = 0xE0
    const val PROP_NETWORK_FLOOD = 0xE8
    const val PROP_NETWORK_MACK_MODE = 0xF0

    /**
     * The device operation modes.
     */
    enum class GTOperationMode(val value: Int) {
        /**
         * Radio operation is turned off.
         */
        OFF(0x00),

        /**
         * The normal operating state.
         */
        NORMAL(0x01),

        /**
         * Relay mode.
         */
        RELAY(0x02)
    }

    /**
     * The values 0, 1 and 2 follow declaration order, so each value equals the constant's ordinal.
     */
    enum class RssiType(val value: Int) {
        NOISE(0), SIGNAL(1), LBT(2)
    }


    /**
     * The values run 0x00 to 0x0B in declaration order, so each value equals its ordinal; UNKNOWN
     * is 0 and INVALID has the largest value.
     */
    enum class GTGeoRegion(val value: Int) {
        UNKNOWN(0x00),
        NORTH_AMERICA(0x01),
        EUROPE(0x02),
        SOUTH_AFRICA(0x03),
        AUSTRALIA(0x04),
        NEW_ZEALAND(0x05),
        SINGAPORE(0x06),
        TAIWAN(0x07),
        JAPAN(0x08),
        SOUTH_KOREA(0x09),
        HONG_KONG(0x0A),
        INVALID(0x0B);
        // NOTE: Make sure "INVALID" is always last

        fun getRegionName(): String {
            // The when has no else branch, so it is exhaustive; a new region added without a name
            // here fails to compile.
            return when (this) {
                UNKNOWN -> "Unknown"
                NORTH_AMERICA -> "North America"
                EUROPE -> "Europe"
                SOUTH_AFRICA -> "South Africa"
                AUSTRALIA -> "Australia"
                NEW_ZEALAND -> "New Zealand"
                SINGAPORE -> "Singapore"
                TAIWAN -> "Taiwan"
                JAPAN -> "Japan"
                SOUTH_KOREA -> "South Korea"
                HONG_KONG -> "Hong Kong"
                INVALID -> "Invalid"
            }
        }
    }

    enum class GTOnOffState(val value: Int) {
        OFF(0x00),
        ON(0x01)
    }
}
