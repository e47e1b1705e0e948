package com.taldera.android.sdk.session

import com.taldera.android.sdk.logs.ddi.GTDdiResponseListener

/**
 * Builds and queues the get-DDI-logs command at the given priority; its response listener tells the
 * command center's listener and ddiResponseListener.
 */
internal class GTCommandCenterSendGetDdi1(
        internal val center: GTCommandCenter,
        internal val ddiResponseListener: GTDdiResponseListener?,
        private val queuePriority: QueuePriority
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetDdiCommand(
                GTCommandCenterSendGetDdi1GetDdiLogsCommand1(this),
                GTCommandCenterSendGetDdi1GetDdiLogsCommand2(this))
        center.commandQueue.queueCommand(command, queuePriority)
    }
}
