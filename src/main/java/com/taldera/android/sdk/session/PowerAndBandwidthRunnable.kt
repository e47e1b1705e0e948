/*
 * Each run builds a separate command with its own listener pair around this runnable; running it
 * twice queues two get-power-and-bandwidth commands.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTPowerBandwidthResponseListener

/**
 * Builds and queues the get-power-and-bandwidth command; its two listeners answer powerBandwidthListener.
 */
internal class PowerAndBandwidthRunnable(
        private val center: GTCommandCenter,
        internal val powerBandwidthListener: GTPowerBandwidthResponseListener
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetPowerAndBandwithProperty(
                PowerAndBandwidthResponseListener(this),
                PowerAndBandwidthErrorListener(this))
        // LOW priority: any queued REQUIRED, HIGH or MEDIUM command is written first.
        center.commandQueue.queueCommand(command, QueuePriority.LOW)
    }
}
