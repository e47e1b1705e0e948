package com.taldera.android.sdk.session

import com.taldera.android.sdk.session.properties.Properties
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

/**
 * Handles [GTCommand] response data related to the request to get the Xcap property.
 *
 * When listener receives positive response then it returns the current value for the Xcap
 * property back to the user.
 */
internal class XCapabilityResponseListener(private val parent: XCapabilityRunnable) :
        GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        if (response.responseCode == GTResponseCode.POSITIVE) {
            val responseData = response.data
            if (responseData != null) {
                // Only the first byte is read, and it must equal a GTOnOffState value; first
                // throws when no value matches or the data is empty.
                val onOffState = Properties.GTOnOffState.values()
                        .first { it.value == responseData.first().toInt() }
                parent.xCapabilityListener.onResponse(onOffState)
            } else {
                // A positive code with no data is a nack; non-positive codes give
                // failed-to-process.
                parent.xCapabilityListener.onError(GTError.nackError())
            }
        } else {
            parent.xCapabilityListener.onError(GTError.taldeRaFailedToProcessCommand())
        }
    }
}
