/*
 * Forwards a transport error for the C SDK version request unchanged to the version listener held
 * by the parent runnable.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

class CSdkVersionErrorListener internal constructor(private val parent: CSdkVersionRunnable) : GTErrorListener {
    override fun onError(error: GTError) {
        parent.cSdkVersionResponseListener.onError(error)
    }
}
