/*
 * Each run builds a new command and hands this runnable to both listeners, which read
 * channelListener from it once the device answers.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTFrequencyChannelResponseListener

/**
 * Builds and queues the get-channel-spec command; its two listeners answer channelListener.
 */
internal class FrequencyChannelsRunnable(
        private val center: GTCommandCenter,
        internal val channelListener: GTFrequencyChannelResponseListener
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetChannelSpecProperty(
                FrequencyChannelsResponseListener(this),
                FrequencyChannelsErrorListener(this))
        // LOW priority: queued REQUIRED, HIGH and MEDIUM commands go first.
        center.commandQueue.queueCommand(command, QueuePriority.LOW)
    }
}
