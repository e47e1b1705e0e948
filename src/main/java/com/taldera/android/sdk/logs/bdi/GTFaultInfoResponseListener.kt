package com.taldera.android.sdk.logs.bdi

import com.taldera.android.sdk.transport.responses.GTError

/**
 * Receives the reply to a get-fault-info command.
 */
interface GTFaultInfoResponseListener {
    fun onSuccess(faultInfoResponse: FaultInfoResponse)
    fun onFailure(error: GTError)
}
