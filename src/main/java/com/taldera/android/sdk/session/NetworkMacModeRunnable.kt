package com.taldera.android.sdk.session

/**
 * This class serves as a bridge between the [GTCommand] object and the response listeners.
 */
internal class NetworkMacModeRunnable(
        center: GTCommandCenter,
        internal val spinModeResponseListener: GTSpinModeResponseListener?
) : Runnable {

    private val center: GTCommandCenter

    init {
        this.center = center
    }

    override fun run() {
        // Both listeners get this runnable so they can reach spinModeResponseListener when the
        // device answers.
        val command = center.commandBuilder.buildGetNetworkMacModeProperty(
                NetworkMacModeResponseListener(this),
                NetworkMacModeErrorListener(this))
        // run only queues the command; results arrive later through the two listeners.
        center.commandQueue.queueCommand(command)
    }
}
