/*
 * Turns the reply to the fault-info command into a FaultInfoResponse over the raw data, or into a
 * GTError holding the reply's string form and raw code, for the optional listener.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.logs.bdi.FaultInfoResponse
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

/**
 * A positive reply with null data notifies no one.
 */
class FaultInfoResponseListener internal constructor(private val parent: FaultInfoRunnable) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        // Every code but POSITIVE, NEGATIVE included, takes the failure branch.
        when (response.responseCode) {
            GTResponseCode.POSITIVE -> response.data?.let {parent.faulInfoResponseListener?.onSuccess(FaultInfoResponse(it)) }

            else -> parent.faulInfoResponseListener?.onFailure(GTError(response.toString(), response.responseCodeValue))
        }
    }
}
