/*
 * Turns a reply to the get network mode command into a GTNetMode for the parent's listener; each
 * branch makes one call, either onResponse or onError.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.session.properties.GTNetMode
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

/**
 * This class handles the [GTResponse] for the network mode functionality.
 */
internal class NetworkModeResponseListener(private val parent: NetworkModeRunnable) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        if (response.responseCode == GTResponseCode.POSITIVE) {
            val responseData = response.data
            if (responseData != null) {
                // Only the first byte is used, so the data must hold at least one byte.
                val networkMode = GTNetMode(responseData[0])
                parent.networkModeListener.onResponse(networkMode)

            } else {
                // A positive reply without data is reported as a nack, while a non-positive code
                // below maps to failed-to-process.
                parent.networkModeListener.onError(GTError.nackError())
            }
        } else {
            parent.networkModeListener.onError(GTError.taldeRaFailedToProcessCommand())
        }
    }
}
