package com.taldera.android.sdk.logs.ddi

import com.taldera.android.sdk.transport.responses.GTError

/**
 * Receives the reply to a get-DDI-logs command.
 */
interface GTDdiResponseListener {
    fun onSuccess(ddiResponse: DdiResponse)
    fun onFailure(error: GTError)
}
