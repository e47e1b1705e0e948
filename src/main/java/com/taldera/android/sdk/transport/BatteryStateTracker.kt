/*
 * Tracks whether the device is charging and, on each change, posts a notification to registered
 * listeners through the TaldeRa main handler. Registering, removing and notifying all lock the
 * listener list.
 */
package com.taldera.android.sdk.transport

import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.logs.Logger

internal class BatteryStateTracker {

    /**
     * Listeners notified when the charging state changes.
     */
    private val listeners = ArrayList<BatteryStateListener>()

    private var isDeviceCharging = false

    fun addBatteryStateListener(listener: BatteryStateListener) {
        synchronized(listeners) {
            // A listener that is already registered is skipped, so it gets one call per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeBatteryStateListener(listener: BatteryStateListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    fun onBatteryStateUpdated(isDeviceCharging: Boolean) {
        // Repeated reports of the same state are dropped; since the field starts false, a first
        // report of false notifies no one.
        if (this.isDeviceCharging != isDeviceCharging) {
            this.isDeviceCharging = isDeviceCharging
            Logger.d("Charging State Changed: %s", if (isDeviceCharging) "Charging" else "Idle")
            notifyListeners()
        }
    }

    private fun notifyListeners() {
        val runnable = Runnable {
            synchronized(listeners) {
                for (listener in listeners) {
                    listener.onBatteryStateChanged(isDeviceCharging)
                }
            }
        }
        TaldeRa.taldeRaMainHandler.post(runnable)
    }

}
