/*
 * Holds one frequency slot's editable settings and converts them to and from org.json. It tells at
 * most one listener when tracked values change. The setters for name, callSign, frequencyChannels
 * and powerLevel, and the three channel methods, notify the listener. Direct writes to
 * maxPowerWatts, deviation, id and the flags do not. Identity (equals/hashCode) is the id alone,
 * while hasSameInfo compares content. The copy constructor gives an independent copy with its own
 * channel objects and no listener.
 */
package com.taldera.android.sdk.frequency

import com.taldera.android.sdk.logs.Logger
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.util.Locale
import java.util.Random

class FrequencySlot : Serializable {

    var name: String = ""
        set(value) {
            // Notifies only on a real change, so assigning the same string is silent.
            if (field != value) {
                field = value
                notifyListener()
            }
        }

    var callSign: String = ""
        set(value) {
            if (field != value) {
                field = value
                notifyListener()
            }
        }

    var frequencyChannels: MutableList<GTFrequencyChannel> = mutableListOf()
        set(value) {
            // When channelListsMatch reports a match, the old list object is kept and the new one
            // is dropped.
            if (!GTFrequencyChannel.channelListsMatch(value, field)) {
                field = value
                notifyListener()
            }
        }

    var powerLevel: GTPowerLevel?
        set(value) {
            // A null value throws NullPointerException even though the type allows null.
            val watts = value!!.watts
            if (maxPowerWatts != watts) {
                maxPowerWatts = watts
                notifyListener()
            }
        }
        get() = GTPowerLevel.getPowerLevelFromDouble(maxPowerWatts)

    var id: String = createRandomId()

    var maxPowerWatts: Double = DEFAULT_POWER_WATTS

    /**
     * The default 2 maps to BANDWIDTH_11_8 through GTBandwidth.value.
     */
    var deviation: Int = 2

    /**
     * Must stay declared after deviation, because setBandwidth reads deviation while the
     * properties are being initialized.
     */
    var bandwidth: GTBandwidth = setBandwidth()
        private set

    /**
     * No setter or channel method sets this; only the JSON constructor and outside code change it.
     */
    var hasLocalModifications: Boolean = false

    var isUseOnly: Boolean = DEFAULT_USE_ONLY_FLAG

    private var listener: FrequencySlotChangeListener? = null

    /**
     * Notified whenever the frequency slot is modified.
     */
    interface FrequencySlotChangeListener {
        fun onFreqSlotModified()
    }


    constructor()

    constructor(jsonObject: JSONObject) {
        // Property initializers have already run, so these reads overwrite them. A missing key
        // gives "", a missing watts value gives NaN, and a missing deviation gives 0, which is
        // BANDWIDTH_4_54.
        id = jsonObject.optString(KEY_ID)
        name = jsonObject.optString(KEY_NAME)
        callSign = jsonObject.optString(KEY_CALL_SIGN)
        maxPowerWatts = jsonObject.optDouble(KEY_MAX_POWER_WATTS)
        deviation = jsonObject.optInt(KEY_DEVIATION)
        // Must follow the deviation read, since the bandwidth comes from it.
        bandwidth = setBandwidth()

        val jsonArray = jsonObject.optJSONArray(KEY_CHANNEL_LIST)
        val frequencyList: MutableList<GTFrequencyChannel> =
                (GTFrequencyChannel.convertJsonArrayToFrequencyChannelList(jsonArray) as MutableList<GTFrequencyChannel>).toMutableList()

        // The listener is still null here, so the setter's change check runs without notifying.
        frequencyChannels = frequencyList

        hasLocalModifications = jsonObject.optBoolean(KEY_HAS_LOCAL_MODIFICATIONS, false)
        isUseOnly = jsonObject.optBoolean(KEY_IS_USE_ONLY, DEFAULT_USE_ONLY_FLAG)
    }

    constructor(frequencySlot: FrequencySlot) {
        this.id = frequencySlot.id
        this.name = frequencySlot.name
        this.callSign = frequencySlot.callSign
        this.maxPowerWatts = frequencySlot.maxPowerWatts
        this.deviation = frequencySlot.deviation
        this.bandwidth = setBandwidth()
        // A copy always starts unmodified, whatever the source's flag.
        this.hasLocalModifications = false
        this.isUseOnly = frequencySlot.isUseOnly
        this.listener = null // Do not copy over a listener

        // Copy frequencies manually for the deep copy.
        frequencyChannels = mutableListOf()

        for (frequencyChannel in frequencySlot.frequencyChannels) {
            frequencyChannels.add(GTFrequencyChannel(frequencyChannel))
        }
    }

    /**
     * Scans the enum for a code equal to deviation and stores the match; for example, deviation 1
     * gives BANDWIDTH_7_28. With no match, it returns BANDWIDTH_11_8 without storing it. Changing
     * deviation does not update bandwidth, so call this afterward.
     */
    fun setBandwidth(): GTBandwidth {
        GTBandwidth.values().forEach {
            if (it.value == deviation) {
                Logger.d("Setting bandwidth $deviation")
                bandwidth = it
                return it
            }
        }

        return GTBandwidth.BANDWIDTH_11_8
    }

    /**
     * This changes equals and hashCode, and no listener is told.
     */
    fun resetIdRandomly() {
        id = createRandomId()
    }

    fun setFrequencySlotChangeListener(listener: FrequencySlotChangeListener) {
        this.listener = listener
    }

    fun removeFrequencySlotChangeListener() {
        listener = null
    }

    fun hasLocalModifications(): Boolean = hasLocalModifications

    /**
     * org.json rejects a NaN or infinite watts value, so such a value is left out of the result
     * and the other keys are still written.
     */
    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(KEY_ID, id)
            jsonObject.put(KEY_NAME, name)
            jsonObject.put(KEY_CALL_SIGN, callSign)
            if (maxPowerWatts.isFinite()) {
                jsonObject.put(KEY_MAX_POWER_WATTS, maxPowerWatts)
            }
            jsonObject.put(KEY_DEVIATION, deviation)
            jsonObject.put(KEY_HAS_LOCAL_MODIFICATIONS, hasLocalModifications)
            jsonObject.put(KEY_IS_USE_ONLY, isUseOnly)

            jsonObject.put(KEY_CHANNEL_LIST, GTFrequencyChannel.convertFrequencyListToJsonArray(frequencyChannels))
        } catch (e: JSONException) {
            Logger.w(e)
        }

        return jsonObject
    }

    /**
     * Checks for basic differences between Frequency Slots.
     * @see .equals
     *
     * @param frequencySlot
     * @return true if both frequency slots have the same basic info, false otherwise.
     */
    fun hasSameInfo(frequencySlot: FrequencySlot): Boolean = id == frequencySlot.id
            && name == frequencySlot.name
            && callSign == frequencySlot.callSign
            && maxPowerWatts == frequencySlot.maxPowerWatts
            && deviation == frequencySlot.deviation
            && GTFrequencyChannel.channelListsMatch(frequencyChannels, frequencySlot.frequencyChannels)

    private fun notifyListener() {
        listener?.onFreqSlotModified()
    }

    fun addNewChannel(frequencyChannel: GTFrequencyChannel) {
        // The list is changed in place, so this notifies even when an equal channel is already
        // present.
        frequencyChannels.add(frequencyChannel)
        notifyListener()
    }

    fun updateExistingChannel(editedChannelIndex: Int, gtFrequencyChannel: GTFrequencyChannel) {
        // An index outside the list throws IndexOutOfBoundsException before any notification.
        frequencyChannels[editedChannelIndex] = gtFrequencyChannel
        notifyListener()
    }

    fun removeChannel(channelToDelete: GTFrequencyChannel) {
        // Notifies even when no matching channel was found and nothing was removed.
        frequencyChannels.remove(channelToDelete)
        notifyListener()
    }

    override fun equals(other: Any?): Boolean {
        // Two slots with the same id are equal even if every other value differs.
        return other is FrequencySlot && id == other.id
    }

    override fun hashCode(): Int = id.hashCode()

    companion object {

        private const val DEFAULT_POWER_WATTS = 2.0
        private const val DEFAULT_USE_ONLY_FLAG = true

        /*
            JSON Keys
         */

        private const val KEY_ID = "id"
        private const val KEY_NAME = "name"
        private const val KEY_CALL_SIGN = "call_sign"
        private const val KEY_MAX_POWER_WATTS = "max_power_watts"

        private const val KEY_CHANNEL_LIST = "channel_list"

        private const val KEY_DEVIATION = "deviation"
        private const val KEY_HAS_LOCAL_MODIFICATIONS = "has_local_modifications"
        private const val KEY_IS_USE_ONLY = "is_use_only"

        private fun createRandomId(): String {
            val currentTimeMillis = System.currentTimeMillis()
            // nextInt(99) yields 0 to 98, appended with no padding or separator; for example,
            // millis 1234 and 7 give "c12347".
            val random = Random().nextInt(99)
            return String.format(Locale.US, "c%d%d", currentTimeMillis, random)
        }
    }
}
