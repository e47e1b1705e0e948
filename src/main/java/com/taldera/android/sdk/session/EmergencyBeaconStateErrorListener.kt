/*
 * Used by EmergencyBeaconStateRunnable beside EmergencyBeaconStateResponseListener, so transport
 * errors here and rejected or unreadable replies there end at the same beaconModeListener.onError.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Forwards transport errors unchanged to beaconModeListener.
 */
class EmergencyBeaconStateErrorListener internal constructor(private val parent: EmergencyBeaconStateRunnable) : GTErrorListener {
    override fun onError(error: GTError) {
        parent.beaconModeListener.onError(error)
    }
}
