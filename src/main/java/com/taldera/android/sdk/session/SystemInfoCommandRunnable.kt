package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTSystemInfoResponseListener

/**
 * Builds and queues the get-system-info command at the given priority; its two listeners answer
 * systemInfoResponseListener.
 */
internal class SystemInfoCommandRunnable(
        private val center: GTCommandCenter,
        internal val systemInfoResponseListener: GTSystemInfoResponseListener,
        private val queuePriority: QueuePriority
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetSystemInfoCommand(
                SystemInfoCommandResponseListener(this),
                SystemInfoCommandErrorListener(this))
        center.commandQueue.queueCommand(command, queuePriority)
    }
}
