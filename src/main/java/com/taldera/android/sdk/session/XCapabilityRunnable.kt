/*
 * When run, builds a get Xcap command whose response and error listeners both point back here to
 * reach xCapabilityListener, then queues it on the center.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTPropertyStateListener

internal class XCapabilityRunnable(
        center: GTCommandCenter,
        internal val xCapabilityListener: GTPropertyStateListener
) : Runnable {
    private val center: GTCommandCenter
    init {
        this.center = center
    }

    override fun run() {
        val command = center.commandBuilder.buildGetXcap(
                XCapabilityResponseListener(this),
                XCapabilityErrorListener(this))
        center.commandQueue.queueCommand(command)
    }
}
