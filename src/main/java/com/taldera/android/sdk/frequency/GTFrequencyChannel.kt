package com.taldera.android.sdk.frequency

import com.taldera.android.sdk.logs.Logger
import java.io.Serializable
import java.math.BigDecimal
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Represents a taldera frequency channel. Includes utility methods that deal with frequency channel etc.
 */
class GTFrequencyChannel: Serializable, Comparable<GTFrequencyChannel> {

    val frequencyMhz
        get() = convertHzToMhz(frequencyHz)

    val frequencyKhz
        get() = frequencyHz / KHZ_TO_HZ_MULTIPLIER

    var frequencyHz = 0

        set(value) {
            if (GTFrequencyValidator.isValidFrequency(value)) {
                field = value
            } else {
                throw GTInvalidFrequencyChannelException(String.format(Locale.US, "Frequency %dhz is not considered to be a valid frequency", value))
            }
        }

    var isControlChannel: Boolean = false

    // region Constructor

    /**
     * Initializes a class with frequency (in hz) and isControlChannel boolean.
     *
     * @param frequencyHz           This is expected to be in hz(ex. 915050000)
     * @param isControlChannel True if the frequency is considered to be a control channel, false otherwise
     */
    @Throws(GTInvalidFrequencyChannelException::class)
    constructor(frequencyHz: Int, isControlChannel: Boolean) {
        // The frequency is validated here and again in the setter. A constructed instance
        // therefore never keeps the initial 0, and isValid is true unless the validator's rules
        // change.
        if (GTFrequencyValidator.isValidFrequency(frequencyHz)) {
            this.frequencyHz = frequencyHz
            this.isControlChannel = isControlChannel
        } else {
            throw GTInvalidFrequencyChannelException(String.format(Locale.US, "Frequency %dhz is not considered to be a valid frequency", frequencyHz))
        }
    }

    /**
     * Initializes a class with frequency (in mhz) and isControlChannel boolean.
     *
     * @param frequencyMhz          This is expected to be in mhz(ex. 915.05)
     * @param isControlChannel True if the frequency is considered to be a control channel, false otherwise
     */
    constructor(frequencyMhz: Double, isControlChannel: Boolean) : this(convertMhzToHz(frequencyMhz), isControlChannel)

    /**
     * Initializes a class with another instance of GTFrequencyChannel and copies the values.
     */
    constructor(frequencyChannel: GTFrequencyChannel) : this(frequencyChannel.frequencyHz, frequencyChannel.isControlChannel)

    /**
     * Initializes a class with a JSONObject created from another instance of GTFrequencyChannel.
     */
    constructor(jsonObject: JSONObject) : this(jsonObject.optDouble(KEY_MHZ), jsonObject.optBoolean(KEY_IS_CONTROL_CHANNEL))

    // endregion

    // region Getters / Setters

    /**
     * Checks to see if the frequency was a valid one. This is validated when our class is created.
     * @return true if the frequency is considered to be valid.
     */
    val isValid: Boolean
        get() = GTFrequencyValidator.isValidFrequency(frequencyHz)

    // endregion

    // region Public API

    /**
     * Creates a JSON Object that represents the frequency channel
     */
    fun toJSONObject(): JSONObject {
        val outerObject = JSONObject()
        try {
            outerObject.put(KEY_MHZ, frequencyMhz)
            outerObject.put(KEY_IS_CONTROL_CHANNEL, isControlChannel)
            // allows_mesh is always written as true, and the JSON constructor never reads it back.
            outerObject.put(KEY_ALLOWS_MESH, true)
        } catch (e: JSONException) {
            // On failure, the partly filled object is still returned.
            Logger.w(e)
        }

        return outerObject
    }

    // endregion

    // region Comparable override

    override fun compareTo(other: GTFrequencyChannel): Int {
        // Orders by frequency only; two channels that differ only in isControlChannel compare as
        // 0.
        return this.frequencyHz.compareTo(other.frequencyHz)
    }

    // endregion

    // region Object override

    override fun toString(): String {
        return String.format(Locale.US, "Frequency: %dhz isControlChannel: %s", frequencyHz, if (isControlChannel) "YES" else "NO")
    }

    // endregion

    // region Companion Object

    companion object {

        private const val KEY_MHZ = "mhz"
        private const val KEY_IS_CONTROL_CHANNEL = "is_control_channel"
        private const val KEY_ALLOWS_MESH = "allows_mesh"

        private const val KHZ_TO_HZ_MULTIPLIER = 1000
        private const val MHZ_TO_HZ_MULTIPLIER = 1000000

        private const val MHZ_DECIMAL_SCALE = 5

        /**
         * Takes a list of frequency channels and sorts the list by putting all of the control channels first then the data channels.
         */
        @JvmStatic
        fun sortFrequencyChannels(frequencyChannels: List<GTFrequencyChannel>): List<GTFrequencyChannel> {
            // filter keeps the input order, so each group keeps its original order and is not
            // sorted by frequency.
            val controlChannels = frequencyChannels.filter { it.isControlChannel }
            val dataChannels = frequencyChannels.filterNot { it.isControlChannel }
            return controlChannels.plus(dataChannels)
        }

        /**
         * Takes a list of frequency channels and creates a deep copy of them and returns the result.
         */
        @JvmStatic
        fun createDeepCopy(frequencyChannels: List<GTFrequencyChannel>): List<GTFrequencyChannel> {
            return frequencyChannels.map {
                // Copies are rebuilt through the validating constructor, not shared.
                GTFrequencyChannel(it.frequencyHz, it.isControlChannel)
            }
        }

        /**
         * Compares two lists of frequency channels for equality
         */
        @JvmStatic
        fun channelListsMatch(listA: List<GTFrequencyChannel>, listB: List<GTFrequencyChannel>): Boolean {
            // The comparison is by value and position; the same channels in a different order do
            // not match.
            if (listA.size != listB.size) {
                return false
            }

            for (i in listA.indices) {
                val channelA = listA[i]
                val channelB = listB[i]

                if (channelA.frequencyHz != channelB.frequencyHz) {
                    return false
                }

                if (channelA.isControlChannel != channelB.isControlChannel) {
                    return false
                }
            }

            return true
        }

        /**
         * Converts a list of frequency channels into a JSON array.
         */
        @JvmStatic
        fun convertFrequencyListToJsonArray(frequencyChannels: List<GTFrequencyChannel>): JSONArray {

            val frequencyChannelsJsonArray = JSONArray()

            // loop through all frequencies and add them to the JSON array
            for (frequency in frequencyChannels) {
                val jsonObjectFrequency = frequency.toJSONObject()

                frequencyChannelsJsonArray.put(jsonObjectFrequency)
            }

            return frequencyChannelsJsonArray
        }

        /**
         * Converts a JSON format into a list of frequency channels that can be used in the SDK.
         */
        @JvmStatic
        fun convertJsonArrayToFrequencyChannelList(frequencyChannelsJsonArray: JSONArray?): List<GTFrequencyChannel> {

            if (frequencyChannelsJsonArray != null) {

                // Only an upper bound on capacity, since bad entries are skipped.
                val frequencyChannels = ArrayList<GTFrequencyChannel>(frequencyChannelsJsonArray.length())

                // parse each JSON object into a frequency channel, skipping invalid entries
                for (i in 0 until frequencyChannelsJsonArray.length()) {
                    try {
                        // A non-object entry, or a frequency that fails validation, is logged and
                        // skipped. The result can therefore be shorter than the array.
                        val jsonObjectFrequency = frequencyChannelsJsonArray.getJSONObject(i)

                        try {
                            val frequencyChannel = GTFrequencyChannel(jsonObjectFrequency)
                            frequencyChannels.add(frequencyChannel)
                        } catch (e: GTInvalidFrequencyChannelException) {
                            Logger.w(e)
                        }

                    } catch (e: JSONException) {
                        Logger.w(e)
                    }

                }
                return frequencyChannels
            } else {
                // A null array yields an empty list rather than null.
                return emptyList()
            }
        }

        /**
         * Converts a frequency value (in hz) to a frequency value (in mhz).
         *
         * @param frequencyHz This is expected to be in hz(ex. 915000000)
         * @return a double value that represents the frequency in mhz rounded to 5 decimals(ex. 915.00000)
         */
        @JvmStatic
        fun convertHzToMhz(frequencyHz: Int): Double {
            // Division by 10^6 always terminates, so no MathContext is needed. Scale 5 then drops
            // the sixth decimal: 915050005 Hz gives 915.050005, which rounds half-down to
            // 915.05000, so hertz below 10 are lost.
            return BigDecimal(frequencyHz).divide(BigDecimal(MHZ_TO_HZ_MULTIPLIER)).setScale(MHZ_DECIMAL_SCALE, BigDecimal.ROUND_HALF_DOWN).toDouble()
        }

        /**
         * Converts a frequency value (in mhz) to a frequency value (in hz).
         *
         * @param frequencyMhz This is expected to be in mhz(ex. 915.0000)
         * @return an int value in hz (ex. 915000000)
         */
        @JvmStatic
        fun convertMhzToHz(frequencyMhz: Double): Int {
            // toInt() truncates toward zero, so a product that lands just below a whole number
            // loses one hertz. NaN becomes 0, and values outside Int range clamp to Int.MIN_VALUE
            // or Int.MAX_VALUE before validation.
            return (frequencyMhz * MHZ_TO_HZ_MULTIPLIER).toInt()
        }

    }


    // endregion
}
