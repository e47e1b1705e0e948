package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Passes transport errors unchanged to the same listener that gets parse results.
 */
class GTCommandCenterSendGetCSdkVersionCommand1Command2 internal constructor(private val parent: GTCommandCenterSendGetCSdkVersionCommand1) : GTErrorListener {
    override fun onError(error: GTError) {
        parent.cSdkVersionResponseListener.onError(error)
    }
}
