package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Handles error related to the request to get the Xcap property.
 */
internal class XCapabilityErrorListener(private val parent: XCapabilityRunnable) :
        GTErrorListener {
    override fun onError(error: GTError) {
        // Forwards the transport error unchanged to the property state listener.
        parent.xCapabilityListener.onError(error)
    }
}
