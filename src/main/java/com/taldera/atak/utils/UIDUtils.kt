package com.taldera.atak.utils

import com.atakmap.android.maps.MapView
import com.taldera.modules.messaging.atak.doesContainMacAddress
import com.taldera.modules.messaging.atak.getMacAddress

/**
 * The host's device uid as a radio GID: a uid that holds a MAC address gives that address as the GID.
 */
object UIDUtils {
    @JvmStatic
    fun doesDeviceIdContainMacAddress(): Boolean = MapView.getDeviceUid().doesContainMacAddress()

    @JvmStatic
    fun getMacAddress(): Long = MapView.getDeviceUid().getMacAddress()
}
