/*
 * Building the command needs both listeners, so they are made first around this runnable; the
 * answer for operationModeListener arrives later, once the device replies.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTOperationModeResponseListener

/**
 * Builds and queues the get-operation-mode command; its two listeners answer operationModeListener.
 */
internal class OperationModeRunnable(
        private val center: GTCommandCenter,
        internal val operationModeListener: GTOperationModeResponseListener
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetOperationModeProperty(
                OperationModeResponseListener(this),
                OperationModeErrorListener(this))
        // Fixed at LOW; unlike some runnables, no priority is passed in.
        center.commandQueue.queueCommand(command, QueuePriority.LOW)
    }
}
