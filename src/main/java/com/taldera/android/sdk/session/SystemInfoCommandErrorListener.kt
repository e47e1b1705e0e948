package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * This class handles the error response for the system info functionality.
 */
internal class SystemInfoCommandErrorListener(private val parent: SystemInfoCommandRunnable) : GTErrorListener {
    override fun onError(error: GTError) {
        // Transport errors reach the caller as given, with no mapping to nack or
        // failed-to-process.
        parent.systemInfoResponseListener.onError(error)
    }
}
