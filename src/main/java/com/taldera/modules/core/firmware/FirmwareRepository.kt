/*
 * Declares suspending storage for firmware versions, either alone or with their binary image. The
 * getters are nullable, so callers must handle the case where no latest version is available.
 * isUpToDate takes the installed version for comparison.
 */
package com.taldera.modules.core.firmware

import com.taldera.android.sdk.firmware.GTFirmwareVersion

interface FirmwareRepository {

    suspend fun saveFirmwareVersion(gtFirmwareVersion: GTFirmwareVersion)

    suspend fun getLatestVersion(): GTFirmwareVersion?

    suspend fun saveFirmwareVersionAndData(gtFirmwareVersion: GTFirmwareVersion, firmwareData: ByteArray)

    suspend fun getLatestVersionAndData(): Pair<GTFirmwareVersion, ByteArray>?

    suspend fun getLatestFirmwareDetails(): String?

    suspend fun isUpToDate(installedFirmwareVersion: GTFirmwareVersion): Boolean
}
