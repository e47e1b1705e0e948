package com.taldera.atak.utils

import android.content.Context
import android.provider.Settings

object ConnectivityHelper {
    /**
     * True while the phone is in airplane mode, when no hotspot can be started.
     */
    fun isAirplaneModeOn(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
}
