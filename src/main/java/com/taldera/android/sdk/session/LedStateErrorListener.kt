/*
 * Used by LedStateRunnable beside LedStateResponseListener, so transport errors and bad or
 * rejected replies all end at ledResponseListener.onError.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Forwards transport errors unchanged to ledResponseListener.
 */
class LedStateErrorListener internal constructor(private val parent: LedStateRunnable) : GTErrorListener {
    override fun onError(error: GTError) {
        parent.ledResponseListener.onError(error)
    }
}
