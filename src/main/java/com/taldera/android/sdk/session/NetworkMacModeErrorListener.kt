package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * This class handles the error response for the spin mode functionality.
 */
internal class NetworkMacModeErrorListener(private val parent: NetworkMacModeRunnable) : GTErrorListener {
    override fun onError(error: GTError) {
        // Transport errors end in the same detail-free onFailure as a non-positive response.
        parent.spinModeResponseListener?.onFailure()
    }
}
