package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.utils.ByteUtils
import java.util.Locale

/**
 * Class for containing information about the state of the taldeRa.
 */
class SystemErrorCodes internal constructor(errorValue: Int) {
    /**
     * Whether the taldeRa is experiencing internal backend troubles
     **/
    var isBackendBad: Boolean = false
        private set
    /**
     * Whether the taldeRa is encountering issues with its ability to transmit messages
     **/
    var isTxBad: Boolean = false
        private set
    /**
     * Whether the taldeRa is detecting any issues with its antenna connection
     **/
    var isAntennaBad: Boolean = false
        private set
    /**
     * Whether the taldeRa is encountering issues with its flash memory
     **/
    var isFlashBad: Boolean = false
        private set
    /**
     * Whether the taldeRa is encountering issues with the Bluetooth Low Energy radio
     **/
    var isBleBad: Boolean = false
        private set
    /**
     * Whether the taldeRa is reporting that its system temperature is too high
     */
    var isSystemTooHot: Boolean = false
        private set
    /**
     * Whether the taldeRa is reporting that it has thermally throttled
     */
    var hasThermalThrottled: Boolean = false
        private set

    /**
     * Convenience getter to determine if any errors exist.
     *
     * @return true if any errors exist else false.
     */
    val hasError: Boolean
        get() = this.isBackendBad || this.isTxBad || this.isAntennaBad || this.isFlashBad || this.isBleBad || this.isSystemTooHot || this.hasThermalThrottled

    init {
        // Flags use bit indices 0 to 6 only. Bit 7 and higher bits are never read, so a
        // sign-extended negative byte yields the same flags as its unsigned value.
        isBackendBad = ByteUtils.hasActiveBit(errorValue, 0)
        isTxBad = ByteUtils.hasActiveBit(errorValue, 1)
        isAntennaBad = ByteUtils.hasActiveBit(errorValue, 2)
        isFlashBad = ByteUtils.hasActiveBit(errorValue, 3)
        isBleBad = ByteUtils.hasActiveBit(errorValue, 4)
        isSystemTooHot = ByteUtils.hasActiveBit(errorValue, 5)
        hasThermalThrottled = ByteUtils.hasActiveBit(errorValue, 6)
    }

    override fun toString(): String {
        // Locale.US keeps the text the same whatever the default locale is.
        return String.format(Locale.US, "isBackendBad: %b isTxBad: %b isAntennaBad: %b " +
                "isFlashBad: %b isBleBad: %b isSystemTooHot: %b hasThermalThrottled: %b",
                isBackendBad, isTxBad, isAntennaBad, isFlashBad, isBleBad, isSystemTooHot, hasThermalThrottled)
    }
}
