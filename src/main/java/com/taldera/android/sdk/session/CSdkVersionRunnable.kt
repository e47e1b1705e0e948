/*
 * Each run builds a new get-C-SDK-version command whose response and error listeners both reach
 * cSdkVersionResponseListener through this runnable. It then queues that command at LOW priority
 * on the center's command queue.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTCSdkVersionResponseListener

/**
 * Builds and queues the get-C-SDK-version command; its two listeners answer cSdkVersionResponseListener.
 */
internal class CSdkVersionRunnable(
        private val center: GTCommandCenter,
        internal val cSdkVersionResponseListener: GTCSdkVersionResponseListener
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildGetCSdkVersionProperty(
                CSdkVersionResponseListener(this),
                CSdkVersionErrorListener(this))
        center.commandQueue.queueCommand(command, QueuePriority.LOW)
    }
}
