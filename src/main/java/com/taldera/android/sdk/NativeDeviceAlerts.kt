package com.taldera.android.sdk

import com.taldera.android.sdk.transport.responses.DeviceAlertData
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

    external fun nativeGetPropExtractAlerts(deviceAlertSize: Int): Int
}
