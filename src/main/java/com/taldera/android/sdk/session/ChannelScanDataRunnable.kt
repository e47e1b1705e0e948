/*
 * Unlike the C-SDK-version request, this command is queued with no priority given. The listener
 * may be null, and both callbacks then skip it without notice.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.RssiChannelScanListener

/**
 * Builds and queues the get-channel-scan-data command; its two listeners answer rssiChannelScanListener.
 */
internal class ChannelScanDataRunnable(
        private val center: GTCommandCenter,
        internal val rssiChannelScanListener: RssiChannelScanListener?
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetChannelScanDataCommand(
                ChannelScanDataResponseListener(this),
                ChannelScanDataErrorListener(this))
        center.commandQueue.queueCommand(command)
    }
}
