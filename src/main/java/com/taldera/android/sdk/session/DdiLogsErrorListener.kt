/*
 * Only ddiResponseListener hears about the error, unlike a positive reply, which also reaches the
 * center's session listener. A null listener drops the error.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Forwards transport errors unchanged to the optional ddiResponseListener.
 */
class DdiLogsErrorListener internal constructor(private val parent: DdiLogsRunnable) : GTErrorListener {
    override fun onError(error: GTError) {
        parent.ddiResponseListener?.onFailure(error)
    }
}
