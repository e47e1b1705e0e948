package com.taldera.android.sdk.transport

/**
 * Hears when the device starts or stops charging.
 */
interface BatteryStateListener {
    fun onBatteryStateChanged(isDeviceCharging: Boolean)
}
