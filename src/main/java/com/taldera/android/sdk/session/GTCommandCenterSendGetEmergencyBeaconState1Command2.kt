package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Forwards transport errors unchanged to beaconModeListener.
 */
class GTCommandCenterSendGetEmergencyBeaconState1Command2 internal constructor(private val parent: GTCommandCenterSendGetEmergencyBeaconState1) : GTErrorListener {
    override fun onError(error: GTError) {
        parent.beaconModeListener.onError(error)
    }
}
