/*
 * Error path of the device-alert request: the GTError's string form goes to the warning log, and
 * no listener is called.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

/**
 * Transport errors for device alerts are only logged.
 */
class DeviceAlertErrorListener internal constructor() : GTErrorListener {
    override fun onError(error: GTError) {
        Logger.w("Error getting Device Alert: $error")
    }
}
