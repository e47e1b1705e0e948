/*
 * Suspend-based storage of the connected device's GTDeviceType, which may be null when read.
 */
package com.taldera.modules.core.session

import com.taldera.android.sdk.transport.GTDeviceType

interface DeviceRepository {
    suspend fun setConnectedType(type: GTDeviceType)
    suspend fun getConnectedType(): GTDeviceType?
}
