/*
 * Decodes one device alert from a two-byte header plus separate payload arrays into typed,
 * nullable results. The constructor reads rawData[1] as a bitmask of alert kinds still pending and
 * rawData[0] as a bitmask of kinds present in this message. For each presence bit that is set, it
 * calls the matching private extractor, and each extractor fills one property. The alertResults
 * array is shared: back pressure, operation mode and emergency beacon each read their own fixed
 * offset from it. The internal flags tell package callers what is still pending, and toString
 * renders whatever was filled.
 */
package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.alert.AntennaQuality
import com.taldera.android.sdk.alert.SendMessageNack
import com.taldera.android.sdk.extensions.toBoolean
import com.taldera.android.sdk.extensions.toUInt
import com.taldera.android.sdk.utils.ByteUtils

class DeviceAlertData(
        rawData: ByteArray,
        alertResults: ByteArray,
        jammedChannel: ByteArray,
        dropMsg: ByteArray,
        antennaQuality: ByteArray
) {

    // region -- Public Properties
    var backPressure: BackPressure? = null
        private set
    var operationMode: OperationModeStatus? = null
        private set
    var emergencyBeacon: EmergencyBeaconMessageStatus? = null
        private set
    /**
     * Each list stays null when its presence bit is clear, and becomes an empty list when the bit
     * is set but the matching payload array is empty.
     */
    var jammedChannels: MutableList<JammedChannel>? = null
        private set
    var droppedMessages: MutableList<DroppedMessage>? = null
        private set
    var antennaQualities: MutableList<AntennaQualityReading>? = null
        private set
    // endregion

    // region -- Internal Properties
    internal val hasJammedChannelsRemaining: Boolean
    internal val hasBackPressureRemaining: Boolean
    internal val hasDroppedMessagesRemaining: Boolean
    internal val hasAntennaQualityRemaining: Boolean
    internal val hasOperationModeRemaining: Boolean
    internal val hasEmergencyBeaconMessageRemaining: Boolean
    /**
     * True when any of the six pending flags is set; bit 6, the invalid-alert bit, is not part of
     * it because the constructor throws when that bit is set.
     */
    internal val hasAlertsRemaining: Boolean
        get() {
            return hasJammedChannelsRemaining || hasBackPressureRemaining || hasDroppedMessagesRemaining ||
                    hasAntennaQualityRemaining || hasEmergencyBeaconMessageRemaining || hasOperationModeRemaining
        }
    // endregion

    // region -- Init
    init {
        // Look at next Byte and Determine if this alert has any remaining data
        val remainingAlertsByte = rawData[1]
        // Bits 0 through 5 of rawData[1], as tested by hasActiveBit, map in order to jammed
        // channels, back pressure, dropped messages, antenna quality, operation mode and emergency
        // beacon; the presence bits in rawData[0] use the same order.
        hasJammedChannelsRemaining = ByteUtils.hasActiveBit(remainingAlertsByte, 0)
        hasBackPressureRemaining = ByteUtils.hasActiveBit(remainingAlertsByte, 1)
        hasDroppedMessagesRemaining = ByteUtils.hasActiveBit(remainingAlertsByte, 2)
        hasAntennaQualityRemaining = ByteUtils.hasActiveBit(remainingAlertsByte, 3)
        hasOperationModeRemaining = ByteUtils.hasActiveBit(remainingAlertsByte, 4)
        hasEmergencyBeaconMessageRemaining = ByteUtils.hasActiveBit(remainingAlertsByte, 5)

        val invalidAlertAlertBit = ByteUtils.hasActiveBit(remainingAlertsByte, 6)
        // This check runs before any payload is parsed, so an alert flagged invalid never fills a
        // property and construction fails with IllegalArgumentException.
        if (invalidAlertAlertBit) {
            throw IllegalArgumentException("Received invalid alert")
        }

        // Look at first Byte and determine if any of these alerts are present
        val alertDataByte = rawData[0]
        if (ByteUtils.hasActiveBit(alertDataByte, 0)) {
            extractJammedChannels(jammedChannel)
        }

        if (ByteUtils.hasActiveBit(alertDataByte, 1)) {
            // Back pressure, operation mode and emergency beacon all read from alertResults, at
            // offsets 1 to 2, 3 and 4 respectively; byte 0 of alertResults is not read by this
            // class.
            extractBackPressure(alertResults)
        }

        if (ByteUtils.hasActiveBit(alertDataByte, 2)) {
            extractDroppedMessages(dropMsg)
        }

        if (ByteUtils.hasActiveBit(alertDataByte, 3)) {
            extractAntennaQuality(antennaQuality)
        }

        if (ByteUtils.hasActiveBit(alertDataByte, 4)) {
            extractOperationMode(alertResults)
        }

        if (ByteUtils.hasActiveBit(alertDataByte, 5)) {
            extractEmeregencyBeacon(alertResults)
        }
    }
    // endregion

    // region -- Private Methods
    // Each entry is 2 bytes: channel id, rssi
    private fun extractJammedChannels(data: ByteArray) {
        // Walks the array two bytes at a time, so a 4-byte array [c1, r1, c2, r2] gives two
        // entries; the length is expected to be even because every step reads data[a + 1], and
        // rssi uses plain toInt while the channel id goes through toUInt.
        val size = data.size
        jammedChannels = ArrayList(size / 2)
        var a = 0
        while (a < size) {
            jammedChannels!!.add(
                    JammedChannel(
                            data[a].toUInt(),
                            data[a + 1].toInt()))
            a += 2
        }
    }

    private fun extractBackPressure(data: ByteArray) {
        // data[1] is turned into the flag with toBoolean and data[2] becomes the pacing value.
        val hasBackPressure = data[1].toBoolean()
        val backPressure = data[2]
        this.backPressure = BackPressure(hasBackPressure, backPressure.toUInt())
    }

    private fun extractOperationMode(data: ByteArray) {
        operationMode = OperationModeStatus(data[3].toUInt())
    }

    private fun extractEmeregencyBeacon(data: ByteArray) {
        emergencyBeacon = EmergencyBeaconMessageStatus(data[4].toUInt())
    }

    // Each entry is 3 bytes: reason, 2-byte message id
    private fun extractDroppedMessages(data: ByteArray) {
        // A 6-byte array yields entries starting at offsets 0 and 3; the two id bytes are taken
        // with safeSubData and stored as a hex string, not as a number.
        val size = data.size
        droppedMessages = ArrayList(size / 3)
        var a = 0
        while (a < size) {
            val reason = data[a]
            val messageId = ByteUtils.safeSubData(data, a + 1, 2)
            droppedMessages!!.add(
                    DroppedMessage(reason.toUInt(), ByteUtils.bytesToHexString(messageId)))
            a += 3
        }
    }

    // Each entry is 3 bytes: quality, 2-byte message id
    private fun extractAntennaQuality(data: ByteArray) {
        // Same 3-byte stepping as the dropped-message parser, with the first byte of each entry
        // kept as the quality value.
        val size = data.size
        antennaQualities = ArrayList(size / 3)
        var a = 0
        while (a < size) {
            val quality = data[a]
            val messageId = ByteUtils.safeSubData(data, a + 1, 2)
            antennaQualities!!.add(
                    AntennaQualityReading(quality.toUInt(), ByteUtils.bytesToHexString(messageId)))
            a += 3
        }
    }
    // endregion



    // region -- toString
    override fun toString(): String {
        // Sections appear in a fixed order whatever bits were set, and a section is left out when
        // its property is null or, for lists, empty.
        return buildString {
            if (jammedChannels != null && jammedChannels!!.isNotEmpty()) {
                append("Jammed Channels")
                append("\n")
                for (jammedChannel in jammedChannels!!) {
                    append(jammedChannel.toString())
                    append("\n")
                }
            }
            if (backPressure != null) {
                append("Back Pressure")
                append("\n")
                append(backPressure.toString())
                append("\n\n")
            }
            if (droppedMessages != null && droppedMessages!!.isNotEmpty()) {
                append("Dropped Messages")
                append("\n")
                for (droppedMessage in droppedMessages!!) {
                    append(droppedMessage.toString())
                    append("\n")
                }
            }
            if (antennaQualities != null && antennaQualities!!.isNotEmpty()) {
                append("Antenna Quality")
                append("\n")
                // Only the first antenna reading is printed even when several were parsed;
                // trimToSize only shrinks the builder's capacity.
                append(antennaQualities!![0].toString()).trimToSize()
                append("\n")
            }
            if (operationMode != null) {
                append("Operation Mode")
                // No separator follows the heading because the status strings for known values
                // begin with " is ", so operation mode 1 prints as "Operation Mode is NORMAL".
                append(operationMode.toString()).trimToSize()
                append("\n")
            }
            if (emergencyBeacon != null) {
                append("Emergency Beacon State")
                append(emergencyBeacon.toString()).trimToSize()
                append("\n")
            }
        }
    }
    // endregion

    // region -- Sub Classes
    data class JammedChannel(val channelId: Int, val rssi: Int) {

        override fun toString(): String {
            return "$channelId : $rssi"
        }
    }

    data class BackPressure(val hasBackPressure: Boolean, val backPressurePacing: Int) {

        override fun toString(): String {
            return "Has back pressure: $hasBackPressure with pacing: $backPressurePacing"
        }
    }

    data class DroppedMessage(val reason: Int, val messageId: String) {

        override fun toString(): String {
            // The reason is narrowed with toUByte before the lookup, so only its low 8 bits reach
            // getSendMessageNack.
            return "$messageId : ${SendMessageNack.getSendMessageNack(reason.toUByte())}"
        }
    }

    data class AntennaQualityReading(val quality: Int, val messageId: String) {

        override fun toString(): String {
            // Here the quality is narrowed with toByte, a signed byte, unlike the toUByte used for
            // dropped messages.
            return "$messageId : ${AntennaQuality.getAntennaQuality(quality.toByte())}"
        }
    }

    data class OperationModeStatus(val operationMode: Int) {

        override fun toString(): String {
            // Values 0, 1 and 2 map to OFF, NORMAL and RELAY; any other value prints as the bare
            // number.
            return when (operationMode) {
                0 -> " is ${"OFF"}"
                1 -> " is ${"NORMAL"}"
                2 -> " is ${"RELAY"}"
                else -> "$operationMode"
            }
        }
    }

    data class EmergencyBeaconMessageStatus(val state: Int) {
        override fun toString(): String {
            return when (state) {
                0 -> " is OFF"
                1 -> " is ON"
                else -> "is $state"
            }
        }
    }
    // endregion
}
