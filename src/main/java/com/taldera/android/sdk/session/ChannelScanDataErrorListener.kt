/*
 * The error goes through the runnable's field, so when rssiChannelScanListener is null the error
 * is dropped without notice.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Forwards transport errors unchanged to rssiChannelScanListener.
 */
class ChannelScanDataErrorListener internal constructor(private val parent: ChannelScanDataRunnable) : GTErrorListener {
    override fun onError(error: GTError) {
        parent.rssiChannelScanListener?.onError(error)
    }
}
