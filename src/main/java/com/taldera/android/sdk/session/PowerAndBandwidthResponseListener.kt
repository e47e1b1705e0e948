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
                // Byte 0 must match a GTPowerLevel value and byte 1 a GTBandwidth value; a missing
                // or unmatched byte is reported as a nack.
                val powerLevel = GTPowerLevel.values().firstOrNull { it.value == responseData.getOrNull(0)?.toInt() }
                val bandwidth = GTBandwidth.values().firstOrNull { it.value == responseData.getOrNull(1)?.toInt() }
                // Both values arrive in one callback, so neither is reported unless both parse.
                if (powerLevel != null && bandwidth != null) parent.powerBandwidthListener.onResponse(powerLevel, bandwidth)
                else parent.powerBandwidthListener.onError(GTError.nackError())

            } else {
                parent.powerBandwidthListener.onError(GTError.nackError())
            }
        } else {
            parent.powerBandwidthListener.onError(GTError.taldeRaFailedToProcessCommand())
        }
    }
}
