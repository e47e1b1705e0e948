package com.taldera.modules.portal.frequency

import com.taldera.android.sdk.frequency.FrequencySlot
import com.taldera.android.sdk.frequency.GTFrequencyChannel
import com.taldera.android.sdk.logs.Logger

import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * The exporter class responsible for converting frequency slots to encrypted frequency data.
 */
class FrequencySlotDataExporter {

    private val frequencySlots = arrayListOf<FrequencySlot>()
    private val frequencyDataFlags = FrequencyDataFlag()

    /**
     * Adds a frequency slot to the frequencies to be converted.
     *
     * @param frequencySlot A frequency slot to be converted.
     */
    fun addFrequencySlot(frequencySlot: FrequencySlot): FrequencySlotDataExporter {
        frequencySlots.add(frequencySlot)
        return this
    }

    /**
     * Adds a list of frequency slots to the frequencies to be converted.
     *
     * @param frequencySlots A list of frequency slots to be converted.
     */
    fun addFrequencySlots(frequencySlots: List<FrequencySlot>): FrequencySlotDataExporter {
        this.frequencySlots.addAll(frequencySlots)
        return this
    }

    /**
     * Sets the use-only flag of the export.
     *
     * @param isUseOnly The value of the use-only flag.
     */
    fun setUseOnly(isUseOnly: Boolean): FrequencySlotDataExporter {
        this.frequencyDataFlags.isUseOnly = isUseOnly
        return this
    }

    /**
     * Generates a list of frequency data instances with exported frequency slot information.
     */
    @Throws(FrequencyExportException::class)
    fun build(): List<FrequencyData> {
        val frequencySlotList = createFrequencySlotByteList(frequencySlots)
        val frequencySlotSequenceList = createFrequencySlotSequenceByteList(frequencySlotList)
                ?: throw FrequencyExportException("Error serializing frequency data.")
        val frequencySlotSequenceCount = frequencySlotSequenceList.size
        val frequencySlotSetCount = frequencySlotList.size

        val sequenceInfo = FrequencyDataSequenceInfo(frequencySlotSequenceCount, frequencySlotSetCount)
        val frequencyExportList = ArrayList<FrequencyData>(frequencySlotSequenceCount)

        for (sequence in frequencySlotSequenceList) {
            val item = createFrequencyData(sequenceInfo, sequence)
                    ?: throw FrequencyExportException("Error serializing frequency data.")
            frequencyExportList.add(item)
        }

        return frequencyExportList
    }

    /**
     * Serializes and encrypts one sequence together with its sequence info and flags.
     */
    private fun createFrequencyData(sequenceInfo: FrequencyDataSequenceInfo, sequenceBytes: ByteArray): FrequencyData? {
        sequenceInfo.incrementCurrentSequenceNumber()
        try {
            val bos = ByteArrayOutputStream()
            bos.write(sequenceInfo.serialize())
            bos.write(MAIN_DELIMITER.toByteArray(charset("utf-8")))
            bos.write(this.frequencyDataFlags.serialize())
            bos.write(MAIN_DELIMITER.toByteArray(charset("utf-8")))
            bos.write(sequenceBytes)
            val serialData = bos.toByteArray()
            val encryptedData = FrequencyDataEncryptionUtils.encryptData(serialData)
                return encryptedData?.let { FrequencyData(it) }
        } catch (exception: IOException) {
            Logger.w(exception)
        }

        return null
    }

    /**
     * Creates a list of in-built frequency slot data info and their corresponding serialized
     * byte stream.
     */
    private fun createFrequencySlotByteList(frequencySlots: List<FrequencySlot>): List<ByteArray> {
        val frequencyPrintLists = ArrayList<ByteArray>(frequencySlots.size)
        val byteArrayOutputStream = ByteArrayOutputStream()

        try {
            for (frequencySlot in frequencySlots) {
                val dataSlotAttributes = FrequencyDataSlotAttributes(frequencySlot)
                byteArrayOutputStream.write(dataSlotAttributes.serialize())
                byteArrayOutputStream.write(MAIN_DELIMITER.toByteArray(charset("utf-8")))
                byteArrayOutputStream.write(serializeFrequencyChannels(getChannels(frequencySlot, true)))
                byteArrayOutputStream.write(MAIN_DELIMITER.toByteArray(charset("utf-8")))
                byteArrayOutputStream.write(serializeFrequencyChannels(getChannels(frequencySlot, false)))
                frequencyPrintLists.add(byteArrayOutputStream.toByteArray())
                byteArrayOutputStream.reset()
            }
        } catch (exception: IOException) {
            Logger.w(exception.localizedMessage)
        }

        return frequencyPrintLists
    }

    /**
     * Creates a list of data buckets, each bucket can hold a certain number of bytes. If
     * necessary, the data can be spread across multiple sequences/buckets.
     */
    private fun createFrequencySlotSequenceByteList(frequencySlotByteList: List<ByteArray>): List<ByteArray>? {
        val frequencyGroupPrintLists = ArrayList<ByteArray>()
        val groupPrintByteStream = ByteArrayOutputStream(MAX_FREQUENCIES_BYTES_PER_DATA)

        try {
            var currentStreamSize = 0
            var j = 0
            val frequencyPrintListSize = frequencySlotByteList.size
            while (j < frequencyPrintListSize) {
                val frequencyPrintByte = frequencySlotByteList[j]

                if (currentStreamSize > 0 && frequencyPrintByte.size + currentStreamSize + MAIN_DELIMITER.toByteArray(charset("utf-8")).size > MAX_FREQUENCIES_BYTES_PER_DATA) {
                    frequencyGroupPrintLists.add(groupPrintByteStream.toByteArray())
                    groupPrintByteStream.reset()
                    currentStreamSize = 0
                }

                if (currentStreamSize > 0) {
                    groupPrintByteStream.write(MAIN_DELIMITER.toByteArray(charset("utf-8")))
                }

                groupPrintByteStream.write(frequencyPrintByte)
                currentStreamSize = groupPrintByteStream.size()
                ++j
            }
            frequencyGroupPrintLists.add(groupPrintByteStream.toByteArray())
            return frequencyGroupPrintLists
        } catch (exception: IOException) {
            Logger.w(exception.localizedMessage)
        }

        return null
    }

    /**
     * Obtains a list of frequency channels from a given frequency slot. The list can represent
     * primary or control channels depending on the boolean flag.
     */
    private fun getChannels(frequencySlot: FrequencySlot, isControlChannel: Boolean): List<GTFrequencyChannel> {
        val result = ArrayList<GTFrequencyChannel>()

        for (frequencyChannel in frequencySlot.frequencyChannels) {
            if (isControlChannel && frequencyChannel.isControlChannel || !isControlChannel && !frequencyChannel.isControlChannel) {
                result.add(frequencyChannel)
            }
        }

        return result
    }

    /**
     * Serializes a list of frequency channels into a byte array.
     */
    private fun serializeFrequencyChannels(frequencyChannels: List<GTFrequencyChannel>): ByteArray {
        if (frequencyChannels.isEmpty()) {
            return ByteArray(0)
        }

        val stringBuilder = StringBuilder()

        for (index in frequencyChannels.indices) {
            var frequencyString = frequencyChannels[index].frequencyMhz.toString()

            if (frequencyString.contains(".")) {
                frequencyString = frequencyString.replace("0*$".toRegex(), "")
                frequencyString = frequencyString.replace("\\.$".toRegex(), "")
            }

            stringBuilder.append(frequencyString)

            if (index != frequencyChannels.size - 1) {
                stringBuilder.append(SUB_DELIMITER)
            }
        }

        return stringBuilder.toString().toByteArray(charset("utf-8"))
    }

    companion object {

        private const val MAX_FREQUENCIES_BYTES_PER_DATA = 375
        private const val MAIN_DELIMITER = "|"
        private const val SUB_DELIMITER = "\t"
    }
}
