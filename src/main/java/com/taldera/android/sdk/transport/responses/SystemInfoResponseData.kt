/*
 * Decodes the fixed-layout system information payload into read-only fields, reading each field at
 * a set byte offset in the constructor. The device type reported by TaldeRa decides whether the
 * serial number is 12 or 10 bytes long, which shifts every later field by two. The error byte goes
 * to SystemErrorCodes, which splits bits 0 to 6 into separate flags. Every value is fixed once
 * construction ends, and only the creation date comes from the clock.
 */
package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.firmware.GTFirmwareVersion
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.transport.GTDeviceType
import com.taldera.android.sdk.utils.ByteUtils
import com.taldera.android.sdk.utils.EndianUtils
import java.io.UnsupportedEncodingException
import java.util.Date

/**
 * Class representing the payload that contains the system information
 * reported by the taldeRa.
 */
class SystemInfoResponseData
/**
 * Constructor for a SystemInfoResponseData object
 */
internal constructor(rawData: ByteArray) {
    /**
     * Current stored message count
     */
    val storedMessages: Int
    /**
     * Current battery level
     */
    val batteryLevel: Int
    /**
     * Current power amp temperature
     */
    val powerAmpTemp: Int

    /**
     * Current error codes
     */
    val errorCode: SystemErrorCodes
    // Stays "Unknown" if decoding the serial bytes throws, and otherwise holds the text decoded
    // from every byte of the slice.
    private var serialNumber: String
    /**
     * Current firmware version
     */
    val firmwareVersion: GTFirmwareVersion
    /**
     * Current system temperature
     */
    val systemTemp: Int
    /**
     * Current transmit power difference
     */
    val transmitPowerDifference: Int

    /**
     * Charging or discharging the battery
     */
    val batteryChargeState: Boolean
    /**
     * Hardware version information.
     */
    val hardwareVersion: Int

    /**
     * Whether the LED of the taldeRa device is enabled.
     */
    val ledEnabled: Boolean
    /**
     * Current boot sequence version
     */
    val bootVersion: Int
    /**
     * Date the SystemInfoResponseData object was created.
     */
    val dateInfoCreated: Date = Date()

    /**
     * Unique taldeRa serial number
     */
    fun getSerialNumber(): String {
        return this.serialNumber
    }

    init {
        serialNumber = "Unknown"

        // The device type is read only once, here, so this object keeps the layout of whichever
        // device type was current when it was built.
        val isProPeripheral = TaldeRa.deviceType == GTDeviceType.PRO || TaldeRa.deviceType == GTDeviceType.PRO_USB


        storedMessages = EndianUtils.bytesToInteger(ByteUtils.safeSubData(rawData, 0, 2))
        batteryLevel = EndianUtils.bytesToInteger(ByteUtils.safeSubData(rawData, 3, 1))
        powerAmpTemp = EndianUtils.bytesToInteger(ByteUtils.safeSubData(rawData, 4, 2))

        // Byte 6 is sign-extended by toInt, which leaves bits 0 to 6 unchanged; for example, 0x05
        // sets the backend and antenna flags.
        val errorCodeData = ByteUtils.safeSubData(rawData, 6, 1)[0]
        errorCode = SystemErrorCodes(errorCodeData.toInt())

        // Bytes 7, 8 and 9 each supply one version part, in that order.
        val firmwareVersionByteArray = ByteUtils.safeSubData(rawData, 7, 3)
        firmwareVersion = GTFirmwareVersion(
                EndianUtils.byteToInteger(firmwareVersionByteArray[0]),
                EndianUtils.byteToInteger(firmwareVersionByteArray[1]),
                EndianUtils.byteToInteger(firmwareVersionByteArray[2]))

        systemTemp = EndianUtils.bytesToInteger(ByteUtils.safeSubData(rawData, 10, 2))
        transmitPowerDifference = EndianUtils.bytesToInteger(ByteUtils.safeSubData(rawData, 12, 1))

        // Pro devices report a longer serial number than Mesh devices
        val serialNumberByteArray = if (isProPeripheral) {
            ByteUtils.safeSubData(rawData, 13, 12)
        } else {
            ByteUtils.safeSubData(rawData, 13, 10)
        }


        try {
            serialNumber = String(serialNumberByteArray)
        } catch (e: UnsupportedEncodingException) {
            Logger.w(e.localizedMessage)
        }

        // The serial number starts at byte 13, so the later fields begin at 13 + 12 = 25 for pro
        // devices and at 13 + 10 = 23 otherwise.
        var dataOffset = if (isProPeripheral) 25 else 23

        batteryChargeState = EndianUtils.bytesToBoolean(ByteUtils.safeSubData(rawData, dataOffset, 1))
        // Each one-byte field moves the offset on by one, so the order of these reads must match
        // the order of the fields in the payload.
        dataOffset += 1

        hardwareVersion = EndianUtils.bytesToInteger(ByteUtils.safeSubData(rawData, dataOffset, 1))
        dataOffset += 1

        ledEnabled = EndianUtils.bytesToBoolean(ByteUtils.safeSubData(rawData, dataOffset, 1))
        dataOffset += 1

        // Pro devices read bytes 28 and 29 here, so their layout spans 30 bytes; other devices
        // read bytes 26 and 27.
        bootVersion = EndianUtils.bytesToInteger(ByteUtils.safeSubData(rawData, dataOffset, 2))
    }

    override fun toString(): String {
        // Reads the serial field directly, so the output shows "Unknown" when decoding failed.
        return "STORED MESSAGES: " + this.storedMessages +
                "\nBATTERY LEVEL: " + this.batteryLevel +
                "\nPOWER AMP TEMP: " + this.powerAmpTemp +
                "\nERROR CODES: " + this.errorCode +
                "\nFIRMWARE VERSION: " + this.firmwareVersion +
                "\nSYSTEM TEMP: " + this.systemTemp +
                "\nTRANSMIT POWER DIFF: " + this.transmitPowerDifference +
                "\nSERIAL NUMBER: " + this.serialNumber +
                "\nBATTERY CHARGE STATE: " + this.batteryChargeState +
                "\nHW VERSION: " + this.hardwareVersion +
                "\nLED ENABLED: " + this.ledEnabled +
                "\nBOOT VERSION: " + this.bootVersion
    }

    companion object {
        private val SYSTEM_INFO_SIZE_PRO = 30
    }

}
