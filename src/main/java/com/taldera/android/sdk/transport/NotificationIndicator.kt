/*
 * Decodes a notification integer into six flags and turns each set flag into a follow-up request
 * on a GTCommandCenter. The constructor reads the flags once; handleIfNeeded then checks them in a
 * fixed order and sends one command per set flag, so a single value can start several requests.
 * The error flag and the charging-state flag both request system info, but only the charging-state
 * request passes a result back to the command center.
 */
package com.taldera.android.sdk.transport

import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.session.GTCommandCenter
import com.taldera.android.sdk.session.QueuePriority
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTSystemInfoResponseListener
import com.taldera.android.sdk.transport.responses.SystemInfoResponseData
import com.taldera.android.sdk.utils.ByteUtils

import java.util.Locale

class NotificationIndicator(notificationValue: Int) {
    /**
     * True only when the whole value is zero; set bits above index 5 raise no flag here but still
     * make this false.
     */
    internal val isEmpty: Boolean
    internal val hasMessageToPull: Boolean
    internal val hasAlertToPull: Boolean
    internal val hasErrorToPull: Boolean
    internal val hasDetailedDebuggingInfoToPull: Boolean
    internal val hasBasicDebuggingInfoToPull: Boolean
    internal val hasChargingStateChanged: Boolean

    init {
        isEmpty = notificationValue == 0
        // Each flag is what ByteUtils.hasActiveBit reports for one index, 0 to 5, of the value
        // passed in.
        hasMessageToPull = ByteUtils.hasActiveBit(notificationValue, 0)
        hasAlertToPull = ByteUtils.hasActiveBit(notificationValue, 1)
        hasErrorToPull = ByteUtils.hasActiveBit(notificationValue, 2)
        hasDetailedDebuggingInfoToPull = ByteUtils.hasActiveBit(notificationValue, 3)
        hasBasicDebuggingInfoToPull = ByteUtils.hasActiveBit(notificationValue, 4)
        hasChargingStateChanged = ByteUtils.hasActiveBit(notificationValue, 5)
    }

    /**
     * Sends follow in this order: message, alert, system info for the error flag, detailed
     * debugging info, fault info, system info for charging state. The first two calls pass no
     * queue priority, while the last four pass QueuePriority.LOW.
     */
    internal fun handleIfNeeded(commandCenter: GTCommandCenter) {
        if (hasMessageToPull) {
            Logger.d("ATTEMPTING TO SEND GET MESSAGE via Notification")
            commandCenter.sendGetMessageCommand()
        }
        if (hasAlertToPull) {
            Logger.d("SENDING PULL DEVICE ALERT via Notification")
            commandCenter.sendGetDeviceAlert()
        }
        if (hasErrorToPull) {
            Logger.d("SENDING SYSTEM INFO via Notification FOR ERROR")
            // For the error flag the response is only logged; nothing else reads it.
            commandCenter.sendGetSystemInfoCommand(object : GTSystemInfoResponseListener {
                override fun onResponse(systemInfoResponseData: SystemInfoResponseData) {
                    Logger.d("SYSTEM INFO DUMP:\n%s", systemInfoResponseData.toString())
                }

                override fun onError(error: GTError) {

                }
            }, QueuePriority.LOW)
        }
        if (hasDetailedDebuggingInfoToPull) {
            Logger.d("SENDING GET DDI via Notification")
            commandCenter.sendGetDdi(queuePriority = QueuePriority.LOW)
        }
        if (hasBasicDebuggingInfoToPull) {
            Logger.d("SENDING GET FAULT via Notification")
            commandCenter.sendGetFaultInfo(queuePriority = QueuePriority.LOW)
        }
        if (hasChargingStateChanged) {
            Logger.d("SENDING SYSTEM INFO via Notification FOR CHARGING STATE")
            commandCenter.sendGetSystemInfoCommand(object : GTSystemInfoResponseListener {
                override fun onResponse(systemInfoResponseData: SystemInfoResponseData) {
                    Logger.d("SYSTEM INFO DUMP:\n%s", systemInfoResponseData.toString())
                    // Only a successful response forwards the battery charge state to the command
                    // center.
                    commandCenter.onChargingStateChanged(systemInfoResponseData.batteryChargeState)
                }

                override fun onError(error: GTError) {

                }
            }, QueuePriority.LOW)
        }
    }

    override fun toString(): String {
        return String.format(
            Locale.US,
            "hasMessageToPull: %b hasAlertToPull: %b hasErrorToPull: %b hasDetailedDebuggingInfoToPull: %b hasBasicDebuggingInfoToPull: %b hasChargingStateChanged: %b",
            hasMessageToPull,
            hasAlertToPull,
            hasErrorToPull,
            hasDetailedDebuggingInfoToPull,
            hasBasicDebuggingInfoToPull,
            hasChargingStateChanged
        )
    }
}
