/*
 * run returns once the command is queued; the answer comes later through the two listeners, which
 * are given this runnable rather than networkModeListener itself.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTNetworkModeResponseListener

/**
 * Builds and queues the get-network-mode command; its two listeners answer networkModeListener.
 */
internal class NetworkModeRunnable(
        private val center: GTCommandCenter,
        internal val networkModeListener: GTNetworkModeResponseListener
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetNetworkModeProperty(
                NetworkModeResponseListener(this),
                NetworkModeErrorListener(this))
        // LOW, so queued REQUIRED to MEDIUM commands go first.
        center.commandQueue.queueCommand(command, QueuePriority.LOW)
    }
}
