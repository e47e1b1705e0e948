/*
 * Used by FrequencyChannelsRunnable beside FrequencyChannelsResponseListener, so transport errors,
 * empty replies and rejected commands all end at channelListener.onError.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Forwards transport errors unchanged to channelListener.
 */
class FrequencyChannelsErrorListener internal constructor(private val parent: FrequencyChannelsRunnable) : GTErrorListener {
    override fun onError(error: GTError) {
        parent.channelListener.onError(error)
    }
}
