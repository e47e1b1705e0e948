package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * This class handles the error response for the network mode functionality.
 */
internal class NetworkModeErrorListener(private val parent: NetworkModeRunnable) : GTErrorListener {
    override fun onError(error: GTError) {
        // The transport error goes to the caller unchanged, unlike the mapped errors in the
        // response listener.
        parent.networkModeListener.onError(error)
    }
}
