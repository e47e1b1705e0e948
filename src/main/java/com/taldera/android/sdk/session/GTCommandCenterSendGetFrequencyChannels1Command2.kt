package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Forwards transport errors unchanged to channelListener.
 */
class GTCommandCenterSendGetFrequencyChannels1Command2 internal constructor(private val parent: GTCommandCenterSendGetFrequencyChannels1) : GTErrorListener {
    override fun onError(error: GTError) {
        parent.channelListener.onError(error)
    }
}
