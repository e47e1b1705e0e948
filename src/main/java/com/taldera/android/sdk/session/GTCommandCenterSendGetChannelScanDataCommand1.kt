package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.RssiChannelScanListener

/**
 * Builds and queues the get-channel-scan-data command; its response listener answers rssiChannelScanListener.
 */
internal class GTCommandCenterSendGetChannelScanDataCommand1(
        private val center: GTCommandCenter,
        internal val rssiChannelScanListener: RssiChannelScanListener?
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetChannelScanDataCommand(
                GTCommandCenterSendGetChannelScanDataCommand1Command1(this),
                GTCommandCenterSendGetChannelScanDataCommand1Command2())
        center.commandQueue.queueCommand(command)
    }
}
