package com.taldera.android.sdk.session

import com.taldera.android.sdk.logs.ddi.GTDdiResponseListener

/**
 * Builds and queues the get-DDI-logs command at the given priority; its response listener tells the
 * command center's listener and ddiResponseListener.
 */
internal class DdiLogsRunnable(
        internal val center: GTCommandCenter,
        internal val ddiResponseListener: GTDdiResponseListener?,
        private val queuePriority: QueuePriority
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetDdiCommand(
                DdiLogsResponseListener(this),
                DdiLogsErrorListener(this))
        center.commandQueue.queueCommand(command, queuePriority)
    }
}
