/*
 * Rebuilds a list of frequency slots from a series of encrypted text packets, one packet per call
 * to appendData. Each packet is decrypted and split on '|'. The first two tokens are metadata,
 * sequence info and then flags. Every following group of three tab-separated tokens describes one
 * slot. Slots from accepted packets collect in a list kept across calls, and the first accepted
 * packet fixes the sequence id that later packets must match. Repeated sequence numbers are
 * rejected, and after each accepted packet the listener gets either a progress count or the
 * finished slot list.
 */
package com.taldera.modules.portal.frequency

import com.taldera.android.sdk.frequency.FrequencySlot
import com.taldera.android.sdk.frequency.GTFrequencyChannel
import com.taldera.android.sdk.frequency.GTInvalidFrequencyChannelException
import com.taldera.android.sdk.logs.Logger
import java.util.Arrays

/**
 * One instance holds the state of a single import; nothing clears it, so a new import needs a new
 * instance.
 */
class FrequencySlotDataImporter(private val listener: FrequencyDataImportListener) {

    /**
     * Set from the last accepted packet; its id is the one later packets must match, and its total
     * count decides completion.
     */
    private var sequenceInfo: FrequencyDataSequenceInfo? = null

    /**
     * Sequence numbers already accepted; its size is the scanned count reported to the listener.
     */
    private val sequencesProcessed = mutableListOf<Int>()
    /**
     * Slots from all accepted packets in arrival order; this same list is handed to
     * onImportCompleted.
     */
    private val frequencySlots: MutableList<FrequencySlot> = mutableListOf()


    interface FrequencyDataImportListener {
        // total can be obtained after the first data packet is scanned
        fun onFrequencyDataScanned(scanned: Int, total: Int)

        // Called when the number of accepted sequences equals the total announced in the sequence
        // info.
        fun onImportCompleted(frequencySlots: List<FrequencySlot>)
    }

    /**
     * imports the frequency import data as an encrypted byte array.
     * @param data
     * @throws FrequencyImportException
     */
    @Throws(FrequencyImportException::class)
    fun appendData(data: ByteArray) {
        // decrypt first
        val decryptedData = FrequencyDataEncryptionUtils.decryptData(data)
                ?: throw FrequencyImportException("Error decrypting frequency data.")

        try {
            // append the de-serialized data and notify the listener of progress or completion
            val success = deserializeData(decryptedData)
            sequenceInfo?.let { sequenceInfo ->
                if (success) {
                    // With a total of 3, the first two accepted packets report 1/3 and 2/3, and
                    // the third completes the import.
                    if (sequencesProcessed.size == sequenceInfo.totalSequenceCount) {
                        listener.onImportCompleted(frequencySlots)
                    } else {
                        listener.onFrequencyDataScanned(sequencesProcessed.size, sequenceInfo.totalSequenceCount)
                    }
                } else {
                    // deserializeData returns false only for a sequence number seen before, so a
                    // resent packet surfaces as this error rather than being ignored.
                    throw FrequencyImportException("This Sequence is already processed.", FrequencyImportError.SEQUENCE_ALREADY_PROCESSED)
                }
            } ?: run {
                Logger.w("Sequence info was null. Something went wrong.")
            }
        } catch (exception: FrequencyImportException){
            // Rethrown as is, so its specific error type is not replaced by the generic parsing
            // error below.
            throw exception
        }catch(exception: Exception) {
            Logger.w(exception.localizedMessage)
            // Other failures, such as a non-numeric flag or too few tokens, are reported as a
            // parsing error.
            throw FrequencyImportException("Error de-serializing frequency data.", FrequencyImportError.INVALID_PARSING_ERROR)
        }

    }

    @Throws(FrequencyImportException::class)
    private fun deserializeData(data: ByteArray): Boolean {
        val decryptedString = String(data)
        // Trailing empty tokens are dropped, so a trailing '|' does not create an extra part.
        val tokens = decryptedString.split(MAIN_DELIMITER.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The first FREQUENCY_DATA_PART_COUNT - 1 tokens, two, are metadata and the rest belong to
        // slots; 'S|F|A|C|D|A|C|D' gives [S, F] and six slot tokens.
        val metadataParts = Arrays.copyOfRange(tokens, 0, FREQUENCY_DATA_PART_COUNT - 1)
        val frequencySetParts = Arrays.copyOfRange(tokens, FREQUENCY_DATA_PART_COUNT - 1, tokens.size)

        var sequenceInfo: FrequencyDataSequenceInfo? = null
        var frequencyDataFlag: FrequencyDataFlag? = null
        for (i in metadataParts.indices) {
            val metaDataPart = metadataParts[i]
            when (i) {
                INDEX_SEQUENCE_INFO -> sequenceInfo = FrequencyDataSequenceInfo(metaDataPart.split(SUB_DELIMITER.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
                INDEX_FLAGS -> frequencyDataFlag = deserializeFlags(metaDataPart)
            }
        }

        // Checked before the duplicate test, so a packet from another sequence fails even if its
        // number was already taken.
        sequenceInfo?.let {
            // a sequence already in progress must have the same id
            if (this.sequenceInfo != null && this.sequenceInfo!!.id != it.id) {
                val errorString = String.format("Sequence id %s does not match current id %s.", it.id, this.sequenceInfo!!.id)
                throw FrequencyImportException(errorString, FrequencyImportError.SEQUENCE_NUMBER_MISMATCH)
            }
        } ?: run { throw FrequencyImportException("No sequence info") }

        // If Its already processed then skip it.
        if (sequencesProcessed.contains(sequenceInfo!!.currentSequenceNumber)) {
            Logger.d("Sequence %d already processed.", sequenceInfo.currentSequenceNumber)
            // Returning before any slot is parsed keeps a repeated packet from adding its slots
            // twice.
            return false
        }

        // If there were no flags listed, set a default
        if (frequencyDataFlag == null) {
            Logger.w("No attribute flags")
            // Without flags, slots default to use-only.
            frequencyDataFlag = FrequencyDataFlag(true)
        }

        // make sure we got our frequency data parts
        if (frequencySetParts.size % FREQUENCY_DATA_PART_COUNT != 0) {
            // Each slot needs exactly three tokens; six tokens make two slots, seven are rejected.
            val errorString = String.format("Not enough frequency data parts (%d) for expected frequency set count (%d)",
                    frequencySetParts.size, sequenceInfo.totalFrequencyCount)
            throw FrequencyImportException(errorString)
        }

        // read in the frequency sets
        for (i in frequencySetParts.indices step FREQUENCY_DATA_PART_COUNT) {
            // Within a group, token i holds the slot attributes, i + 1 the control channel
            // frequencies and i + 2 the data channel frequencies.
            val currentPartsArray = frequencySetParts[i].split(SUB_DELIMITER.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val controlChannelsParts = frequencySetParts[i + 1].split(SUB_DELIMITER.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val dataChannelsParts = frequencySetParts[i + 2].split(SUB_DELIMITER.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val frequencySlot = deserializeFrequencySlot(frequencyDataFlag, currentPartsArray, controlChannelsParts, dataChannelsParts)
            // Slots are added as they parse, before the packet's sequence is recorded below.
            frequencySlots.add(frequencySlot)
        }

        // Stored only after the whole packet parsed, so a failed packet neither sets the id nor
        // counts toward completion.
        this.sequenceInfo = sequenceInfo
        sequencesProcessed.add(sequenceInfo.currentSequenceNumber)
        return true
    }

    private fun deserializeFlags(part: String): FrequencyDataFlag {
        val flags = part.split(SUB_DELIMITER.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // Only the first tab-separated field is read; a non-numeric value throws
        // NumberFormatException, which appendData turns into a parsing error.
        val flagsToken = Integer.valueOf(flags[0])
        // Any non-zero value, such as 2, means use-only; 0 means not.
        return FrequencyDataFlag(flagsToken != 0)
    }

    @Throws(FrequencyImportException::class)
    private fun deserializeFrequencySlot(frequencyDataFlags: FrequencyDataFlag, attributePart: Array<String>, controlChannelPart: Array<String>, dataChannelPart: Array<String>): FrequencySlot {
        val attributes = try {
            FrequencyDataSlotAttributes(attributePart)
        } catch (exception: IllegalArgumentException) {
            throw FrequencyImportException("Parsed invalid frequency set")
        }

        val frequencySlot = FrequencySlot()
        frequencySlot.id = attributes.id
        frequencySlot.name = attributes.name
        frequencySlot.powerLevel = attributes.powerLevel
        frequencySlot.deviation = attributes.deviation
        // The use-only flag comes from the packet's flags, so every slot in one packet shares it.
        frequencySlot.isUseOnly = frequencyDataFlags.isUseOnly

        val channels = java.util.ArrayList<GTFrequencyChannel>(controlChannelPart.size + dataChannelPart.size)
        // store them all together in an aggregate channels collection
        channels.addAll(deserializeFrequencyChannels(controlChannelPart, true))
        // Control channels are added first, so they come before data channels in the combined
        // list.
        channels.addAll(deserializeFrequencyChannels(dataChannelPart, false))

        frequencySlot.frequencyChannels = channels
        return frequencySlot
    }

    @Throws(FrequencyImportException::class)
    private fun deserializeFrequencyChannels(channelParts: Array<String>, isControlChannel: Boolean): List<GTFrequencyChannel> {
        val frequencyChannels = java.util.ArrayList<GTFrequencyChannel>(channelParts.size)
        for (p in channelParts) {
            try {
                // Each token is a decimal frequency; one bad token fails the whole packet.
                val frequencyValue = java.lang.Double.parseDouble(p)
                val frequencyChannel = GTFrequencyChannel(frequencyValue, isControlChannel)

                frequencyChannels.add(frequencyChannel)
            } catch (exception: NumberFormatException) {
                Logger.w(exception.localizedMessage)
                throw FrequencyImportException("Parsed invalid frequency channel")
            } catch (exception: GTInvalidFrequencyChannelException) {
                // if we receive a frequency channel exception, it's invalid, so bail
                Logger.w(exception.localizedMessage)
                throw FrequencyImportException("Parsed invalid frequency channel")
            }

        }

        return frequencyChannels
    }

    companion object {
        /**
         * Escaped because split treats the delimiter as a regular expression, where a bare '|'
         * means alternation.
         */
        private const val MAIN_DELIMITER = "\\|"
        private const val SUB_DELIMITER = "\t"

        private const val INDEX_SEQUENCE_INFO = 0
        private const val INDEX_FLAGS = 1
        private const val INDEX_FREQUENCY_SET_ATTRIBUTES = 2
        /**
         * Tokens per slot; one less than this is also the number of leading metadata tokens.
         */
        private const val FREQUENCY_DATA_PART_COUNT = 3
    }

}
