package com.taldera.android.sdk.firmware

import com.taldera.android.sdk.utils.ByteUtils

/**
 * Splits the firmware into write commands of at most FIRMWARE_PACKET_DATA_PAYLOAD_BYTE_LIMIT bytes
 * each, kept by the updater for the WRITING state, then queues the initialize command that
 * announces their count and the file size.
 */
internal class InitializeFirmwareRunnable(private val updater: GTFirmwareUpdater) : Runnable {

    override fun run() {
        val commandBuilder = updater.commandCenter.commandBuilder

        updater.outgoingWriteFirmwareCommandQueue.clear()
        for (chunk in ByteUtils.splitDataIntoChunks(updater.firmwareUpdateData, GTFirmwareUpdater.FIRMWARE_PACKET_DATA_PAYLOAD_BYTE_LIMIT)) {
            if (chunk != null) {
                updater.outgoingWriteFirmwareCommandQueue.add(commandBuilder.buildWriteFirmwareCommand(chunk))
            }
        }
        updater.totalOutgoingWriteFirmwareCommandsCount = updater.outgoingWriteFirmwareCommandQueue.size

        val command = commandBuilder.buildInitiateFirmwareCommand(updater.totalOutgoingWriteFirmwareCommandsCount, updater.firmwareUpdateData.size)
        command.responseListener = InitializeFirmwareResponseListener(updater)
        command.errorListener = InitializeFirmwareErrorListener(updater)
        updater.initiateFirmwareCommand = command

        updater.commandCenter.queueCommand(command)
    }
}
