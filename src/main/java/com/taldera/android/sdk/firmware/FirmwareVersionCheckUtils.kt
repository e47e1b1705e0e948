package com.taldera.android.sdk.firmware

/**
 * Utility class to help check the available features on the device depending on the firmware
 */
object FirmwareVersionCheckUtils {

    private val MIN_REQUIRED_MESH_DFU_FIRMWARE = GTFirmwareVersion(1, 1, 1)
    /**
     * Mesh and Pro share the 2.0.10 minimum for X support, but are separate constants so either
     * can change alone.
     */
    private val MIN_REQUIRED_MESH_X_FIRMWARE = GTFirmwareVersion(2, 0, 10)
    private val MIN_REQUIRED_PRO_FIRMWARE = GTFirmwareVersion(2, 0, 10)

    /**
     * Checks if a given firmware version has DFU support
     *
     * @param firmwareVersion target device's [GTFirmwareVersion]
     * @return true if the firmware can handle DFU
     */
    fun isDFUUpgradedFirmware(firmwareVersion: GTFirmwareVersion): Boolean {
        // The minimum is inclusive: a version equal to 1.1.1 passes through ==, and any version
        // compare() ranks above it passes too.
        return firmwareVersion == MIN_REQUIRED_MESH_DFU_FIRMWARE ||
            firmwareVersion.compare(firmwareVersion, MIN_REQUIRED_MESH_DFU_FIRMWARE) > 0
    }

    /**
     * Checks if a given firmware version has X support
     *
     * @param firmwareVersion target device's [GTFirmwareVersion]
     * @return true if the firmware can handle X
     */
    fun isXSupportedMeshFirmware(firmwareVersion: GTFirmwareVersion): Boolean {
        return firmwareVersion == MIN_REQUIRED_MESH_X_FIRMWARE ||
            firmwareVersion.compare(firmwareVersion, MIN_REQUIRED_MESH_X_FIRMWARE) > 0
    }

    /**
     * Checks if a given firmware version has X support
     *
     * @param firmwareVersion target device's [GTFirmwareVersion]
     * @return true if the firmware can handle X
     */
    fun isXSupportedProFirmware(firmwareVersion: GTFirmwareVersion): Boolean {
        return firmwareVersion == MIN_REQUIRED_PRO_FIRMWARE ||
            firmwareVersion.compare(firmwareVersion, MIN_REQUIRED_PRO_FIRMWARE) > 0
    }

}
