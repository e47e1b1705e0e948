package com.taldera.android.sdk.session

import android.os.Handler

import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.logs.Logger

/**
 * This class is responsible for keeping track of any command writing timeouts.
 *
 */
internal class GTCommandTimeoutTracker(private val commandCenter: GTCommandCenter,
                                       private val handler: Handler) {

    /**
     * Keyed by command, so the lookup depends on GTCommand's equals and hashCode.
     */
    private val commandRunnableMap: HashMap<GTCommand, Runnable> = HashMap()

    /**
     * Starts counting down the writing timeout
     *
     * @param command the command to keep track of
     */
    internal fun initiateWriteTimeoutCountdown(command: GTCommand) {
        synchronized(commandRunnableMap) {
            val runnable = Runnable {
                synchronized(commandRunnableMap) {
                    commandRunnableMap.remove(command)
                }
                onTimeoutOccurred(command)
            }
            commandRunnableMap.put(command, runnable)
            // The runnable runs on the handler's thread after commandTimeout milliseconds unless
            // invalidateTimeout removes it first.
            handler.postDelayed(runnable, command.commandTimeout)
        }
    }

    /**
     * Invalidates an in-progress writing timeout (i.e. if the device responded before the timeout
     * is complete)
     *
     * @param command the command that should be invalidated
     */
    internal fun invalidateTimeout(command: GTCommand) {
        synchronized(commandRunnableMap) {
            // Does nothing when no countdown is tracked for the command.
            val runnable = commandRunnableMap.remove(command)
            if (runnable != null) {
                handler.removeCallbacks(runnable)
            }
        }
    }

    /**
     * Invoked when a given [GTCommand] has timed out and there was no response before the timeout value.
     *
     * This marks the command as answered and cleans up after it (i.e. blocking message get or waiting for its ACK),
     * then reports the timeout on the main handler.
     *
     * It lastly nudges the command queue over to the next command.
     *
     * @param command the command that encountered the timeout
     */
    private fun onTimeoutOccurred(command: GTCommand) {
        // In both branches, onTimeout is still posted and the queue is still nudged.
        if (command.responseReceived) {
            Logger.w("COMMAND TIMEOUT TRIGGERED BUT ALREADY RECEIVED RESPONSE???")
        } else {
            // Marking the command as answered lets canNudge move past it.
            Logger.i("COMMAND TIMEOUT ON %d, %s", command.sequenceNumber, command.name)

            // Trigger a response detected... there won't be a response coming
            command.responseReceived = true

            if (command.commandType === GTCommandType.GET_MESSAGE) {
                // Releases the block so later notification gets are not held up.
                commandCenter.shouldBlockNotificationGet = false
            } else if (command.commandType === GTCommandType.PRIVATE_MESSAGE) {
                // The private message no longer waits for its mesh ACK.
                commandCenter.ackTracker.removeCommandWaitingForAck(command)
            }
        }

        // onTimeout runs on the main thread, not on the timeout handler's thread.
        TaldeRa.taldeRaMainHandler
                .post {
                    // Let the command know on the main thread that it timed out
                    command.onTimeout()
                }

        commandCenter.nudgeQueue()
    }
}
