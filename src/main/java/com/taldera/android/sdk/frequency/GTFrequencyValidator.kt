package com.taldera.android.sdk.frequency

import android.util.SparseBooleanArray
import java.util.Locale

/**
 * Used for validating frequencies for suitability on the devices
 */
object GTFrequencyValidator {

    /**
     * Both bands are inclusive at each end, so 142000000 Hz and 480000000 Hz are valid while
     * 141999999 Hz and 480000001 Hz are not.
     */
    private const val LOW_BAND_FREQUENCY_MIN_HZ = 142000000
    private const val LOW_BAND_FREQUENCY_MAX_HZ = 175000000
    private const val HIGH_BAND_FREQUENCY_MIN_HZ = 445000000
    private const val HIGH_BAND_FREQUENCY_MAX_HZ = 480000000
    private const val MIN_FREQUENCY_SEPARATION = 12500
    /**
     * The total cap equals MAX_CONTROL_CHANNELS + MAX_DATA_CHANNEL_COUNT (3 + 13 = 16).
     */
    private const val MAX_FREQUENCY_LIST_SIZE = 16
    private const val MIN_FREQUENCY_LIST_SIZE = 2

    const val MAX_CONTROL_CHANNELS = 3
    const val MAX_DATA_CHANNEL_COUNT = 13

    /**
     * Result codes returned by isFrequencyListLengthValid; 0 means another channel of the asked
     * kind still fits.
     */
    const val CONTROL_CHANNEL_SIZE_INVALID = 1
    const val DATA_CHANNEL_SIZE_INVALID = 2
    const val VALID_FREQUENCY_LIST_SIZE = 0

    /**
     * Hz values in neither band, such as 300000000, are rejected.
     */
    fun isValidFrequency(frequencyHz: Int): Boolean =
            isValidHighBandFrequency(frequencyHz) || isValidLowBandFrequency(frequencyHz)

    /**
     * Returns null when the set passes, an exception with isWarning true when only the spacing is
     * non-standard, and an exception with isWarning false for any hard failure. The result is
     * returned, not thrown.
     */
    @Deprecated("To be replaced in favor of validateFrequencyChannels()")
    fun isValidFrequencySelectionForPro(frequencyChannelsList: List<GTFrequencyChannel>,
                                         bandwidth: GTBandwidth)
            : GTInvalidFrequencyChannelException? {
        // An empty list gets the control/data message rather than the minimum-size message, though
        // both checks would reject it.
        if (frequencyChannelsList.isEmpty()) {
            return GTInvalidFrequencyChannelException("Frequency set is required to have at least one Data and one Control channel", false)
        }

        //Check to see if we have a supported number of channels
        if (frequencyChannelsList.size < MIN_FREQUENCY_LIST_SIZE) {
            return GTInvalidFrequencyChannelException(String.format(Locale.US,
                    "FrequencyChannelsList has less than the minimum required amount of frequencies. MIN: %d",
                    MIN_FREQUENCY_LIST_SIZE), false)
        }
        if (frequencyChannelsList.size > MAX_FREQUENCY_LIST_SIZE) {
            return GTInvalidFrequencyChannelException(String.format(Locale.US,
                    "FrequencyChannelsList has more than the maximum amount of allowed frequencies. MAX: %d",
                    MAX_FREQUENCY_LIST_SIZE), false)
        }

        val controlChannelsList = mutableListOf<GTFrequencyChannel>()
        val dataChannelsList = mutableListOf<GTFrequencyChannel>()

        //Separate the channels into two lists
        for (frequencyChannel in frequencyChannelsList) {
            if (frequencyChannel.isControlChannel) {
                controlChannelsList.add(frequencyChannel);
            } else {
                dataChannelsList.add(frequencyChannel);
            }
        }

        //If we have empty lists, return an error
        if (controlChannelsList.isEmpty() || dataChannelsList.isEmpty()) {
            // Size limits alone are not enough, because a list of two control channels passes them
            // and still has no data channel.
            return GTInvalidFrequencyChannelException("Frequency set is required to have at least one Data and one Control channel", false)
        }

        //Check to see if we have a valid number of control/data channels
        if (controlChannelsList.size > MAX_CONTROL_CHANNELS) {
            return GTInvalidFrequencyChannelException("A minimum of 1 and a maximum of 3 control channels are allowed!", false)
        }
        if (dataChannelsList.size > MAX_DATA_CHANNEL_COUNT) {
            return GTInvalidFrequencyChannelException("A minimum of 1 and a maximum of 13 data channels are allowed!", false)
        }

        var warningException: GTInvalidFrequencyChannelException? = null
        // Only neighbours in sorted order are compared, so each channel is checked against the
        // next one rather than against every other channel.
        val sortedFrequencyChannelsList = frequencyChannelsList.sorted()

        //Check to see if control and data are the same frequency and if that frequency already exists
        val controlDataFrequencySet = SparseBooleanArray()

        //Go through the list and check to see if we are separated by the appropriate amount. If not, return an error.
        for (frequencyChannelIndex in 0..sortedFrequencyChannelsList.size - 2) {
            val firstFrequencyChannel = sortedFrequencyChannelsList[frequencyChannelIndex]

            //Check if the frequency channel is valid
            if (!firstFrequencyChannel.isValid) {
                return GTInvalidFrequencyChannelException(String.format(Locale.US,
                        "Invalid Frequency Found: %.5f MHz", firstFrequencyChannel.frequencyMhz), false)
            }

            val frequencySeparation = bandwidth.spacing
            val secondFrequencyChannel = sortedFrequencyChannelsList[frequencyChannelIndex + 1]

            //Skip non-matching channels
            val identicalControlDataChannels = (firstFrequencyChannel.isControlChannel == secondFrequencyChannel.isControlChannel)

            //Check for identical channels that are control/data across devices
            if (!identicalControlDataChannels) {
                // A control and a data channel may share one frequency as a pair. A second pair on
                // the same Hz is rejected, and spacing is not measured inside the pair.
                if (firstFrequencyChannel.frequencyHz == secondFrequencyChannel.frequencyHz) {
                    //Check if the selected control/data channels are already used for a control/data channel across devices
                    if (controlDataFrequencySet[firstFrequencyChannel.frequencyHz]) {
                        return GTInvalidFrequencyChannelException(String.format(Locale.US,
                                "Frequency %.5f MHz already exists as a control and data channel pair.",
                                firstFrequencyChannel.frequencyMhz), false)
                    }

                    //If not, add it to the list for checking
                    controlDataFrequencySet.put(firstFrequencyChannel.frequencyHz, true)

                    //Skip the spacing check here, since we do not care about spacing between a control channel and a data channel
                    continue
                }
            }

            // Frequencies are at most 480000000, so the difference cannot overflow Int.
            val frequencySeparationHz = Math.abs(firstFrequencyChannel.frequencyHz - secondFrequencyChannel.frequencyHz)

            //If there is not enough separation between the two frequencies, return an error
            if (frequencySeparationHz < frequencySeparation) {
                // A hard error returns at once, even if a warning was recorded for an earlier
                // pair.
                return GTInvalidFrequencyChannelException(String.format(Locale.US,
                        "Frequencies %.5f MHz and %.5f MHz are too close together. They should be %.5f MHz apart.",
                        firstFrequencyChannel.frequencyMhz,
                        secondFrequencyChannel.frequencyMhz,
                        GTFrequencyChannel.convertHzToMhz(frequencySeparation)), false)
            } else {

                //Check to see if the channels are non-standard
                if (frequencySeparationHz % frequencySeparation != 0) {
                    // With a spacing of 12500, channels 20000 Hz apart pass the minimum, but 20000
                    // % 12500 = 7500, so they draw this warning. The loop keeps going, and a later
                    // non-standard pair replaces the stored warning.
                    warningException = GTInvalidFrequencyChannelException(String.format(Locale.US,
                            "Frequencies %.5f MHz and %.5f MHz are non-standard. They should be %.5f MHz apart for optimal performance.",
                            firstFrequencyChannel.frequencyMhz,
                            secondFrequencyChannel.frequencyMhz,
                            GTFrequencyChannel.convertHzToMhz(frequencySeparation)),
                            true)
                }
            }
        }

        // Null here means every compared pair was valid and evenly spaced.
        return warningException
    }

    /**
     * Validates frequency channels with pass/fail scenarios first, then suggestions.
     *
     * For Pro devices - this will be the starting place for validation.
     *
     * @param frequencyChannelsList List of channels from user
     * @param bandwidth Bandwidth from user. This is needed to validate frequency spacing.
     * TooClose when two channels are closer than the bandwidth spacing
     * NotOptimal when their separation is not a multiple of the bandwidth spacing
     *
     * @see validateFrequencyChannelSpacing for just channel spacing
     * @return spacing validation result including various cases if needed
     */
    fun validateFrequencyChannels(frequencyChannelsList: List<GTFrequencyChannel>,
                                  bandwidth: GTBandwidth): SpacingValidationStatus {

        // Empty gets its own status, so callers can tell an unset list from an invalid one.
        if (frequencyChannelsList.isEmpty()) {
            return SpacingValidationStatus.Empty
        }

        //Check to see if we have a supported number of channels
        if (frequencyChannelsList.size < MIN_FREQUENCY_LIST_SIZE) {
            return SpacingValidationStatus.ChannelError(String.format(Locale.US,
                    "FrequencyChannelsList has less than the minimum required amount of frequencies. MIN: %d",
                    MIN_FREQUENCY_LIST_SIZE))
        }
        if (frequencyChannelsList.size > MAX_FREQUENCY_LIST_SIZE) {
            return SpacingValidationStatus.ChannelError(String.format(Locale.US,
                    "FrequencyChannelsList has more than the maximum amount of allowed frequencies. MAX: %d",
                    MAX_FREQUENCY_LIST_SIZE))
        }

        val controlChannelsList = mutableListOf<GTFrequencyChannel>()
        val dataChannelsList = mutableListOf<GTFrequencyChannel>()

        //Separate the channels into two lists
        for (frequencyChannel in frequencyChannelsList) {
            if (frequencyChannel.isControlChannel) {
                controlChannelsList.add(frequencyChannel);
            } else {
                dataChannelsList.add(frequencyChannel);
            }
        }

        //If we have empty lists, return an error
        if (controlChannelsList.isEmpty() || dataChannelsList.isEmpty()) {
            return SpacingValidationStatus.ChannelError("Frequency set is required to have at " +
                    "least one Data and one Control channel")
        }
        //Check to see if we have a valid number of control/data channels
        if (controlChannelsList.size > MAX_CONTROL_CHANNELS) {
            return SpacingValidationStatus.ChannelError("A minimum of 1 and a maximum of 3 " +
                    "control channels are allowed!")
        }
        if (dataChannelsList.size > MAX_DATA_CHANNEL_COUNT) {
            return SpacingValidationStatus.ChannelError("A minimum of 1 and a maximum of 13 " +
                    "data channels are allowed!")
        }

        //return variable
        var returnedValidationStatus: SpacingValidationStatus? = null

        //sort incoming channels for which is current and which we'll check against
        val currentFrequencyChannelList = frequencyChannelsList.sorted()

        //Check to see if control and data are the same frequency and if that frequency already exists
        val controlDataFrequencySet = SparseBooleanArray()

        //Go through the list and check to see if we are separated by the appropriate amount. If not, return an error.
        for (frequencyChannelIndex in 0..currentFrequencyChannelList.size - 2) {
            val firstFrequencyChannel = currentFrequencyChannelList[frequencyChannelIndex]

            //Check if the frequency channel is valid
            if (!firstFrequencyChannel.isValid) {
                return SpacingValidationStatus.ChannelError(String.format(Locale.US,
                        "Invalid Frequency Found: %.5f MHz", firstFrequencyChannel.frequencyMhz))
            }

            // The spacing comes from the bandwidth, so the same list can pass under one bandwidth
            // and be TooClose under another.
            val frequencySeparation = bandwidth.spacing
            val secondFrequencyChannel = currentFrequencyChannelList[frequencyChannelIndex + 1]

            //Skip non-matching channels
            val identicalControlDataChannels = (firstFrequencyChannel.isControlChannel == secondFrequencyChannel.isControlChannel)

            //Check for identical channels that are control/data across devices
            if (!identicalControlDataChannels) {
                if (firstFrequencyChannel.frequencyHz == secondFrequencyChannel.frequencyHz) {
                    //Check if the selected control/data channels are already used for a control/data channel across devices
                    if (controlDataFrequencySet[firstFrequencyChannel.frequencyHz]) {
                        return SpacingValidationStatus.ChannelError(String.format(Locale.US,
                                "Frequency %.5f MHz already exists as a control and data channel pair.",
                                firstFrequencyChannel.frequencyMhz))
                    }

                    //If not, add it to the list for checking
                    controlDataFrequencySet.put(firstFrequencyChannel.frequencyHz, true)

                    //Skip the spacing check here, since we do not care about spacing between a control channel and a data channel
                    continue
                }
            }
            // Same-type neighbours, and control/data neighbours on different Hz, both reach this
            // check.
            val frequencySeparationHz = Math.abs(firstFrequencyChannel.frequencyHz - secondFrequencyChannel.frequencyHz)

            if (frequencySeparationHz < frequencySeparation) {
                return SpacingValidationStatus.TooClose(
                        listOf(firstFrequencyChannel,
                                secondFrequencyChannel))

            } else if (frequencySeparationHz % frequencySeparation != 0) {
                // NotOptimal does not stop the loop. A later TooClose or ChannelError still wins,
                // and only the last NotOptimal pair is kept.
                returnedValidationStatus = SpacingValidationStatus.NotOptimal(
                        listOf(firstFrequencyChannel,
                                secondFrequencyChannel))

            }
        }

        // Valid is returned only when no pair set a status.
        return returnedValidationStatus ?: SpacingValidationStatus.Valid
    }

    /**
     * Validates the spacing in the incoming list to check if they are "two close together"
     * which would mean incoming frequency data on this device would be distorted.
     *
     * @param bandwidth selected bandwidth that these channels are configured to
     *
     * @see SpacingValidationStatus
     * @see GTBandwidth to get current bandwidth
     * @return Valid or an invalid Spacing validation status for a non usable list
     */
    fun validateFrequencyChannelSpacing(frequencyChannelsList: List<GTFrequencyChannel>,
                          bandwidth: GTBandwidth): SpacingValidationStatus {

        //return variable
        var returnedValidationStatus: SpacingValidationStatus? = null

        //sort incoming channels for which is current and which we'll check against
        val currentFrequencyChannelList = frequencyChannelsList.sorted()

        //Check to see if control and data are the same frequency and if that frequency already exists
        val controlDataFrequencySet = SparseBooleanArray()

        //Go through the list and check to see if we are separated by the appropriate amount. If not, return an error.
        for (frequencyChannelIndex in 0..currentFrequencyChannelList.size - 2) {
            // A list of zero or one channels gives an empty range, so nothing is checked and Valid
            // is returned. No list-size or control/data count limits apply in this function.
            val firstFrequencyChannel = currentFrequencyChannelList[frequencyChannelIndex]

            //Check if the frequency channel is valid
            if (!firstFrequencyChannel.isValid) {
                return SpacingValidationStatus.ChannelError(String.format(Locale.US,
                        "Invalid Frequency Found: %.5f MHz", firstFrequencyChannel.frequencyMhz))
            }

            val frequencySeparation = bandwidth.spacing
            val secondFrequencyChannel = currentFrequencyChannelList[frequencyChannelIndex + 1]

            //Skip non-matching channels
            val identicalControlDataChannels = (firstFrequencyChannel.isControlChannel == secondFrequencyChannel.isControlChannel)

            //Check for identical channels that are control/data across devices
            if (!identicalControlDataChannels) {
                if (firstFrequencyChannel.frequencyHz == secondFrequencyChannel.frequencyHz) {
                    //Check if the selected control/data channels are already used for a control/data channel across devices
                    if (controlDataFrequencySet[firstFrequencyChannel.frequencyHz]) {
                        return SpacingValidationStatus.ChannelError(String.format(Locale.US,
                                "Frequency %.5f MHz already exists as a control and data channel pair.",
                                firstFrequencyChannel.frequencyMhz))
                    }

                    //If not, add it to the list for checking
                    controlDataFrequencySet.put(firstFrequencyChannel.frequencyHz, true)

                    //Skip the spacing check here, since we do not care about spacing between a control channel and a data channel
                    continue
                }
            }
            val frequencySeparationHz = Math.abs(firstFrequencyChannel.frequencyHz - secondFrequencyChannel.frequencyHz)

            if (frequencySeparationHz < frequencySeparation) {
                return SpacingValidationStatus.TooClose(
                        listOf(firstFrequencyChannel,
                                secondFrequencyChannel))

            } else if (frequencySeparationHz % frequencySeparation != 0) {
                returnedValidationStatus = SpacingValidationStatus.NotOptimal(
                        listOf(firstFrequencyChannel,
                                secondFrequencyChannel))

            }
        }

        return returnedValidationStatus ?: SpacingValidationStatus.Valid
    }

    /**
     * Partitioning keeps each channel's role. Each group is sorted by GTFrequencyChannel's own
     * ordering.
     */
    fun getSortedFrequencyChannels(frequencyChannelsList: List<GTFrequencyChannel>): List<GTFrequencyChannel> {
        val controlChannelsList = mutableListOf<GTFrequencyChannel>()
        val dataChannelsList = mutableListOf<GTFrequencyChannel>()

        //Separate the channels into two lists
        for (frequencyChannel in frequencyChannelsList) {
            if (frequencyChannel.isControlChannel) controlChannelsList.add(frequencyChannel)
            else dataChannelsList.add(frequencyChannel)
        }

        val sortedControlChannelsList = controlChannelsList.sorted()
        val sortedDataChannelsList = dataChannelsList.sorted()

        // Control channels always come before data channels, whatever their frequencies.
        return sortedControlChannelsList + sortedDataChannelsList;
    }

    /**
     * The isControlChannel argument picks which limit to test. The other kind is counted but
     * ignored.
     */
    fun isFrequencyListLengthValid(frequencyChannelsList: List<GTFrequencyChannel>,
                                   isControlChannel: Boolean): Int {
        val controlChannelsList = mutableListOf<GTFrequencyChannel>()
        val dataChannelsList = mutableListOf<GTFrequencyChannel>()

        //Separate the channels into two lists
        for (frequencyChannel in frequencyChannelsList) {
            if (frequencyChannel.isControlChannel) controlChannelsList.add(frequencyChannel)
            else dataChannelsList.add(frequencyChannel)
        }

        // Uses >=, so a list already holding exactly MAX_CONTROL_CHANNELS returns
        // CONTROL_CHANNEL_SIZE_INVALID, although validateFrequencyChannels accepts that count. The
        // same applies to data channels at 13.
        if (isControlChannel && controlChannelsList.size >= MAX_CONTROL_CHANNELS) {
            return CONTROL_CHANNEL_SIZE_INVALID
        }
        if (!isControlChannel && dataChannelsList.size >= MAX_DATA_CHANNEL_COUNT) {
            return DATA_CHANNEL_SIZE_INVALID
        }
        return VALID_FREQUENCY_LIST_SIZE
    }

    /**
     * A band is tested with both ends included.
     */
    private fun isValidHighBandFrequency(frequencyHz: Int): Boolean =
            (HIGH_BAND_FREQUENCY_MIN_HZ <= frequencyHz) && (HIGH_BAND_FREQUENCY_MAX_HZ >= frequencyHz)

    private fun isValidLowBandFrequency(frequencyHz: Int): Boolean =
            (LOW_BAND_FREQUENCY_MIN_HZ <= frequencyHz) && (LOW_BAND_FREQUENCY_MAX_HZ >= frequencyHz)
}
