package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Transport errors are dropped, and rssiChannelScanListener is never told of them.
 */
class ChannelScanDataErrorListener internal constructor() : GTErrorListener {
    override fun onError(error: GTError) {

    }
}
