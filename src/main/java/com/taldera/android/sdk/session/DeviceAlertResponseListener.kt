/*
 * Parses device alert replies for the command center through its native interface, passes the
 * decoded alerts to the center's listener, and starts the center's back-pressure timer when the
 * alerts ask for pacing. A non-positive code, a missing payload or an exception is only logged, so
 * no caller hears of it.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

class DeviceAlertResponseListener internal constructor(private val center: GTCommandCenter) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        if (response.responseCode == GTResponseCode.POSITIVE) {
            val resultData = response.data
            if (resultData != null) {
                try {
                    val numAlerts = center.nativeInterface.deviceAlerts.getPropExtractAlerts(resultData, resultData.size)
                    // Continues only when the native extraction returns the same int as POSITIVE's
                    // ordinal; any other result is dropped without a log.
                    if (numAlerts == GTResponseCode.POSITIVE.ordinal) {
                        val deviceAlertData = center.nativeInterface.deviceAlerts.getDeviceAlerts(resultData)
                        Logger.d("Device Alert Data:\n$deviceAlertData")
                        center.listener.onDeviceAlertAvailable(deviceAlertData)
                        //if we have a backpressure instruction, start our down-pacing timer
                        if (deviceAlertData.backPressure != null && deviceAlertData.backPressure!!.hasBackPressure)
                            center.startBackPressureTimer(deviceAlertData.backPressure!!.backPressurePacing)
                    }
                } catch (e: Exception) {
                    Logger.w("Error parsing device alert data: " + e.localizedMessage)
                }
            } else {
                Logger.w("No data getting Device Alert")
            }
        } else {
            Logger.w("Error getting Device Alert: " + response.responseCodeValue)
        }
    }
}
