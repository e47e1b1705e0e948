package com.taldera.android.sdk.transport.usb

import android.os.Handler
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.session.GTCommand
import com.taldera.android.sdk.session.GTCommandCenter
import com.taldera.android.sdk.session.GTCommandType
import com.taldera.android.sdk.transport.CommandMode
import com.taldera.android.sdk.transport.NotificationIndicator
import com.taldera.android.sdk.transport.packets.ChunkProcessor
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode
import com.taldera.android.sdk.utils.ByteUtils

/**
 * Manager for handling incoming USB read packets and
 * polling.
 */
class GTUSBDataHandler internal constructor(private val commandCenter: GTCommandCenter, private val handler: Handler,
                                            private val listener: CommandDataPrepareListener) {

    /**
     * Stays false until an echo has been processed. It is cleared again by pause(). The poll
     * callbacks check it before rescheduling, so clearing it ends the poll loop.
     */
    private var isAllowedToPullData = false

    /**
     * Raw USB reads may hold only part of a response. The processor joins chunks and dispatches
     * only complete responses.
     */
    private val chunkProcessor = ChunkProcessor(CommandMode.USB, object : ChunkProcessor.ChunkProcessorListener {
        override fun onResponseReady(responseData: ByteArray, commandMode: CommandMode) {
            commandCenter.dispatchResponse(responseData, commandMode)
        }
    })

    private val pollingRunnable = object : Runnable {
        override fun run() {
            // When a request is sent, the runnable does not repost itself. The next poll is
            // scheduled only from the response or error callback, so at most one notification
            // request is outstanding.
            if (SHOULD_PULL_DATA && isAllowedToPullData) {
                sendGetNotificationCommand()
            } else {
                if (!isAllowedToPullData) {
                    Logger.v("Not allowed to pull data yet. Waiting for echo to process.")
                }
                // Keeps retrying every 1500 ms while not allowed or while SHOULD_PULL_DATA is
                // false, until stopPolling removes it.
                handler.postDelayed(this, DEVICE_READ_INTERVAL_MILLISECONDS)
            }

        }
    }


    /**
     * Start the runnable responsible for pulling data from the connected
     * USB device
     */
    private fun startPolling() {
        // Removes any pending runnable first, so calling this twice cannot start two poll loops.
        stopPolling()
        Logger.d("Starting USB polling")
        handler.post(pollingRunnable)
    }

    /**
     * Stop the runnable responsible for pulling data from the connected
     * USB device
     */
    private fun stopPolling() {
        Logger.d("Stopping USB polling")
        handler.removeCallbacks(pollingRunnable)
        // Any partially assembled response is discarded on stop.
        chunkProcessor.clear()
    }

    /**
     * Called when an echo of our own command is processed. Polling only
     * starts once this has happened.
     */
    internal fun markIsAllowedToPullData() {
        Logger.d("Echo was processed. Allowed to pull data now.")
        // Set before startPolling so the first run sends immediately instead of waiting an
        // interval.
        isAllowedToPullData = true
        startPolling()
    }

    internal fun pause() {
        // Cleared before stopping, so a response still in flight will not reschedule the poll.
        isAllowedToPullData = false

        stopPolling()
    }

    /**
     * Called when the USB receives data
     *
     * @param data data received
     */
    internal fun onDataRead(data: ByteArray) {
        Logger.d("RECEIVED PACKET: %s", ByteUtils.bytesToHexString(data))
        chunkProcessor.registerIncomingReadChunk(data)
    }

    internal fun writeCommand(command: GTCommand) {
        // Posted to the same handler as polling, so writes and polls run in order on one thread.
        handler.post(object : Runnable {
            override fun run() {
                if (command.commandType === GTCommandType.GET_MESSAGE) {
                    Logger.v("\n\n****** Writing Command ******\n\n%s\n************************************", command.toString())
                } else {
                    Logger.d("\n\n****** Writing Command ******\n\n%s\n************************************", command.toString())
                }
                listener.onCommandDataPrepared(command.payload)
            }
        })
    }

    /**
     * Polls the taldeRa for notifications
     */
    private fun sendGetNotificationCommand() {
        Logger.d("ATTEMPTING TO SEND Notification via USB POLLING")
        commandCenter.sendGetNotificationCommand(object : GTCommandResponseListener {
            override fun onResponse(response: GTResponse) {
                if (response.responseCode === GTResponseCode.POSITIVE) {
                    handleNotificationData(response.data)
                }

                //  Regardless of the response, schedule the next poll
                if (isAllowedToPullData) {
                    // The interval counts from when the reply arrives, so the poll period is reply
                    // time plus 1500 ms.
                    handler.postDelayed(pollingRunnable, DEVICE_READ_INTERVAL_MILLISECONDS)
                }

            }
        }, object : GTErrorListener {
            override fun onError(error: GTError) {
                Logger.w("Error polling for Notification: %s", error)

                //  Regardless of the error, schedule the next poll
                if (isAllowedToPullData) {
                    handler.postDelayed(pollingRunnable, DEVICE_READ_INTERVAL_MILLISECONDS)
                }
            }
        })
    }


    /**
     * Handles Notification data.
     *
     * @param notificationData Notification data to be processed
     */
    private fun handleNotificationData(notificationData: ByteArray?) {
        // An empty or null payload is ignored. Only the first byte carries the indicator.
        if (notificationData == null || notificationData.isEmpty()) {
            return
        }

        val notificationIndicator = NotificationIndicator(notificationData[0].toInt())

        if (!notificationIndicator.isEmpty) {
            Logger.i("RECEIVED Notification VIA USB: %s", ByteUtils.bytesToHexString(notificationData))

            Logger.d(notificationIndicator.toString())
        }
        // Called even for an empty indicator. Only the logging is skipped.
        notificationIndicator.handleIfNeeded(commandCenter)
    }

    internal interface CommandDataPrepareListener {
        fun onCommandDataPrepared(data: ByteArray)
    }

    companion object {

        /**
         * The interval at which data is read from the connected device.
         */
        private val DEVICE_READ_INTERVAL_MILLISECONDS: Long = 1500

        /**
         * Whether or not data should be pulled from the connected device.
         */
        @set:Synchronized
        @get:Synchronized
        internal var SHOULD_PULL_DATA = true
    }
}
