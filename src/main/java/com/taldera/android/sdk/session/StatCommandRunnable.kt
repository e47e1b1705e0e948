package com.taldera.android.sdk.session

import com.taldera.android.sdk.logs.stat.GTStatResponseListener
import com.taldera.android.sdk.logs.stat.StatCommadType

/**
 * Builds and queues a stat command (get or reset); its response listener answers statResponseListener.
 */
internal class StatCommandRunnable(
        private val center: GTCommandCenter,
        private val statCommandType: StatCommadType,
        internal val statResponseListener: GTStatResponseListener?
) : Runnable {

    override fun run() {
        val command = center.commandBuilder.buildStatCommand(statCommandType,
                StatCommandResponseListener(this),
                null)
        center.commandQueue.queueCommand(command, QueuePriority.LOW)
    }
}
