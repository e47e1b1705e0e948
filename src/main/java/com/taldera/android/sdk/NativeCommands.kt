package com.taldera.android.sdk

import com.taldera.android.sdk.utils.ByteUtils
import java.nio.ByteBuffer

/**
 * Builds device commands through JNI bindings.
 * @property commandBuffer - The shared ByteBuffer the native side builds commands into.
 * @property u8IntBuffer - Another ByteBuffer for passing input bytes to the native side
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

    /* Start of JNI bindings */
    external fun nativeEchoCommand(): Int
    /**
     * JNI links these by class, method name and parameter types. Renaming, reordering or retyping
     * one breaks the native lookup with UnsatisfiedLinkError at call time.
     */
    external fun nativeSetGidCommand(gid: Long, type: Int): Int
    external fun nativeResetGidCommand(): Int
    external fun nativeDeleteGidCommand(gid: Long, type: Int): Int
    external fun nativeGetSysCommand(): Int
    external fun nativeGetPropertyCommand(property: Int): Int
    external fun nativeGetFirstStoredMsgCommand(): Int
    external fun nativeGetDeleteAllStoredMsgsCommand(): Int
    external fun nativeGetDeleteFirstStoredMsgCommand(): Int
    external fun nativeGetNotificationCommand(): Int
    external fun nativeGetDeviceAlertCommand(): Int
    external fun nativeSetTokenCommand(tokenSize: Int): Int
    external fun nativeBuildInitFWCommand(packets: Int, sizeOfFW: Int): Int
    external fun nativeBuildDownloadFWCommand(packetSize: Int): Int
    external fun nativeBuildFinalizeFWCommand(subCommand: Int, minorRevision: Int, buildRevision: Int): Int
    external fun nativeBuildGetFaultInfoCommand(): Int
    external fun nativeBuildGetDdiCommand(): Int
    external fun nativeBuildGetStatCommand(command: Int): Int
    external fun nativeBuildDoChannelScanCommand(channel: Int, width: Int): Int
    external fun nativeBuildGetChannelScanDataCommand(): Int
    external fun nativeBuildGetBERTestCommand(command: Int, period: Int, frequency: Int): Int
    external fun nativeBuildGetIFTestCommand(mode: Int, sizeOfResponse: Int): Int
}
