package com.taldera.android.sdk.session

import com.taldera.android.sdk.session.properties.Properties
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

/**
 * This class handles the [GTResponse] for the get operation mode functionality.
 */
internal class OperationModeResponseListener(private val parent: OperationModeRunnable) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        if (response.responseCode == GTResponseCode.POSITIVE) {
            val responseData = response.data
            if (responseData != null) {
                // The first data byte must equal one of the GTOperationMode values; empty data or
                // an unmatched value is reported as a nack.
                val operationMode = Properties.GTOperationMode.values().firstOrNull { it.value == responseData.firstOrNull()?.toInt() }
                if (operationMode != null) parent.operationModeListener.onResponse(operationMode)
                else parent.operationModeListener.onError(GTError.nackError())
            } else {
                parent.operationModeListener.onError(GTError.nackError())
            }
        } else {
            // Non-positive codes become a failed-to-process error, not a nack.
            parent.operationModeListener.onError(GTError.taldeRaFailedToProcessCommand())
        }
    }
}
