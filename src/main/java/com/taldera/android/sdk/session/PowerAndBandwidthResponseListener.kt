package com.taldera.android.sdk.session

import com.taldera.android.sdk.frequency.GTBandwidth
import com.taldera.android.sdk.frequency.GTPowerLevel
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

/**
 * This class handles the [GTResponse] for the power and bandwidth functionality.
 */
internal class PowerAndBandwidthResponseListener(private val parent: PowerAndBandwidthRunnable) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        if (response.responseCode == GTResponseCode.POSITIVE) {
            val responseData = response.data
            if (responseData != null) {
                // Byte 0 must match a GTPowerLevel value and byte 1 a GTBandwidth value; first
                // throws if either has no match.
                val powerLevel = GTPowerLevel.values().first { it.value == responseData[0].toInt() }
                val bandwidth = GTBandwidth.values().first { it.value == responseData[1].toInt() }
                // Both values arrive in one callback, so neither is reported unless both parse.
                parent.powerBandwidthListener.onResponse(powerLevel, bandwidth)

            } else {
                parent.powerBandwidthListener.onError(GTError.nackError())
            }
        } else {
            parent.powerBandwidthListener.onError(GTError.taldeRaFailedToProcessCommand())
        }
    }
}
