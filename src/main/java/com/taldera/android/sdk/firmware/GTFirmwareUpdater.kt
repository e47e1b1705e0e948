/*
 * Runs a firmware update as a state machine in which each assignment to firmwareUpdateState is
 * checked by isValidStateChange, stored, posted to the listener on the main handler and then acted
 * on by updateFirmwareState. INITIALIZING posts an InitializeFirmwareRunnable, and a positive path
 * then moves through WRITING, where queued write commands go out one at a time, to FINALIZING and
 * WAITING_FOR_REBOOT. After the device reconnects, the version it reports decides between
 * UPDATE_SUCCEEDED and UPDATE_FAILED. ABORT cancels outstanding commands and sends an abort
 * command, and INACTIVE undoes the listener, timer and USB flag set up on the way.
 */
package com.taldera.android.sdk.firmware

import android.os.Handler

import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.session.GTCommand
import com.taldera.android.sdk.session.GTCommandCenter
import com.taldera.android.sdk.transport.GTConnectionManager
import com.taldera.android.sdk.transport.GTConnectionNotification
import com.taldera.android.sdk.transport.GTDeviceType
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode
import com.taldera.android.sdk.transport.responses.GTSystemInfoResponseListener
import com.taldera.android.sdk.transport.responses.SystemInfoResponseData
import com.taldera.android.sdk.transport.usb.GTUSBDataHandler

import java.util.LinkedList

class GTFirmwareUpdater(private val connectionManager: GTConnectionManager, internal val newFirmwareVersion: GTFirmwareVersion, internal val firmwareUpdateData: ByteArray, var firmwareUpdateListener: GTFirmwareUpdateListener?) {

    internal val commandCenter: GTCommandCenter = connectionManager.commandCenter
    private val handler: Handler = connectionManager.handler

    private var currentWriteCommand: GTCommand? = null
    private var finalizeCommand: GTCommand? = null

    /**
     * Posted only on entering WAITING_FOR_REBOOT and removed on INACTIVE. Its state is passed
     * straight on to INACTIVE, so an update whose device never reconnects ends inactive rather
     * than failed.
     */
    private val firmwareRebootTimeoutRunnable = Runnable { firmwareUpdateState = FirmwareUpdateState.WAITING_FOR_REBOOT_TIMEOUT }

    internal var initiateFirmwareCommand: GTCommand? = null

    internal lateinit var outgoingWriteFirmwareCommandQueue: LinkedList<GTCommand>
    /**
     * Together with the queue size this gives the index and progress of each write in
     * writeFirmwareData.
     */
    internal var totalOutgoingWriteFirmwareCommandsCount: Int = 0

    private var state: FirmwareUpdateState

    /**
     * Set only when the reconnected device reports the expected firmware version.
     */
    var successfulSystemInfoData: SystemInfoResponseData? = null

    interface GTFirmwareUpdateListener {
        fun onFirmwareUpdateStateChanged(firmwareUpdateState: FirmwareUpdateState)
        fun onFirmwareUpdateProgressChanged(firmwareUpdateProgress: Float)
    }

    init {
        outgoingWriteFirmwareCommandQueue = LinkedList()
        state = FirmwareUpdateState.INACTIVE

        // Data of more than 850000 bytes makes construction throw, so no updater exists for it.
        if (firmwareUpdateData.size > MAX_FIRMWARE_FILE_BYTE_SIZE) {
            throw GTFirmwareFileDataException("Invalid firmware file")
        }
    }

    fun startFirmwareUpdate() {
        // Does nothing for empty data or when an update is already running or has not been reset
        // to INACTIVE.
        if (firmwareUpdateData.isNotEmpty() && state == FirmwareUpdateState.INACTIVE) {
            firmwareUpdateState = FirmwareUpdateState.INITIALIZING
        }
    }

    fun stopFirmwareUpdate() {
        // Ignored in INACTIVE, ABORT, UPDATE_FAILED and UPDATE_SUCCEEDED, since isValidStateChange
        // rejects ABORT from those states.
        firmwareUpdateState = FirmwareUpdateState.ABORT
    }

    var firmwareUpdateState: FirmwareUpdateState
        @Synchronized get() = state
        /**
         * The step run by updateFirmwareState often assigns a further state, so one assignment can
         * chain several transitions inside the caller's call, for example ABORT to UPDATE_FAILED.
         */
        internal set(newFirmwareUpdateState) {
            if (isValidStateChange(newFirmwareUpdateState)) {
                state = newFirmwareUpdateState
                updateFirmwareState()
            }
        }

    /**
     * Terminal states only lead back to INACTIVE, so after UPDATE_FAILED a new start needs
     * INACTIVE first (for example via dispose). ABORT may only go to UPDATE_FAILED, and every
     * other state accepts any target.
     */
    private fun isValidStateChange(newFirmwareUpdateState: FirmwareUpdateState): Boolean {
        if (state == FirmwareUpdateState.INACTIVE && newFirmwareUpdateState != FirmwareUpdateState.INITIALIZING) {
            return false
        }

        if (state == FirmwareUpdateState.ABORT && newFirmwareUpdateState != FirmwareUpdateState.UPDATE_FAILED) {
            return false
        }

        if (state == FirmwareUpdateState.UPDATE_FAILED && newFirmwareUpdateState != FirmwareUpdateState.INACTIVE) {
            return false
        }

        return if (state == FirmwareUpdateState.UPDATE_SUCCEEDED && newFirmwareUpdateState != FirmwareUpdateState.INACTIVE) {
            false
        } else true

    }

    private fun updateFirmwareState() {
        Logger.i("FIRMWARE UPDATER STATE CHANGED TO: $state")
        // The lambda reads firmwareUpdateState when it runs, so after a chained transition the
        // listener may be given the later state more than once.
        TaldeRa.taldeRaMainHandler.post { firmwareUpdateListener?.onFirmwareUpdateStateChanged(firmwareUpdateState) }
        when (state) {
            FirmwareUpdateState.INITIALIZING -> {
                connectionManager.addGTNotificationListener(connectionNotificationListener)
                // Cleared for the whole update and set back to true only on INACTIVE.
                GTUSBDataHandler.SHOULD_PULL_DATA = false
                initializeFirmware()
            }
            FirmwareUpdateState.WRITING -> writeFirmwareData()
            FirmwareUpdateState.FINALIZING -> {
                val finalizeFirmwareUpdateCommand = commandCenter.commandBuilder.buildFinalizeFirmwareCommand(newFirmwareVersion)
                finalizeFirmwareUpdateCommand.responseListener = object : GTCommandResponseListener {
                    override fun onResponse(response: GTResponse) {
                        if (response.responseCode === GTResponseCode.POSITIVE) {
                            firmwareUpdateState = FirmwareUpdateState.WAITING_FOR_REBOOT
                        } else {
                            firmwareUpdateState = FirmwareUpdateState.ABORT
                        }
                    }
                }

                commandCenter.queueCommand(finalizeFirmwareUpdateCommand)
                // Kept so that ABORT can mark it answered and invalidate its timeout.
                finalizeCommand = finalizeFirmwareUpdateCommand

                Logger.i("SENDING FINALIZE FIRMWARE UPDATE!")
            }
            FirmwareUpdateState.WAITING_FOR_REBOOT -> {
                // Both removed in INACTIVE. The listener added here was also added on
                // INITIALIZING.
                handler.postDelayed(firmwareRebootTimeoutRunnable, FIRMWARE_REBOOT_TIMEOUT)
                connectionManager.addGTNotificationListener(connectionNotificationListener)
                connectionManager.stopScan()
                // Reconnects to the last device address, over USB when a USB device is attached.
                val deviceType = if (connectionManager.isTaldeRaUSBAttached) GTDeviceType.PRO_USB else GTDeviceType.PRO
                connectionManager.scanAndConnect(deviceType, connectionManager.lastConnectedDeviceAddress)
            }
            FirmwareUpdateState.WAITING_FOR_REBOOT_TIMEOUT -> firmwareUpdateState = FirmwareUpdateState.INACTIVE
            FirmwareUpdateState.ABORT -> {
                // Each outstanding initialize, write or finalize command is marked answered and
                // its timeout invalidated in the command center's tracker before the abort command
                // is queued.
                if (initiateFirmwareCommand != null) {
                    initiateFirmwareCommand!!.responseReceived = true

                    commandCenter.commandTimeoutTracker.invalidateTimeout(initiateFirmwareCommand!!)
                }

                if (currentWriteCommand != null) {
                    currentWriteCommand!!.responseReceived = true

                    commandCenter.commandTimeoutTracker.invalidateTimeout(currentWriteCommand!!)
                }

                if (finalizeCommand != null) {
                    finalizeCommand!!.responseReceived = true

                    commandCenter.commandTimeoutTracker.invalidateTimeout(finalizeCommand!!)
                }

                // Drops every write that was not yet sent, so a later WRITING would find the queue
                // empty and abort.
                outgoingWriteFirmwareCommandQueue.clear()

                val abortFirmwareUpdateCommand = commandCenter.commandBuilder.buildAbortFirmwareCommand(newFirmwareVersion)
                commandCenter.queueCommand(abortFirmwareUpdateCommand)

                Logger.w("FIRMWARE UPDATE WAS ABORTED")

                firmwareUpdateState = FirmwareUpdateState.UPDATE_FAILED
            }
            // Undoes the setup made on INITIALIZING and WAITING_FOR_REBOOT.
            FirmwareUpdateState.INACTIVE -> {
                connectionManager.removeGTNotificationListener(connectionNotificationListener)
                handler.removeCallbacks(firmwareRebootTimeoutRunnable)
                GTUSBDataHandler.SHOULD_PULL_DATA = true
            }
            else -> {
            }
        }

    }

    private fun initializeFirmware() {
        handler.post(InitializeFirmwareRunnable(this))
    }

    private fun writeFirmwareData() {
        // The queue is expected to be filled before WRITING is entered, and an empty queue at
        // entry aborts the update.
        if (outgoingWriteFirmwareCommandQueue.isEmpty()) {
            Logger.w("Outgoing firmware commands queue was empty. Aborting!")
            firmwareUpdateState = FirmwareUpdateState.ABORT
            return
        }

        val firmwareWriteCommand = outgoingWriteFirmwareCommandQueue.pollFirst()

        // A command that may retry is reset, the current command is aborted, and the command is
        // put back at the head and sent again. Otherwise the update aborts.
        val onWriteFailed = {
            if (firmwareWriteCommand!!.shouldRetry) {
                firmwareWriteCommand!!.prepareForNextAttempt()

                commandCenter.abortCurrentCommand()

                outgoingWriteFirmwareCommandQueue.addFirst(firmwareWriteCommand!!)
                writeFirmwareData()
            } else {
                firmwareUpdateState = FirmwareUpdateState.ABORT
            }
        }

        firmwareWriteCommand!!.responseListener = object : GTCommandResponseListener {
            override fun onResponse(response: GTResponse) {
                if (response.responseCode === GTResponseCode.POSITIVE) {
                    // An empty queue after a positive response means the last packet was
                    // acknowledged.
                    if (outgoingWriteFirmwareCommandQueue.isEmpty()) {
                        firmwareUpdateState = FirmwareUpdateState.FINALIZING
                    } else {
                        Logger.v("RESPONSE : %s", response.toString())
                        writeFirmwareData()
                    }
                } else {
                    Logger.w("FIRMWARE UPDATE FAILED!")

                    onWriteFailed.invoke()
                }
            }
        }

        firmwareWriteCommand!!.errorListener = object : GTErrorListener {
            override fun onError(error: GTError) {
                onWriteFailed.invoke()
            }
        }

        // The command was already polled, so with a total of 10 and 9 left the index is 10 - 9 - 1
        // = 0, the progress is 0.0 and the log shows 1/10. The last write reports 0.9, so progress
        // from this method stays below 1.0.
        val curCommand = totalOutgoingWriteFirmwareCommandsCount - outgoingWriteFirmwareCommandQueue.size - 1
        firmwareWriteCommand!!.name = "FIRMWARE DATA: $curCommand"

        val firmwareProgress = curCommand.toFloat() / totalOutgoingWriteFirmwareCommandsCount
        Logger.i("FIRMWARE PROGRESS: %f WRITE COMMAND: %d/%d", firmwareProgress, curCommand + 1, totalOutgoingWriteFirmwareCommandsCount)

        TaldeRa.taldeRaMainHandler.post { firmwareUpdateListener?.onFirmwareUpdateProgressChanged(firmwareProgress) }
        commandCenter.queueCommand(firmwareWriteCommand)
        // Kept so that ABORT can cancel its timeout.
        currentWriteCommand = firmwareWriteCommand
    }

    fun dispose() {
        // Cleared first so that the transitions below reach no listener.
        firmwareUpdateListener = null

        when (firmwareUpdateState) {
            // Active phases go through ABORT so the device gets an abort command. Waiting and
            // terminal states go straight to INACTIVE.
            FirmwareUpdateState.INITIALIZING, FirmwareUpdateState.WRITING, FirmwareUpdateState.FINALIZING -> firmwareUpdateState = FirmwareUpdateState.ABORT
            else -> {
            }
        }

        firmwareUpdateState = FirmwareUpdateState.INACTIVE
    }

    /**
     * Lost connections abort only the three active phases. A new connection while waiting for the
     * reboot triggers the version check.
     */
    private val connectionNotificationListener = object : GTConnectionManager.GTConnectionNotificationListener {
        override fun onConnectionNotification(connectionNotification: GTConnectionNotification) {
            if (connectionNotification === GTConnectionNotification.CONNECTION_LOST) {
                when (firmwareUpdateState) {
                    FirmwareUpdateState.INITIALIZING, FirmwareUpdateState.WRITING, FirmwareUpdateState.FINALIZING -> firmwareUpdateState = FirmwareUpdateState.ABORT
                    else -> {
                    }
                }
            } else if (connectionNotification === GTConnectionNotification.CONNECTION_ESTABLISHED) {
                when (firmwareUpdateState) {
                    FirmwareUpdateState.WAITING_FOR_REBOOT, FirmwareUpdateState.WAITING_FOR_REBOOT_TIMEOUT -> {
                        Logger.d("Getting System info for Firmware version check with " + newFirmwareVersion.toString())
                        commandCenter.sendGetSystemInfoCommand(object : GTSystemInfoResponseListener {
                            override fun onResponse(systemInfoResponseData: SystemInfoResponseData) {
                                // Versions are compared by their string forms.
                                if (systemInfoResponseData.firmwareVersion.toString() == newFirmwareVersion.toString()) {
                                    successfulSystemInfoData = systemInfoResponseData
                                    Logger.d("Firmware version matched")
                                    firmwareUpdateState = FirmwareUpdateState.UPDATE_SUCCEEDED
                                } else {
                                    Logger.d("Firmware version did not match.")
                                    firmwareUpdateState = FirmwareUpdateState.UPDATE_FAILED
                                }
                            }

                            override fun onError(error: GTError) {
                                // On error only a log line is written, so the state stays waiting
                                // until the reboot timeout fires.
                                Logger.w(error.toString())
                            }
                        })
                    }
                    else -> {
                    }
                }
            }
        }
    }

    companion object {
        private val FIRMWARE_REBOOT_TIMEOUT = 120000L //2minutes
        private val MAX_FIRMWARE_FILE_BYTE_SIZE = 850000
        internal val FIRMWARE_PACKET_DATA_PAYLOAD_BYTE_LIMIT = 250
    }
}
