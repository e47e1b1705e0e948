package com.taldera.android.sdk.session

import com.taldera.android.sdk.logs.bdi.GTFaultInfoResponseListener

/**
 * Builds and queues the get-fault-info command at the given priority; its two listeners answer
 * faulInfoResponseListener.
 */
internal class FaultInfoRunnable(
        private val center: GTCommandCenter,
        internal val faulInfoResponseListener: GTFaultInfoResponseListener?,
        private val queuePriority: QueuePriority
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetFaultInfoCommand(
                FaultInfoResponseListener(this),
                FaultInfoErrorListener(this))
        center.commandQueue.queueCommand(command, queuePriority)
    }
}
