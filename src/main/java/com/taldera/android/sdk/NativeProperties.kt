/*
 * Builds SET_PROPERTY and GET_PROPERTY frames for device settings into a shared command buffer and
 * returns the Int result of NativeCodec.writeFrame. Each internal method clears the buffers it
 * uses and stages its arguments into the byte or int buffer. It then calls the matching native
 * encoder, which reads the staged bytes back and has setProperty put the property id in front. All
 * three buffers belong to the instance and are reused by every call, so two calls running at once
 * could overwrite each other's staged bytes.
 */
package com.taldera.android.sdk

import com.taldera.android.sdk.frequency.GTBandwidth
import com.taldera.android.sdk.frequency.GTFrequencyChannel
import com.taldera.android.sdk.frequency.GTPowerLevel
import com.taldera.android.sdk.session.properties.GTNetMackMode
import com.taldera.android.sdk.session.properties.GTNetMode
import com.taldera.android.sdk.session.properties.MaskBitrate
import com.taldera.android.sdk.session.properties.NetFlood
import com.taldera.sdk.GtPropertyStrVal
import unnamed.PowerConstants
import unnamed.StatusConstants
import java.nio.ByteBuffer

/**
 * Holds the encoders that set properties on the taldeRa device.
 * Arguments are passed to the encoders through the shared buffers.
 */
internal class NativeProperties(private val commandBuffer: ByteBuffer,
                                private val u8IntBuffer: ByteBuffer,
                                private val u32IntBuffer: ByteBuffer) {
    /* Frame encoders, see NativeCodec. A SET_PROPERTY payload is the property id and its value. */
    fun nativeSetRegion(region: Byte): Int = setProperty(StatusConstants.STATUS_H, byteArrayOf(region))
    fun nativeSetFrequenciesSet(size: Int): Int {
        // Rejects a negative count, or one above MAX_CHANNELS, with NativeCodec.BAD_INPUT before
        // any staged byte is read.
        if (size !in 0..MAX_CHANNELS) return NativeCodec.BAD_INPUT
        // The payload is a count byte followed by each channel's 4-byte frequency and 1-byte flag,
        // so two channels give 1 + 2 * CHANNEL_SPEC_SIZE bytes.
        val channels = NativeCodec.fields(1 + size * CHANNEL_SPEC_SIZE) {
            put(size.toByte())
            for (i in 0 until size) {
                // Absolute gets at i * 4 and at i read channel i whatever the buffers' positions
                // are, so frequencies must be staged as consecutive ints and flags as consecutive
                // bytes, in the same order.
                putInt(u32IntBuffer.getInt(i * 4))
                put(u8IntBuffer.get(i))
            }
        }
        return setProperty(StatusConstants.STATUS_G, channels)
    }
    fun nativeSetPowerLevelAndBandwidth(): Int = setProperty(StatusConstants.STATUS_F, NativeCodec.staged(u8IntBuffer, 2))
    fun nativeSetMaskBitrate(paramSize: Int): Int = setProperty(PowerConstants.POWER_A, NativeCodec.staged(u8IntBuffer, paramSize))
    fun nativeSetLED(state: Int): Int = setProperty(StatusConstants.STATUS_C, byteArrayOf(state.toByte()))
    fun nativeSetNetMode(paramSize: Int): Int = setProperty(StatusConstants.STATUS_I, NativeCodec.staged(u8IntBuffer, paramSize))
    fun nativeSetNetFlood(paramSize: Int): Int = setProperty(PowerConstants.POWER_B, NativeCodec.staged(u8IntBuffer, paramSize))
    fun nativeSetMacMode(backPressureMode: Int, backoffMethod: Int, spinMode: Int): Int =
        setProperty(PowerConstants.POWER_C, byteArrayOf(backPressureMode.toByte(), backoffMethod.toByte(), spinMode.toByte()))
    fun nativeSetXCapability(value: Int): Int = setProperty(StatusConstants.STATUS_E, byteArrayOf(value.toByte()))
    fun nativeSetOperationMode(mode: Int): Int = setProperty(StatusConstants.STATUS_B, byteArrayOf(mode.toByte()))
    fun nativeSetEmergencyBeaconState(state: Int): Int = setProperty(StatusConstants.STATUS_D, byteArrayOf(state.toByte()))
    /**
     * Unlike the setters, this builds a GET_PROPERTY frame directly with the RSSI property id and
     * the type byte, without going through setProperty.
     */
    fun nativeGetRssi(type: Int): Int =
        NativeCodec.writeFrame(commandBuffer, NativeCodec.GET_PROPERTY, byteArrayOf(NativeCodec.PROP_RSSI, type.toByte()))

    /**
     * Puts the property id in front of the value; a null value reaches writeFrame as a null
     * payload without the id.
     */
    private fun setProperty(property: Byte, value: ByteArray?): Int =
        NativeCodec.writeFrame(commandBuffer, NativeCodec.SET_PROPERTY, value?.let { byteArrayOf(property) + it })

    private companion object {
        // A channel is the frequency in Hz and its flags; a set holds as many as the reply's spec field.
        val CHANNEL_SPEC_SIZE = GtPropertyStrVal.populateGtChannelSpecT().sumOf { it.second }
        // Integer division rounds down, so a 40-byte channel field with 5-byte specs would allow 8
        // channels.
        val MAX_CHANNELS = GtPropertyStrVal.populateGtPropChannleSpecRspT().last().second / CHANNEL_SPEC_SIZE
    }

    /* Stage the arguments, then call the encoders above */
    internal fun setFrequenciesSet(frequencySet: List<GTFrequencyChannel>) : Int {
        // Clearing sets each position back to zero, so channel i is staged at int slot i and byte
        // i, and the frame is written from the start of the command buffer.
        commandBuffer.clear()
        u32IntBuffer.clear()
        u8IntBuffer.clear()

        for (frequencyChannel in frequencySet) {
            u32IntBuffer.putInt(frequencyChannel.frequencyHz)

            // The high bit marks a control channel, and the other flag bits stay zero.
            val channelController = if (frequencyChannel.isControlChannel) 0x80.toByte() else 0x00.toByte()
            u8IntBuffer.put(channelController)
        }

        u32IntBuffer.rewind()
        u8IntBuffer.rewind()

        return nativeSetFrequenciesSet(frequencySet.size)
    }

    internal fun setPowerLevelAndBandwidth(powerLevel: GTPowerLevel,
                                           bandwidth: GTBandwidth) : Int {
        commandBuffer.clear()
        u8IntBuffer.clear()

        // The power level must come before the bandwidth, which matches the 2 staged bytes the
        // encoder takes.
        u8IntBuffer.put(powerLevel.value.toByte())
        u8IntBuffer.put(bandwidth.value.toByte())
        u8IntBuffer.rewind()

        return nativeSetPowerLevelAndBandwidth()
    }

    internal fun setRegion(region: Byte) : Int {
        // Only the command buffer is cleared, because the single value byte is passed straight to
        // the encoder and not staged.
        commandBuffer.clear()

        return nativeSetRegion(region)
    }

    internal fun setMaskBitrate(maskBitRate: MaskBitrate,
                                paramSize: Int) : Int {
        commandBuffer.clear()
        u8IntBuffer.clear()

        // Mask comes first, then bitrate; the caller's paramSize decides how many staged bytes are
        // handed to NativeCodec.staged.
        u8IntBuffer.put(maskBitRate.mask.toByte())
        u8IntBuffer.put(maskBitRate.bitrate.toByte())
        u8IntBuffer.rewind()

        return nativeSetMaskBitrate(paramSize)
    }

    internal fun setLedState(state: Int) : Int {
        commandBuffer.clear()

        return nativeSetLED(state)
    }

    internal fun setNetMode(netMode: GTNetMode,
                            paramSize: Int) : Int {

        commandBuffer.clear()
        u8IntBuffer.clear()

        // An absolute put leaves the position at zero from clear, so the byte is still read from
        // the start.
        u8IntBuffer.put(0, netMode.listenOnly.toByte())

        return nativeSetNetMode(paramSize)
    }

    internal fun setNetFlood(flood: NetFlood,
                             paramSize: Int) : Int {

        commandBuffer.clear()
        u8IntBuffer.clear()

        // Flood flags take indexes 0 to 3 in this order: broadcast, group, private, emergency.
        u8IntBuffer.put(0, flood.broadcast.toByte())
        u8IntBuffer.put(1, flood.group.toByte())
        u8IntBuffer.put(2, flood.private.toByte())
        u8IntBuffer.put(3, flood.emergency.toByte())
        u8IntBuffer.rewind()

        return nativeSetNetFlood(paramSize)
    }

    internal fun setNetMacMode(macMode: GTNetMackMode) : Int {
        commandBuffer.clear()

        // The spin flag becomes 1 or 0, and toByte keeps only each argument's low byte, so 257 is
        // sent as 1.
        return nativeSetMacMode(macMode.backPressure, macMode.backOffMethod, if (macMode.spinModeEnable) 1 else 0)
    }

    internal fun setOperationMode(mode: Int) : Int {
        commandBuffer.clear()

        return nativeSetOperationMode(mode)
    }

    internal fun setEmergencyBeaconState(state: Int) : Int {
        commandBuffer.clear()

        return nativeSetEmergencyBeaconState(state)
    }

    internal fun getRssi(type: Int) : Int {
        commandBuffer.clear()

        return nativeGetRssi(type)
    }

    internal fun setXCapability(value: Int) : Int {
        commandBuffer.clear()

        return nativeSetXCapability(value)
    }
}
