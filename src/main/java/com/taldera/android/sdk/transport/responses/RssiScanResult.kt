/*
 * Parses a raw RSSI scan payload into a band, a scan width and one signed RSSI value per remaining
 * byte. The first byte selects the band after subtracting the offset, and the second byte selects
 * the width directly. The band-dependent getters give fixed kHz limits for the chosen band.
 */
package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.utils.EndianUtils
import java.nio.ByteBuffer
import java.util.Locale

class RssiScanResult(rawData: ByteArray) {

    private val scanBand: ScanBand
    private val scanWidth: ScanWidth
    private val rssiValues: ShortArray
    /**
     * Set once when this object is constructed, in milliseconds since the epoch.
     */
    private val resultRecordedTimestamp = System.currentTimeMillis()

    init {
        val buffer = ByteBuffer.wrap(rawData)
        var byteValue = EndianUtils.byteToInteger(buffer.get())
        // Raw value 1 maps to VHF and 2 to UHF; any other value makes the array lookup throw.
        scanBand = ScanBand.values()[byteValue - BAND_VALUE_OFFSET]

        byteValue = EndianUtils.byteToInteger(buffer.get())
        // Only raw value 0 maps to a width here, giving TWO_HUNDRED_FIFTY_kHZ.
        scanWidth = ScanWidth.values()[byteValue]

        rssiValues = ShortArray(buffer.remaining())
        var i = 0
        while (buffer.hasRemaining()) {
            // Each byte is read as signed, so 0xB0 becomes -80 rather than 176.
            rssiValues[i] = buffer.get().toShort()
            i++
        }
    }

    fun getScanBand() = scanBand

    fun getScanWidth() = scanWidth

    fun getRssiValues() = rssiValues

    fun getResultRecordedTimestamp() = resultRecordedTimestamp

    /**
     * Every band other than UHF, which is only VHF here, gets the VHF limits.
     */
    fun getMinBandKhz() =
        if (scanBand === ScanBand.UHF) UHF_BAND_MIN_kHZ else VHF_BAND_MIN_kHZ

    fun getMaxBandKhz() =
        if (scanBand === ScanBand.UHF) UHF_BAND_MAX_kHZ else VHF_BAND_MAX_kHZ

    enum class ScanBand {
        VHF,
        UHF
    }

    enum class ScanWidth {
        TWO_HUNDRED_FIFTY_kHZ
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(String.format("ScanBand: %s ", scanBand.toString()))
        builder.append(String.format("ScanWidth: %s ", scanWidth.toString()))
        builder.append(String.format(Locale.US, "Timestamp: %d \n", resultRecordedTimestamp))

        for (rssiValue in rssiValues) {
            builder.append(String.format(Locale.US, "RssiValue: %d\n", rssiValue))
        }

        return builder.toString()
    }

    companion object {
        val UHF_BAND_MIN_kHZ = 445000
        val UHF_BAND_MAX_kHZ = 480000
        val VHF_BAND_MIN_kHZ = 142000
        val VHF_BAND_MAX_kHZ = 175000

        // The band values are in the raw message offset by 1
        val BAND_VALUE_OFFSET = 1
    }
}
