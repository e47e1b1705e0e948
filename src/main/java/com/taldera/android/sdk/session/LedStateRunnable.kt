/*
 * Each run makes a fresh listener pair around this runnable, so replies to earlier LED queries
 * still reach the listener given with them.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTPropertyStateListener

/**
 * Builds and queues the get-LED-state command; its two listeners answer ledResponseListener.
 */
internal class LedStateRunnable(
        private val center: GTCommandCenter,
        internal val ledResponseListener: GTPropertyStateListener
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetLedState(
                LedStateResponseListener(this),
                LedStateErrorListener(this))
        // LOW: written after queued higher-priority commands.
        center.commandQueue.queueCommand(command, QueuePriority.LOW)
    }
}
