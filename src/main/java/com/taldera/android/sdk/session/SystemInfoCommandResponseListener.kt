/*
 * Turns a reply to the system info command into SystemInfoResponseData for the parent's listener,
 * sending onError with a nack when a positive reply has no data and a failed-to-process error for
 * any other code.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode
import com.taldera.android.sdk.transport.responses.SystemInfoResponseData

/**
 * This class handles the [GTResponse] for the system info command.
 */
internal class SystemInfoCommandResponseListener(private val parent: SystemInfoCommandRunnable) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        if (response.responseCode == GTResponseCode.POSITIVE) {
            val data = response.data
            if (data != null) {
                // The whole data array goes to SystemInfoResponseData without any length check
                // here, so reading its layout is left to that class.
                val systemInfoResponseData = SystemInfoResponseData(data)
                parent.systemInfoResponseListener.onResponse(systemInfoResponseData)
            } else {
                parent.systemInfoResponseListener.onError(GTError.nackError())
            }
        } else {
            parent.systemInfoResponseListener.onError(GTError.taldeRaFailedToProcessCommand())
        }
    }
}
