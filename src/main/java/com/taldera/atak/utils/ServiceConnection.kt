/*
 * Holds a process-wide reference to the bound firmware-update service. The shared connection
 * callback fills it in when binding succeeds and clears it on disconnect. unbindService clears it
 * whether or not the unbind succeeded.
 */
package com.taldera.atak.utils

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import com.taldera.android.sdk.logs.Logger
import com.taldera.atak.services.StartFirmwareUpdateService

@JvmField
var firmwareUpdateService: StartFirmwareUpdateService? = null

/**
 * True only while a binder has handed over a service and neither a disconnect nor unbindService
 * has cleared it.
 */
val isBoundToService: Boolean get() = firmwareUpdateService !== null

val serviceConnection: ServiceConnection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast fails with an exception if the binder is null or of another type.
        val binder = service as StartFirmwareUpdateService.FirmwareUpdateBinder
        firmwareUpdateService = binder.service
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        firmwareUpdateService = null
    }
}

/**
 * Unbinds the service if it is bound.
 */
fun unbindService(context: Context) {
    // Android throws IllegalArgumentException when this connection was never bound, so that case
    // is only logged.
    try {
        context.unbindService(serviceConnection)
    } catch (ex: IllegalArgumentException) {
        Logger.d("Service was not bound.")
    }
    firmwareUpdateService = null
}
