package com.taldera.android.sdk

import com.taldera.android.sdk.utils.ByteUtils
import unnamed.CommandConstants
import unnamed.FinalizeFwResult
import java.nio.ByteBuffer

/**
 * Builds device commands into the shared command buffer.
 * @property commandBuffer - The shared ByteBuffer the encoders build commands into.
 * @property u8IntBuffer - Another ByteBuffer for passing input bytes to the encoders
 * @constructor
 */
class NativeCommands constructor(private val commandBuffer: ByteBuffer, private val u8IntBuffer: ByteBuffer) {

    /* Build simple commands with no arguments */

    internal fun echoCommand(): Int {
        // Every builder clears commandBuffer first, setting position to 0 and limit to capacity.
        // clear does not zero bytes, so data from a longer earlier command stays past the new one.
        commandBuffer.clear()
        return nativeEchoCommand()
    }

    internal fun setGidCommand(gid: Long, type: Int): Int {
        commandBuffer.clear()
        return nativeSetGidCommand(gid, type)
    }

    internal fun resetGidCommand(): Int {
        commandBuffer.clear()
        return nativeResetGidCommand()
    }

    internal fun deleteGidCommand(gid: Long, type: Int): Int {
        commandBuffer.clear()
        return nativeDeleteGidCommand(gid, type)
    }

    internal fun getSysInfoCommand(): Int {
        commandBuffer.clear()
        return nativeGetSysCommand()
    }

    internal fun getPropertyCommand(property: Int): Int {
        commandBuffer.clear()
        return nativeGetPropertyCommand(property)
    }

    internal fun getGetFirstStoredMessageCommand(): Int {
        commandBuffer.clear()
        return nativeGetFirstStoredMsgCommand()
    }

    internal fun getDeleteAllMessagesCommand(): Int {
        commandBuffer.clear()
        return nativeGetDeleteAllStoredMsgsCommand()
    }

    internal fun getDeleteFirstStoredMessageCommand(): Int {
        commandBuffer.clear()
        return nativeGetDeleteFirstStoredMsgCommand()
    }

    internal fun getNotificationCommand(): Int {
        commandBuffer.clear()
        return nativeGetNotificationCommand()
    }

    internal fun getDeviceAlertCommand(): Int {
        commandBuffer.clear()
        return nativeGetDeviceAlertCommand()
    }

    /* Build commands with arguments */

    /**
     * Set a new token on the device
     */
    internal fun getSetTokenCommand(token: String): Int {
        commandBuffer.clear()
        u8IntBuffer.clear()
        // The native side receives the decoded byte count, not the string length.
        val bytes = ByteUtils.hexStringToByteArray(token)
        // put advances position by bytes.size and throws BufferOverflowException if u8IntBuffer is
        // too small for the token.
        u8IntBuffer.put(bytes)
        return nativeSetTokenCommand(bytes.size)
    }

    /**
     * Initialize the firmware update command
     * @param packetCount - How many packets will be sent
     * @param firmwareFileSize - The size in bytes of the firmware update file
     */
    internal fun buildInitializeFirmwareUpdateCommand(packetCount: Int, firmwareFileSize: Int): Int {
        commandBuffer.clear()
        return nativeBuildInitFWCommand(packetCount, firmwareFileSize)
    }

    /**
     * Builds the command that transfers one firmware packet
     */
    internal fun buildDownloadFirmwareUpdateCommand(packet: ByteArray): Int {
        commandBuffer.clear()
        u8IntBuffer.clear()
        // The packet must fit in u8IntBuffer's capacity or put throws BufferOverflowException.
        u8IntBuffer.put(packet)
        // rewind returns position to 0 so the packet is read from its first byte. The limit stays
        // at capacity, so packet.size is what marks the valid length.
        u8IntBuffer.rewind()
        return nativeBuildDownloadFWCommand(packet.size)

    }

    /**
     * Builds the final firmware transfer command
     * @param subCommand - The firmware package sub command
     */
    internal fun buildFinalizeFirmwareUpdateCommand(subCommand: Int, minorRevision: Int, buildRevision: Int): Int {
        commandBuffer.clear()
        return nativeBuildFinalizeFWCommand(subCommand, minorRevision, buildRevision)
    }

    /**
     * Builds the command requesting the device's fault info
     */
    internal fun buildGetFaultInfoCommand(): Int {
        commandBuffer.clear()
        return nativeBuildGetFaultInfoCommand()
    }

    /**
     * Builds the command requesting the device's DDI
     */
    internal fun buildGetDdiCommand(): Int {
        commandBuffer.clear()
        return nativeBuildGetDdiCommand()
    }

    /**
     * Builds the command requesting device stats
     * @param command - Which stats are being requested
     */
    internal fun buildGetStatCommand(command: Int): Int {
        commandBuffer.clear()
        return nativeBuildGetStatCommand(command)
    }

    /**
     * Builds the command that starts a channel scan.
     * Usage: build this command then build the channel scan data command to get the results
     * @param channel = The channel the scan is centered on
     * @param width = The width of the scan
     */
    internal fun buildDoChannelScanCommand(channel: Int, width: Int): Int {
        commandBuffer.clear()
        return nativeBuildDoChannelScanCommand(channel, width)
    }

    /**
     * Pass this command after a call to DoChannelScan to get the scan results
     */
    internal fun buildGetChannelScanDataCommand(): Int {
        commandBuffer.clear()
        return nativeBuildGetChannelScanDataCommand()
    }

    /**
     * Builds the BER test command.
     * @param command -  The BER test command to send
     * @param dutyCycleMilliseconds - The transmit duty cycle period in milliseconds
     * @param frequencyHz - The frequency for the test in Hertz
     */
    internal fun buildGetBERTestCommand(command: Int, dutyCycleMilliseconds: Int, frequencyHz: Int): Int {
        commandBuffer.clear()
        return nativeBuildGetBERTestCommand(command, dutyCycleMilliseconds, frequencyHz)
    }

    /**
     * Builds the command that changes the device's IF Test mode
     * @param mode - The IF test mode
     * @param sizeOfResponse - Size of the response in bytes
     * @return
     */
    internal fun buildGetIFTestCommand(mode: Int, sizeOfResponse: Int): Int {
        commandBuffer.clear()
        return nativeBuildGetIFTestCommand(mode, sizeOfResponse)
    }

    /* Frame encoders, see NativeCodec */
    fun nativeEchoCommand(): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.ECHO)
    /**
     * Each encoder writes one frame into commandBuffer from offset 0 and returns its length, or a
     * negative code when an input does not fit.
     */
    fun nativeSetGidCommand(gid: Long, type: Int): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.SET_GID, gidPayload(gid, type))
    fun nativeResetGidCommand(): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.RESET_GID)
    fun nativeDeleteGidCommand(gid: Long, type: Int): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.DELETE_GID, gidPayload(gid, type))
    fun nativeGetSysCommand(): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.GET_SYS_INFO)
    fun nativeGetPropertyCommand(property: Int): Int =
        NativeCodec.writeFrame(commandBuffer, NativeCodec.GET_PROPERTY, byteArrayOf(property.toByte()))
    fun nativeGetFirstStoredMsgCommand(): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.GET_FIRST_STORED_MSG)
    fun nativeGetDeleteAllStoredMsgsCommand(): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.DELETE_ALL_STORED_MSGS)
    fun nativeGetDeleteFirstStoredMsgCommand(): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.DELETE_FIRST_STORED_MSG)
    fun nativeGetNotificationCommand(): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.GET_NOTIFICATION)
    fun nativeGetDeviceAlertCommand(): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.GET_DEVICE_ALERT)
    fun nativeSetTokenCommand(tokenSize: Int): Int =
        NativeCodec.writeFrame(commandBuffer, NativeCodec.SET_TOKEN, NativeCodec.staged(u8IntBuffer, tokenSize))
    fun nativeBuildInitFWCommand(packets: Int, sizeOfFW: Int): Int =
        NativeCodec.writeFrame(commandBuffer, NativeCodec.FW_INIT, NativeCodec.fields(8) { putInt(packets); putInt(sizeOfFW) })
    fun nativeBuildDownloadFWCommand(packetSize: Int): Int =
        if (packetSize > (CommandConstants.OPT_AG.toInt() and 0xFF)) NativeCodec.BAD_INPUT
        else NativeCodec.writeFrame(commandBuffer, NativeCodec.FW_DOWNLOAD, NativeCodec.staged(u8IntBuffer, packetSize))
    fun nativeBuildFinalizeFWCommand(subCommand: Int, minorRevision: Int, buildRevision: Int): Int =
        if (FinalizeFwResult.values().none { it.code == subCommand.toByte() }) NativeCodec.BAD_INPUT
        else NativeCodec.writeFrame(commandBuffer, NativeCodec.FW_FINALIZE,
            byteArrayOf(subCommand.toByte(), minorRevision.toByte(), buildRevision.toByte()))
    fun nativeBuildGetFaultInfoCommand(): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.GET_FAULT_INFO)
    fun nativeBuildGetDdiCommand(): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.GET_DDI)
    fun nativeBuildGetStatCommand(command: Int): Int =
        NativeCodec.writeFrame(commandBuffer, NativeCodec.GET_STAT, byteArrayOf(command.toByte()))
    fun nativeBuildDoChannelScanCommand(channel: Int, width: Int): Int =
        NativeCodec.writeFrame(commandBuffer, NativeCodec.DO_CHANNEL_SCAN, byteArrayOf(channel.toByte(), width.toByte()))
    fun nativeBuildGetChannelScanDataCommand(): Int = NativeCodec.writeFrame(commandBuffer, NativeCodec.GET_CHANNEL_SCAN_DATA)
    fun nativeBuildGetBERTestCommand(command: Int, period: Int, frequency: Int): Int =
        NativeCodec.writeFrame(commandBuffer, NativeCodec.BER_TEST, NativeCodec.fields(9) { put(command.toByte()); putInt(period); putInt(frequency) })
    fun nativeBuildGetIFTestCommand(mode: Int, sizeOfResponse: Int): Int =
        NativeCodec.writeFrame(commandBuffer, NativeCodec.IF_TEST, NativeCodec.fields(3) { put(mode.toByte()); putShort(sizeOfResponse.toShort()) })

    private fun gidPayload(gid: Long, type: Int) = NativeCodec.fields(9) { putLong(gid); put(type.toByte()) }
}
