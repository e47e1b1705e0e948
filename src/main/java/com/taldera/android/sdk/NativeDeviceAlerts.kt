package com.taldera.android.sdk

import com.taldera.android.sdk.transport.responses.DeviceAlertData
import com.taldera.sdk.GtCommandStrVal
import java.nio.ByteBuffer

class NativeDeviceAlerts constructor(val u8Buffer: ByteBuffer, val u8AlertResultBuffer: ByteBuffer,
                                            val u8JammedChnlBuffer: ByteBuffer, val u8DropMsgBuffer: ByteBuffer,
                                            val u8AntennaQualityBuffer: ByteBuffer )  {

    /**
     * Call this after getPropExtractAlerts. Each array copies from position to limit and leaves
     * position at the limit, so a second call without another extraction returns empty arrays.
     */
    internal fun getDeviceAlerts(rawDeviceAlertData: ByteArray): DeviceAlertData {
        val u8buffAlertResult = ByteArray(u8AlertResultBuffer.remaining())
        u8AlertResultBuffer.get(u8buffAlertResult)
        val u8buffJammedChanl = ByteArray(u8JammedChnlBuffer.remaining())
        u8JammedChnlBuffer.get(u8buffJammedChanl)
        val u8buffDropMsg = ByteArray(u8DropMsgBuffer.remaining())
        u8DropMsgBuffer.get(u8buffDropMsg)
        val u8buffAntennaQuality = ByteArray(u8AntennaQualityBuffer.remaining())
        u8AntennaQualityBuffer.get(u8buffAntennaQuality)

        return DeviceAlertData(rawDeviceAlertData, u8buffAlertResult, u8buffJammedChanl, u8buffDropMsg, u8buffAntennaQuality)
    }

    internal fun getPropExtractAlerts(rawDeviceAlertData: ByteArray, deviceAlertSize: Int): Int {
        //Reset the output buffers before the native extraction.
        u8AlertResultBuffer.rewind()
        // clear sets position 0 and limit to capacity, so remaining() in getDeviceAlerts spans
        // each whole buffer unless the native side moves position or limit.
        u8AlertResultBuffer.clear()
        u8JammedChnlBuffer.rewind()
        u8JammedChnlBuffer.clear()
        u8DropMsgBuffer.rewind()
        u8DropMsgBuffer.clear()
        u8AntennaQualityBuffer.rewind()
        u8AntennaQualityBuffer.clear()
        //Copy the raw device alert data into the input buffer
        u8Buffer.clear()
        // rawDeviceAlertData must fit in u8Buffer's capacity or put throws
        // BufferOverflowException. rewind lets the native side read from index 0.
        u8Buffer.put(rawDeviceAlertData)
        u8Buffer.rewind()
        //Get the device alert data parsed out
        return nativeGetPropExtractAlerts(deviceAlertSize)
    }

    /**
     * Reads the gtAlertResponseT in u8Buffer. Each present alert's TLV value goes to its list
     * buffer (limit = value length, 0 when absent); the result buffer gets available_alert, back
     * pressure level and pacing, operation mode and beacon state. Returns 0, or a negative code
     * when the record is short or a present TLV has the wrong type or length.
     */
    fun nativeGetPropExtractAlerts(deviceAlertSize: Int): Int {
        val raw = NativeCodec.staged(u8Buffer, deviceAlertSize)
        if (raw == null || raw.size < ALERT_LAYOUT.sumOf { it.second }) return NativeCodec.BAD_INPUT
        val lists = arrayOf(u8JammedChnlBuffer, null, u8DropMsgBuffer, u8AntennaQualityBuffer, null, null)
        val results = ByteArray(u8AlertResultBuffer.capacity())
        results[0] = raw[0]
        var offset = ALERT_LAYOUT[0].second + ALERT_LAYOUT[1].second
        for (bit in lists.indices) {
            val size = ALERT_LAYOUT[bit + 2].second
            var value = ByteArray(0)
            if (raw[0].toInt() shr bit and 1 != 0) {
                val length = raw[offset + 1].toInt() and 0xFF
                if (raw[offset].toInt() != bit || length > size - 2) return NativeCodec.BAD_FRAME
                value = raw.copyOfRange(offset + 2, offset + 2 + length)
            }
            lists[bit]?.let { buffer ->
                value.forEachIndexed { i, b -> buffer.put(i, b) }
                buffer.limit(value.size)
            }
            when (bit) {
                1 -> value.copyInto(results, 1, 0, minOf(value.size, 2))
                4 -> value.copyInto(results, 3, 0, minOf(value.size, 1))
                5 -> value.copyInto(results, 4, 0, minOf(value.size, 1))
            }
            offset += size
        }
        results.forEachIndexed { i, b -> u8AlertResultBuffer.put(i, b) }
        return NativeCodec.OK
    }

    companion object {
        private val ALERT_LAYOUT = GtCommandStrVal.populateGtAlertResponseT().toList()

        /**
         * Builds the gtAlertResponseT that nativeGetPropExtractAlerts reads, for a device to send
         * as GET_DEVICE_ALERT data. values holds the TLV value of each alert in bit order (jammed
         * channels, back pressure [level, pacing], dropped messages, antenna quality, operation
         * mode, beacon state); a null value is absent.
         */
        fun alertResponse(values: List<ByteArray?>, remaining: Int = 0): ByteArray {
            val raw = ByteArray(ALERT_LAYOUT.sumOf { it.second })
            raw[1] = remaining.toByte()
            var offset = ALERT_LAYOUT[0].second + ALERT_LAYOUT[1].second
            values.forEachIndexed { bit, value ->
                if (value != null) {
                    raw[0] = (raw[0].toInt() or (1 shl bit)).toByte()
                    raw[offset] = bit.toByte()
                    raw[offset + 1] = value.size.toByte()
                    value.copyInto(raw, offset + 2)
                }
                offset += ALERT_LAYOUT[bit + 2].second
            }
            return raw
        }
    }
}
