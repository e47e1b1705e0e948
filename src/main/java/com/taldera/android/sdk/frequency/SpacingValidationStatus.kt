/*
 * Possible outcomes of a spacing validation. TooClose and NotOptimal carry a channel list, and
 * ChannelError carries a message.
 */
package com.taldera.android.sdk.frequency

sealed class SpacingValidationStatus {

    object Empty : SpacingValidationStatus()

    object Valid : SpacingValidationStatus()

    data class TooClose(val channels: List<GTFrequencyChannel>) : SpacingValidationStatus()

    data class NotOptimal(val channels: List<GTFrequencyChannel>) : SpacingValidationStatus()

    data class ChannelError(val message: String) : SpacingValidationStatus()
}
