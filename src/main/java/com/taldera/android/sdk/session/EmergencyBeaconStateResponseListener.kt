/*
 * Resolves the emergency beacon on/off state from a device reply and reports it, or a GTError, to
 * the beacon mode listener held by the parent runnable.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.session.properties.Properties
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

/**
 * Maps a positive reply to the GTOnOffState whose value equals the first data byte.
 */
class EmergencyBeaconStateResponseListener internal constructor(private val parent: EmergencyBeaconStateRunnable) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        if (response.responseCode == GTResponseCode.POSITIVE) {
            val data = response.data

            if (data != null) {
                // Compares each state's value with the first byte as a signed int; an empty array
                // gives null and bytes above 127 come out negative, so both cases fall through to
                // the nack error.
                val onOffState = Properties.GTOnOffState.values().firstOrNull {it.value == data.firstOrNull()?.toInt()}
                if (onOffState != null) parent.beaconModeListener.onResponse(onOffState)
                else parent.beaconModeListener.onError(GTError.nackError())
            } else {
                parent.beaconModeListener.onError(GTError.nackError())
            }
        } else {
            parent.beaconModeListener.onError(GTError.taldeRaFailedToProcessCommand())
        }
    }
}
