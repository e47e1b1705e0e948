/*
 * Turns a reply to the get network MAC mode command into a GTNetMackMode for the parent's optional
 * listener, reporting failure on any non-positive reply.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.extensions.toBoolean
import com.taldera.android.sdk.session.properties.GTNetMackMode
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

/**
 * This class handles the [GTResponse] for the network MAC mode functionality.
 */
internal class NetworkMacModeResponseListener(private val parent: NetworkMacModeRunnable) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        if (response.responseCode == GTResponseCode.POSITIVE) {
            // Check that it's not null (to prevent !! calls)
            val responseData = response.data ?: return
            // Reads bytes 0 and 1 as ints and byte 2 through toBoolean, so the data needs three
            // bytes; null data returns above with no callback.
            val spinMode = GTNetMackMode(responseData[0].toInt(), responseData[1].toInt(), responseData[2].toBoolean())
            parent.spinModeResponseListener?.onSuccess(spinMode)
        } else {
            parent.spinModeResponseListener?.onFailure()
        }
    }
}
