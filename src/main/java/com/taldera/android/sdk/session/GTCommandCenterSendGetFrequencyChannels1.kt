package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTFrequencyChannelResponseListener

/**
 * Builds and queues the get-channel-spec command; its two listeners answer channelListener.
 */
internal class GTCommandCenterSendGetFrequencyChannels1(
        private val center: GTCommandCenter,
        internal val channelListener: GTFrequencyChannelResponseListener
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetChannelSpecProperty(
                GTCommandCenterSendGetFrequencyChannels1Command1(this),
                GTCommandCenterSendGetFrequencyChannels1Command2(this))
        center.commandQueue.queueCommand(command, QueuePriority.LOW)
    }
}
