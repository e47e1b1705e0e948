package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * This class handles the error response for the power and bandwidth functionality.
 */
internal class PowerAndBandwidthErrorListener(private val parent: PowerAndBandwidthRunnable) : GTErrorListener {
    override fun onError(error: GTError) {
        // Passes the transport error through unchanged to the same listener used for response
        // errors.
        parent.powerBandwidthListener.onError(error)
    }
}
