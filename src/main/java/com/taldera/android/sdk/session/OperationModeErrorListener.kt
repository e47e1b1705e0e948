package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * This class handles the error response for the get operation mode functionality.
 */
internal class OperationModeErrorListener(private val parent: OperationModeRunnable) : GTErrorListener {
    override fun onError(error: GTError) {
        parent.operationModeListener.onError(error)
    }
}
