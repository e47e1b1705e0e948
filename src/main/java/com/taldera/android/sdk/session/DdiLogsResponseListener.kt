/*
 * Handles the reply to a detailed debug info request: a positive reply with data is parsed once
 * into a DdiResponse and given first to the command center's listener, then to the runnable's
 * optional listener.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.logs.ddi.DdiResponse
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

class DdiLogsResponseListener internal constructor(private val parent: DdiLogsRunnable) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        when (response.responseCode) {

            // A positive reply whose data is null notifies neither listener.
            GTResponseCode.POSITIVE -> response.data?.let {
                val ddiResponse = DdiResponse(it)
                parent.center.listener.onDetailDebugInfoAvailable(ddiResponse)
                parent.ddiResponseListener?.onSuccess(ddiResponse)
            }

            else -> parent.ddiResponseListener?.onFailure(GTError.invalidDataError())
        }
    }
}
