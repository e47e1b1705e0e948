package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTPropertyStateListener

/**
 * Builds and queues the get-LED-state command; its two listeners answer ledResponseListener.
 */
internal class GTCommandCenterSendGetLedState1(
        private val center: GTCommandCenter,
        internal val ledResponseListener: GTPropertyStateListener
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetLedState(
                GTCommandCenterSendGetLedState1Command1(this),
                GTCommandCenterSendGetLedState1Command2(this))
        center.commandQueue.queueCommand(command, QueuePriority.LOW)
    }
}
