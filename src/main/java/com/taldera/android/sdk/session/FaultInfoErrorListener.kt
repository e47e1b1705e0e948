/*
 * Error half of the pair FaultInfoRunnable builds; if faulInfoResponseListener is null, the error
 * is dropped and nothing else hears of it.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Forwards transport errors unchanged to the optional faulInfoResponseListener.
 */
class FaultInfoErrorListener internal constructor(private val parent: FaultInfoRunnable) : GTErrorListener {
    override fun onError(error: GTError) {
        parent.faulInfoResponseListener?.onFailure(error)
    }
}
