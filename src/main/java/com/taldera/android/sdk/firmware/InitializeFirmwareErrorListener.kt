/*
 * Turns any error on the command it listens to into an ABORT of the given updater, which, after
 * the abort steps, ends in UPDATE_FAILED.
 */
package com.taldera.android.sdk.firmware

import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener

class InitializeFirmwareErrorListener(private val updater: GTFirmwareUpdater) : GTErrorListener {

    override fun onError(error: GTError) {
        updater.firmwareUpdateState = FirmwareUpdateState.ABORT
    }
}
