package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Forwards transport errors unchanged to ledResponseListener.
 */
class GTCommandCenterSendGetLedState1Command2 internal constructor(private val parent: GTCommandCenterSendGetLedState1) : GTErrorListener {
    override fun onError(error: GTError) {
        parent.ledResponseListener.onError(error)
    }
}
