package com.taldera.android.sdk.firmware

/**
 * Exception for invalid firmware file data
 *
 * @param message [String]
 */
class GTFirmwareFileDataException(message: String) : Exception(message)
