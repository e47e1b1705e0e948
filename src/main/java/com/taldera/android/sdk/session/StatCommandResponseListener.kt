/*
 * Hands the data of a positive reply to the stat command, wrapped in StatInfoResponse, to the
 * parent's optional listener, and reports failure for any other code.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.logs.stat.StatInfoResponse
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

/**
 * This class handles the [GTResponse] for the stat command.
 */
internal class StatCommandResponseListener(private val parent: StatCommandRunnable) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        when (response.responseCode) {
            // Null data on a positive reply calls neither onSuccess nor onFailure.
            GTResponseCode.POSITIVE -> response.data?.let { data ->
                parent.statResponseListener?.onSuccess(StatInfoResponse(data))
            }

            else -> parent.statResponseListener?.onFailure()
        }
    }
}
