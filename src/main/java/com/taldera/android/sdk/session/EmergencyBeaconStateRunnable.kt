/*
 * Each run builds a new command whose two listeners keep this runnable and read beaconModeListener
 * back from it when the device answers.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTPropertyStateListener

/**
 * Builds and queues the get-emergency-beacon-state command; its two listeners answer beaconModeListener.
 */
internal class EmergencyBeaconStateRunnable(
        private val center: GTCommandCenter,
        internal val beaconModeListener: GTPropertyStateListener
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetEmergencyBeaconStateProperty(
                EmergencyBeaconStateResponseListener(this),
                EmergencyBeaconStateErrorListener(this))
        // At LOW it is written after any queued REQUIRED, HIGH or MEDIUM command.
        center.commandQueue.queueCommand(command, QueuePriority.LOW)
    }
}
