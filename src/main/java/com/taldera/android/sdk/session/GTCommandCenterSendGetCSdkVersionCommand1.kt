package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTCSdkVersionResponseListener

/**
 * Builds and queues the get-C-SDK-version command; its two listeners answer cSdkVersionResponseListener.
 */
internal class GTCommandCenterSendGetCSdkVersionCommand1(
        private val center: GTCommandCenter,
        internal val cSdkVersionResponseListener: GTCSdkVersionResponseListener
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetCSdkVersionProperty(
                GTCommandCenterSendGetCSdkVersionCommand1Command1(this),
                GTCommandCenterSendGetCSdkVersionCommand1Command2(this))
        center.commandQueue.queueCommand(command, QueuePriority.LOW)
    }
}
