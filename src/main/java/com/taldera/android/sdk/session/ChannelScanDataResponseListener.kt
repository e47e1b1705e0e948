/*
 * Converts a channel scan reply into an RssiScanResult for the parent's optional RSSI listener, or
 * hands the whole non-positive response back to that listener.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode
import com.taldera.android.sdk.transport.responses.RssiScanResult

class ChannelScanDataResponseListener internal constructor(private val parent: ChannelScanDataRunnable) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        if (response.responseCode == GTResponseCode.POSITIVE) {
            // A positive reply must carry data, because the !! throws if the payload is null.
            val toReturn = RssiScanResult(response.data!!)
            parent.rssiChannelScanListener?.onRssiResultRetrieved(toReturn)
        } else {
            parent.rssiChannelScanListener?.onRetrievalFailure(response)
        }
    }
}
