/*
 * Turns the device's reply to a C SDK version request into a GTCSdkVersion, or into a GTError, and
 * hands either one to the listener held by the parent runnable.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.GTCSdkVersion
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

class CSdkVersionResponseListener internal constructor(private val parent: CSdkVersionRunnable) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        if (response.responseCode == GTResponseCode.POSITIVE) {
            val data = response.data

            if (data != null) {
                // Builds the version from data bytes 0, 1 and 2 in that order, so a positive
                // payload must hold at least three bytes.
                val version = GTCSdkVersion(data[0], data[1], data[2])
                parent.cSdkVersionResponseListener.onResponse(version)
            } else {
                parent.cSdkVersionResponseListener.onError(GTError.nackError())
            }
        } else {
            // Any non-positive code becomes the same processing-failure error, whatever the actual
            // code value was.
            parent.cSdkVersionResponseListener.onError(GTError.taldeRaFailedToProcessCommand())
        }
    }
}
