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
                // Only the first byte is read, and it must equal a GTOnOffState value; empty
                // data or an unmatched value is reported as a nack.
                val onOffState = Properties.GTOnOffState.values()
                        .firstOrNull { it.value == responseData.firstOrNull()?.toInt() }
                if (onOffState != null) parent.xCapabilityListener.onResponse(onOffState)
                else parent.xCapabilityListener.onError(GTError.nackError())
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
