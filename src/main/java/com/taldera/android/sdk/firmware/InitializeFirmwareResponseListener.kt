/*
 * Moves the given updater to WRITING on any response, positive or not, which starts sending the
 * queued firmware write commands.
 */
package com.taldera.android.sdk.firmware

import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTResponse

class InitializeFirmwareResponseListener(private val updater: GTFirmwareUpdater) : GTCommandResponseListener {

    override fun onResponse(response: GTResponse) {
        updater.firmwareUpdateState = FirmwareUpdateState.WRITING
    }
}
