/*
 * Runs a fixed sequence for one FrequencySlot: check the connection, set power and bandwidth
 * together, then send the slot's frequency channels. Each step reports to a single listener as a
 * SetInfoState. The private state field tracks progress. moveToNextState advances it and starts
 * the next step, and each step's success callback calls moveToNextState again. A failure reports
 * an error and drops straight back to IDLE. A request made outside IDLE is refused with
 * NON_IDLE_STATE_ERROR, so only one run is accepted at a time.
 */
package com.taldera.android.sdk.frequency

import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.transport.GTConnectionManager

class SetFrequencySlotInfoInteractor(var connectionManager: GTConnectionManager) {

    internal enum class State {
        IDLE,
        CHECKING_CONNECTION,
        SETTING_POWER_LEVEL,
        SETTING_BANDWIDTH_AND_BITRATE,
        SETTING_FREQUENCIES,
        COMPLETED
    }

    /**
     * These are the values the caller's listener receives. They are distinct from the internal
     * State.
     */
    enum class SetInfoState {
        IDLE,
        NON_IDLE_STATE_ERROR,
        NOT_CONNECTED_ERROR,
        SET_POWER_LEVEL_SUCCESS,
        SET_POWER_LEVEL_ERROR,
        SET_BANDWIDTH_BITRATE_SUCCESS,
        SET_BANDWIDTH_BITRATE_ERROR,
        SET_FREQUENCIES_SUCCESS,
        SET_FREQUENCIES_ERROR,
        SET_ALL_SUCCESS,
    }

    private val powerLevelInteractor = PowerLevelInteractor(connectionManager)
    private val setFrequenciesInteractor = SetFrequenciesInteractor(connectionManager)
    /**
     * Changed only by moveToNextState and moveToIdleStateFromError.
     */
    private var state = State.IDLE

    /**
     * Both this field and the listener below are set before the first moveToNextState call, and
     * the !! uses in the step methods depend on that. They are not cleared when a run ends.
     */
    private var frequencySlot: FrequencySlot? = null
    private var setFrequencySlotInfoListener: SetFrequencySlotInfoListener? = null

    interface SetFrequencySlotInfoListener {
        fun onInfoStateChanged(setInfoState: SetInfoState)
    }

    fun setFrequencySlotInfoOnTaldera(frequencySlot: FrequencySlot, setFrequencySlotInfoListener: SetFrequencySlotInfoListener) {
        if (state == State.IDLE) {
            this.frequencySlot = frequencySlot
            this.setFrequencySlotInfoListener = setFrequencySlotInfoListener
            moveToNextState()
        } else {
            Logger.w("Attempted to set slot info while in non idle state")
            setFrequencySlotInfoListener.onInfoStateChanged(SetInfoState.NON_IDLE_STATE_ERROR)
        }
    }

    /**
     * Each branch assigns the new state before starting its step. If a step calls back
     * synchronously, its moveToNextState call then advances from the new state rather than
     * repeating the old one.
     */
    private fun moveToNextState() {
        when (state) {
            State.IDLE -> {
                state = State.CHECKING_CONNECTION
                checkConnectionState()
            }
            State.CHECKING_CONNECTION -> {
                state = State.SETTING_POWER_LEVEL
                setPowerLevel()
            }
            State.SETTING_POWER_LEVEL -> {
                state = State.SETTING_FREQUENCIES
                setFrequencies()
            }
            State.SETTING_FREQUENCIES -> {
                state = State.COMPLETED
                completeSuccessfully()
            }
            // Reached only from completeSuccessfully, which makes the instance ready for another
            // run.
            State.COMPLETED -> {
                state = State.IDLE
            }
            else -> {
                // NOOP
            }
        }
    }

    /**
     * Only resets state. The caller has already been sent the matching error value.
     */
    private fun moveToIdleStateFromError() {
        Logger.w("Moving to idle after error occurred")
        state = State.IDLE
    }

    private fun checkConnectionState() {
        Logger.d("Checking taldeRa connection")
        // Read once. If not connected, the listener gets NOT_CONNECTED_ERROR and no command is
        // sent.
        if (connectionManager.isConnected) {
            Logger.d("We are connected to the taldeRa")
            moveToNextState()
        } else {
            Logger.w("Not connected failure")
            setFrequencySlotInfoListener!!.onInfoStateChanged(SetInfoState.NOT_CONNECTED_ERROR)
            moveToIdleStateFromError()
        }
    }

    /**
     * Picks the first GTPowerLevel whose watts exactly equals the slot's maxPowerWatts, and the
     * first GTBandwidth whose value equals the slot's deviation.
     */
    private fun setPowerLevel() {
        Logger.d("Attempting to set the power level")
        var powerLevelToSet: GTPowerLevel? = null
        var bandwidthLevelToSet: GTBandwidth? = null
        for (powerLevel in GTPowerLevel.values()) {
            if (powerLevel.watts == frequencySlot!!.maxPowerWatts) {
                powerLevelToSet = powerLevel
                break
            }
        }
        for (bandwidth in GTBandwidth.values()) {
            if (bandwidth.value == frequencySlot!!.deviation) {
                bandwidthLevelToSet = bandwidth
                break
            }
        }
        // Power is checked before bandwidth, so if both lookups fail only SET_POWER_LEVEL_ERROR is
        // reported. In either case no command is sent.
        if (powerLevelToSet == null) {
            Logger.e("Unable to find selected power level")
            setFrequencySlotInfoListener!!.onInfoStateChanged(SetInfoState.SET_POWER_LEVEL_ERROR)
            moveToIdleStateFromError()
            return
        }
        if (bandwidthLevelToSet == null) {
            Logger.e("Unable to find selected bandwidth")
            setFrequencySlotInfoListener!!.onInfoStateChanged(SetInfoState.SET_BANDWIDTH_BITRATE_ERROR)
            moveToIdleStateFromError()
            return
        }
        // Power and bandwidth travel in one command, so SET_POWER_LEVEL_SUCCESS here also covers
        // the bandwidth.
        powerLevelInteractor.setPowerAndBandwidthLevel(powerLevelToSet, bandwidthLevelToSet!!, object : PowerLevelInteractor.PowerLevelListener {
            override fun onSetPowerSuccess() {
                Logger.d("Successfully set the power level")
                setFrequencySlotInfoListener!!.onInfoStateChanged(SetInfoState.SET_POWER_LEVEL_SUCCESS)
                moveToNextState()
            }

            override fun onSetPowerFailure() {
                Logger.w("Failed to set the power level")
                setFrequencySlotInfoListener!!.onInfoStateChanged(SetInfoState.SET_POWER_LEVEL_ERROR)
                moveToIdleStateFromError()
            }

        })
    }

    private fun setFrequencies() {
        Logger.d("Attempting to set the frequencies")
        // Sends frequencyChannels exactly as stored in the slot.
        setFrequenciesInteractor.setTaldeRaFrequencies(frequencySlot!!.frequencyChannels, object : SetFrequenciesInteractor.SetTaldeRaFrequenciesListener {
            override fun onFrequenciesSetSuccessfully() {
                Logger.d("Successfully set frequencies")
                setFrequencySlotInfoListener!!.onInfoStateChanged(SetInfoState.SET_FREQUENCIES_SUCCESS)
                moveToNextState()
            }

            override fun onFrequenciesSetFailure() {
                Logger.w("Failed to set frequencies")
                setFrequencySlotInfoListener!!.onInfoStateChanged(SetInfoState.SET_FREQUENCIES_ERROR)
                moveToIdleStateFromError()
            }
        })
    }

    /**
     * The listener receives SET_ALL_SUCCESS while state is still COMPLETED. A new request made
     * inside that callback is refused with NON_IDLE_STATE_ERROR, and the following moveToNextState
     * then returns state to IDLE.
     */
    private fun completeSuccessfully() {
        Logger.d("Completed successfully")
        setFrequencySlotInfoListener!!.onInfoStateChanged(SetInfoState.SET_ALL_SUCCESS)
        moveToNextState()
    }
}
