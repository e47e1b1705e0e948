package com.taldera.modules.portal.frequency

import java.util.Random

/**
 * A utility class for supporting multiple sequences of frequency data.
 */
class FrequencyDataSequenceInfo {

    var id: String
        private set
    var totalSequenceCount: Int
        private set
    var totalFrequencyCount: Int
        private set
    var currentSequenceNumber: Int = 0
        private set

    /**
     * Creates a sequence info instance from given sequence info parts.
     */
    constructor(sequenceInfoParts: Array<String>) {
        id = sequenceInfoParts[INDEX_ID]
        totalSequenceCount = sequenceInfoParts[INDEX_TOTAL_SEQUENCES].toInt()
        currentSequenceNumber = sequenceInfoParts[INDEX_CURRENT_SEQUENCE_NUMBER].toInt()
        totalFrequencyCount = sequenceInfoParts[INDEX_FREQUENCY_SET_COUNT].toInt()
    }

    /**
     * Creates a sequence info instance from given parameter. A new identifier is generated at
     * this time.
     */
    constructor(totalSequenceCount: Int, totalFrequencyCount: Int) {
        id = generateRandomId()
        this.totalSequenceCount = totalSequenceCount
        this.totalFrequencyCount = totalFrequencyCount
    }

    /**
     * Increments current sequence number.
     */
    fun incrementCurrentSequenceNumber() {
        currentSequenceNumber++
    }

    /**
     * Generates a random 3-character identifier.
     */
    private fun generateRandomId(): String {
        val random = Random()
        val sb = StringBuilder()
        val characters = "0123456789abcdefghijklmnopqrstuvwxyz"
        var i = 0
        while (i < 3) {
            sb.append(characters[random.nextInt(characters.length)])
            i++
        }

        return sb.toString()
    }

    /**
     * Serializes data into a byte array.
     */
    fun serialize(): ByteArray {
        val serializedSequenceInfo = String.format("%s\t%d\t%d\t%d", id, totalSequenceCount, currentSequenceNumber, totalFrequencyCount)
        return serializedSequenceInfo.toByteArray(charset("utf-8"))
    }

    companion object {

        private const val INDEX_ID = 0
        private const val INDEX_TOTAL_SEQUENCES = 1
        private const val INDEX_CURRENT_SEQUENCE_NUMBER = 2
        private const val INDEX_FREQUENCY_SET_COUNT = 3
    }

}
