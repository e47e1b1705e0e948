/*
 * Sends one combined bandwidth-and-power command through the connection manager's command center
 * and reduces its outcome to two callbacks. Only a POSITIVE response code reports success. Any
 * other response code, or an error passed to the error listener, reports failure.
 */
package com.taldera.android.sdk.frequency

import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.transport.GTConnectionManager
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

class PowerLevelInteractor(private val connectionManager: GTConnectionManager) {

    private val gtCommandCenter = connectionManager.commandCenter

    /**
     * Returns without waiting. The result reaches the caller only through powerLevelListener, from
     * whichever of the two callbacks the command center invokes.
     */
    fun setPowerAndBandwidthLevel(powerLevel: GTPowerLevel, bandwidth: GTBandwidth, powerLevelListener: PowerLevelListener) {
        // The command takes bandwidth before power level, the reverse of this method's parameter
        // order.
        gtCommandCenter.sendSetBandwidthAndPowerLevel(bandwidth, powerLevel, object : GTCommandResponseListener {
            override fun onResponse(response: GTResponse) {
                if (response.responseCode == GTResponseCode.POSITIVE) {
                    Logger.d("Successfully set power level")
                    powerLevelListener.onSetPowerSuccess()
                } else {
                    Logger.w("Failed to set power level")
                    powerLevelListener.onSetPowerFailure()
                }
            }
        }, object : GTErrorListener {
            override fun onError(error: GTError) {
                // The error is logged here and then reported as a plain failure, so callers cannot
                // tell a rejected command from a transport error.
                Logger.w(error.toString())
                powerLevelListener.onSetPowerFailure()
            }
        })
    }

    interface PowerLevelListener {
        fun onSetPowerSuccess()

        fun onSetPowerFailure()
    }
}
