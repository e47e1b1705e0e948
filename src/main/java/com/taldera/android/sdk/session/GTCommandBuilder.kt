/*
 * Turns device requests into GTCommand objects ready for queueing. Each builder has a native
 * encoder write one command into the shared commandBuffer, copies the byte count that encoder
 * returns, and reads the command code and sequence number from that copy. Builders differ only in
 * which encoder they call, their GTCommandType tag and queue priority, and optional extras: a
 * description, listeners, a timeout or the clearsQueue flag. All state this class shares with the
 * rest of the SDK sits in nativeInterface. The buffer's read position advances with every copy,
 * and commandMode picks the byte offsets that both parsers use.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.NativeInterface
import com.taldera.android.sdk.extensions.toUInt
import com.taldera.android.sdk.firmware.GTFirmwareVersion
import com.taldera.android.sdk.frequency.GTBandwidth
import com.taldera.android.sdk.frequency.GTFrequencyChannel
import com.taldera.android.sdk.frequency.GTPowerLevel
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.logs.stat.StatCommadType
import com.taldera.android.sdk.session.messages.GTMessageMetaData
import com.taldera.android.sdk.session.properties.GTNetMackMode
import com.taldera.android.sdk.session.properties.GTNetMode
import com.taldera.android.sdk.session.properties.MaskBitrate
import com.taldera.android.sdk.session.properties.NetFlood
import com.taldera.android.sdk.session.properties.Properties
import com.taldera.android.sdk.transport.CommandMode
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTErrorListener
import com.taldera.android.sdk.transport.responses.RssiScanResult
import com.taldera.android.sdk.utils.ByteUtils
import java.nio.ByteBuffer

/**
 * Each builder pairs a native encoder call with nativeInterface.commandBuffer. Kotlin
 * evaluates arguments left to right, so the buffer is fetched and read only after the native call
 * has returned its size. The command code and sequence number are then parsed from the copied
 * payload using the command mode current at parse time. If the mode changed between encoding and
 * parsing, the indexes used would not match the layout the payload was built with.
 */
@Suppress("unused")
internal class GTCommandBuilder(private val nativeInterface: NativeInterface) {

    // region Utility Methods

    fun buildEchoCommand(responseListener: GTCommandResponseListener?,
                         errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(nativeInterface.commands.echoCommand(), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.ECHO,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Requests the first stored message at MEDIUM priority. Sending, deleting the stored message,
     * alerts, scan commands, stats, fault info and DDI logs use the same level. The encoder takes
     * no arguments, so the Kotlin side adds nothing to the payload beyond what
     * getGetFirstStoredMessageCommand writes.
     */
    fun buildGetMessageCommand(responseListener: GTCommandResponseListener?,
                               errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(nativeInterface.commands.getGetFirstStoredMessageCommand(), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_MESSAGE,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.MEDIUM,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Polls for a notification at VERY_LOW priority. In this class, only the four firmware-update
     * builders share that level. Like the other no-argument builders, the payload comes entirely
     * from the native encoder.
     */
    fun buildGetNotificationCommand(responseListener: GTCommandResponseListener?,
                                    errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(nativeInterface.commands.getNotificationCommand(), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_NOTIFICATION,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.VERY_LOW,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Encodes getDeleteFirstStoredMessageCommand and tags it DELETE_FIRST_STORED_MESSAGE at MEDIUM
     * priority. No listeners are passed, so GTCommand's default values for those parameters apply.
     * The same holds for the firmware builders further down.
     */
    fun buildDeleteLastMessageCommand(): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(nativeInterface.commands.getDeleteFirstStoredMessageCommand(), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.DELETE_FIRST_STORED_MESSAGE,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.MEDIUM)
    }

    /**
     * Unlike most builders here, this one takes its GTCommandType from the caller. One encoder,
     * messages.sendMessage, therefore serves every message kind the caller tags it with. The
     * metadata and bytes go to the native side together, unchecked here. A negative size from that
     * encoder becomes an empty payload in buildCommand.
     */
    fun buildSendMessageCommand(commandType: GTCommandType,
                                messageMetaData: GTMessageMetaData,
                                messageData: ByteArray,
                                responseListener: GTCommandResponseListener?,
                                errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(nativeInterface.messages.sendMessage(messageMetaData, messageData), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = commandType,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.MEDIUM,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * This is one of four builders at REQUIRED priority, with buildSetGidCommand,
     * buildSetBandwidthAndPowerCommand and buildSetFrequencyChannelsCommand. The token string
     * reaches getSetTokenCommand unchanged. No description is set, so only the SET_TOKEN type
     * identifies the command.
     */
    fun buildSetTokenCommand(token: String,
                             responseListener: GTCommandResponseListener?,
                             errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(nativeInterface.commands.getSetTokenCommand(token), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_TOKEN,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.REQUIRED,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Registers a GID of the given type at REQUIRED priority. The description embeds the Long gid,
     * so a gid of 42 is labelled "SET GID: 42". The delete and reset GID builders below run at
     * HIGH priority and set clearsQueue. This one does neither, and in this class only those two
     * builders set clearsQueue.
     */
    fun buildSetGidCommand(gid: Long,
                           type: Int,
                           responseListener: GTCommandResponseListener?,
                           errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(nativeInterface.commands.setGidCommand(gid, type), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_GID,
                commandDescription = "SET GID: $gid",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.REQUIRED,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Command to delete a GID on the connected device.
     */
    fun buildDeleteGidCommand(gid: Long,
                              type: Int,
                              responseListener: GTCommandResponseListener?,
                              errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(nativeInterface.commands.deleteGidCommand(gid, type), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.DELETE_GID,
                commandDescription = "DELETE GID: $gid",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                clearsQueue = true,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Command to reset GIDs on the connected device.
     */
    fun buildResetGidsCommand(responseListener: GTCommandResponseListener?,
                              errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(nativeInterface.commands.resetGidCommand(), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.RESET_GIDS,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                clearsQueue = true,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Asks for system info at HIGH priority. The encoder gets no arguments, so nothing from the
     * caller shapes the payload.
     */
    fun buildGetSystemInfoCommand(responseListener: GTCommandResponseListener?,
                                  errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(nativeInterface.commands.getSysInfoCommand(), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_SYSTEM_INFO,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Fetches the device alert at MEDIUM priority. As with the other parameterless builders, the
     * payload is exactly the bytes getDeviceAlertCommand writes into commandBuffer.
     */
    fun buildGetDeviceAlertCommand(responseListener: GTCommandResponseListener?,
                                   errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(nativeInterface.commands.getDeviceAlertCommand(), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_DEVICE_ALERT,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.MEDIUM,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Tagged IF_TEST, while the description reads MTU TEST, so logs and the type show different
     * names for this command. mode and mtuSize go to buildGetIFTestCommand unchanged, with no
     * range check in this method.
     */
    fun buildMtuTestCommand(mode: Int,
                            mtuSize: Int,
                            responseListener: GTCommandResponseListener?,
                            errorListener: GTErrorListener?): GTCommand {
        // Get the payload
        val commandPayload =
                buildCommand(nativeInterface.commands.buildGetIFTestCommand(mode, mtuSize), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.IF_TEST,
                commandDescription = "MTU TEST",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    // endregion

    // region Properties Methods

    fun buildSetBandwidthAndPowerCommand(bandwidth: GTBandwidth,
                                         powerLevel: GTPowerLevel,
                                         responseListener: GTCommandResponseListener?,
                                         errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.properties.setPowerLevelAndBandwidth(powerLevel, bandwidth), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_PROPERTY,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.REQUIRED,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    // region GET / SET PROPERTIES

    fun buildGetCSdkVersionProperty(responseListener: GTCommandResponseListener?,
                                    errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.getPropertyCommand(0), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.C_SDK_VERSION,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     *  Built on top of getPropertyCommand(int property), this requests the power level and bandwidth property
     */
    fun buildGetPowerAndBandwithProperty(responseListener: GTCommandResponseListener?,
                                         errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.getPropertyCommand(16), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_PROPERTY,
                commandDescription = "GET POWER & BANDWIDTH",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Sends the whole frequencyChannels list in one setFrequenciesSet call at REQUIRED priority.
     * The list is neither copied nor checked here, and an empty list is passed through as it is.
     * buildGetChannelSpecProperty reads the setting back as property 17 under the label GET
     * FREQUENCIES.
     */
    fun buildSetFrequencyChannelsCommand(frequencyChannels: List<GTFrequencyChannel>,
                                         responseListener: GTCommandResponseListener?,
                                         errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.properties.setFrequenciesSet(frequencyChannels), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_PROPERTY,
                commandDescription = "SET FREQUENCIES",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.REQUIRED,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Retrieves the frequency channels of the device
     */
    fun buildGetChannelSpecProperty(responseListener: GTCommandResponseListener?,
                                    errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.getPropertyCommand(17), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_PROPERTY,
                commandDescription = "GET FREQUENCIES",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Sets the onboard LED state
     */
    fun buildSetLedState(ledState: Properties.GTOnOffState,
                         responseListener: GTCommandResponseListener?,
                         errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.properties.setLedState(ledState.value), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_PROPERTY,
                commandDescription = "SET LED STATE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Retrieves the onboard LED state
     */
    fun buildGetLedState(responseListener: GTCommandResponseListener?,
                         errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.getPropertyCommand(2), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_PROPERTY,
                commandDescription = "GET LED STATE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Passes operationMode.value rather than the enum, so the encoder receives the raw value
     * Properties.GTOperationMode carries. The LED, emergency beacon and XCAP setters follow the
     * same value-unwrapping pattern with GTOnOffState.
     */
    fun buildSetOperationModeProperty(operationMode: Properties.GTOperationMode,
                                      responseListener: GTCommandResponseListener?,
                                      errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.properties.setOperationMode(operationMode.value), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_PROPERTY,
                commandDescription = "SET OPERATION MODE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * The getPropertyCommand ids in this class are 0, 1, 2, 3, 4, 16, 17, 18, 24, 224, 232 and
     * 240. Every GET_PROPERTY builder differs from the others only in this id and its description,
     * so the description is what tells them apart inside a GTCommand. Operation mode uses id 1. Id
     * 0 alone gets its own type, C_SDK_VERSION.
     */
    fun buildGetOperationModeProperty(responseListener: GTCommandResponseListener?,
                                      errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.getPropertyCommand(1), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_PROPERTY,
                commandDescription = "GET OPERATION MODE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Passes the GTNetMode object together with its own size, so the encoder is told how many
     * bytes the mode takes. buildSetNetworkFloodProperty and buildSetMaskBitrateProperty follow
     * the same object-plus-size pattern. setNetMacMode receives its object without a size.
     */
    fun buildSetNetworkModeProperty(networkMode: GTNetMode,
                                    responseListener: GTCommandResponseListener?,
                                    errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.properties.setNetMode(networkMode, networkMode.size), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_PROPERTY,
                commandDescription = "SET NETWORK MODE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Reads the network mode back as property 24 at HIGH priority. Every builder tagged
     * GET_PROPERTY in this class runs at HIGH priority.
     */
    fun buildGetNetworkModeProperty(responseListener: GTCommandResponseListener?,
                                    errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.getPropertyCommand(24), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_PROPERTY,
                commandDescription = "GET NETWORK MODE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Unlike the network-mode, flood and mask-bitrate setters, no size travels with
     * netMacProperty; the GTNetMackMode object goes to setNetMacMode on its own. The description
     * reads SET MAC NETWORK MODE.
     */
    fun buildSetNetworkMacModeProperty(netMacProperty: GTNetMackMode,
                                       responseListener: GTCommandResponseListener?,
                                       errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.properties.setNetMacMode(netMacProperty), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_PROPERTY,
                commandDescription = "SET MAC NETWORK MODE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Property id 240 is the read-back for the MAC mode that buildSetNetworkMacModeProperty sets.
     * The description here reads GET NETWORK MAC MODE, a different word order from the setter's
     * label.
     */
    fun buildGetNetworkMacModeProperty(responseListener: GTCommandResponseListener?,
                                       errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.getPropertyCommand(240), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_PROPERTY,
                commandDescription = "GET NETWORK MAC MODE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Sends a NetFlood object with netFloodProperty.size, the same object-plus-size pattern as
     * GTNetMode and MaskBitrate, at HIGH priority.
     */
    fun buildSetNetworkFloodProperty(netFloodProperty: NetFlood,
                                     responseListener: GTCommandResponseListener?,
                                     errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.properties.setNetFlood(netFloodProperty, netFloodProperty.size), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_PROPERTY,
                commandDescription = "SET NETWORK FLOOD",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Reads the flood setting back as property 232, tagged GET_PROPERTY with its own description.
     */
    fun buildGetNetworkFloodProperty(responseListener: GTCommandResponseListener?,
                                     errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.getPropertyCommand(232), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_PROPERTY,
                commandDescription = "GET NETWORK FLOOD",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    /**
     * Sends maskBitrate together with maskBitrate.size at HIGH priority, in the same
     * object-plus-size pattern as the network mode and flood setters.
     */
    fun buildSetMaskBitrateProperty(maskBitrate: MaskBitrate,
                                    responseListener: GTCommandResponseListener?,
                                    errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.properties.setMaskBitrate(maskBitrate, maskBitrate.size), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_PROPERTY,
                commandDescription = "SET MASK BITRATE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Property id 224 reads back the mask bitrate. Like every property getter here, it is HIGH
     * priority and tagged GET_PROPERTY.
     */
    fun buildGetMaskBitrateProperty(responseListener: GTCommandResponseListener?,
                                    errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.getPropertyCommand(224), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_PROPERTY,
                commandDescription = "GET MASK BITRATE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    // endregion GET / SET PROPERTIES

    // region Channel Scan

    fun buildDoChannelScanCommand(scanBand: RssiScanResult.ScanBand,
                                  scanWidth: RssiScanResult.ScanWidth,
                                  responseListener: GTCommandResponseListener?,
                                  errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.buildDoChannelScanCommand(scanBand.ordinal + 1, scanWidth.ordinal), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.DO_CHANNEL_SCAN,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.MEDIUM,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Collects the results of a scan started by buildDoChannelScanCommand. That builder sends
     * scanBand.ordinal + 1 and scanWidth.ordinal, so the first ScanBand constant goes out as 1 and
     * the first ScanWidth constant as 0. Reordering or inserting constants in either enum
     * therefore changes the values sent. Both scan builders run at MEDIUM priority.
     */
    fun buildGetChannelScanDataCommand(responseListener: GTCommandResponseListener?,
                                       errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.buildGetChannelScanDataCommand(), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_CHANNEL_SCAN_DATA,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.MEDIUM,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    // endregion Channel Scan

    // region EBS Methods

    fun buildSetEmergencyBeaconStateProperty(emergencyBeaconState: Properties.GTOnOffState,
                                             responseListener: GTCommandResponseListener?,
                                             errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.properties.setEmergencyBeaconState(emergencyBeaconState.value), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_PROPERTY,
                commandDescription = "SET EMERGENCY BEACON STATE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Reads the emergency beacon state as property 3. The setter above sends GTOnOffState.value,
     * as the LED and XCAP setters do. This getter carries a doubled blank line before the
     * GTCommand but is otherwise built the same way.
     */
    fun buildGetEmergencyBeaconStateProperty(responseListener: GTCommandResponseListener?,
                                             errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.getPropertyCommand(3), nativeInterface.commandBuffer)


        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_PROPERTY,
                commandDescription = "GET EMERGENCY BEACON STATE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Stores, rather than sends, an emergency beacon message through
     * messages.storeEmergencyMessage. It takes the same metadata-plus-bytes inputs as
     * buildSendMessageCommand, but with a fixed STORE_EMERGENCY_BEACON_MESSAGE type and HIGH
     * instead of MEDIUM priority.
     */
    fun buildStoreEmergencyBeaconMessage(messageMetaData: GTMessageMetaData,
                                         messageData: ByteArray,
                                         responseListener: GTCommandResponseListener?,
                                         errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.messages.storeEmergencyMessage(messageMetaData, messageData), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.STORE_EMERGENCY_BEACON_MESSAGE,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    // endregion EBS Methods

    // region Regional Methods

    fun buildSetRegionProperty(region: Int,
                               responseListener: GTCommandResponseListener?,
                               errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.properties.setRegion(region.toByte()), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_PROPERTY,
                commandDescription = "SET GEO REGION",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Reads the region back as property 18. The setter above narrows its Int region with toByte(),
     * which keeps only the low 8 bits. For example, 300 is sent as 44, and 200 becomes the signed
     * byte -56 with the same bit pattern.
     */
    fun buildGetRegionProperty(responseListener: GTCommandResponseListener?,
                               errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.getPropertyCommand(18), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_PROPERTY,
                commandDescription = "GET GEO REGION",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Built through properties.getRssi rather than getPropertyCommand, yet still tagged
     * GET_PROPERTY at HIGH priority. The description interpolates rssiType through its toString,
     * so each RSSI type gets its own label in the command.
     */
    fun buildGetRssiProperty(rssiType: Properties.RssiType,
                             responseListener: GTCommandResponseListener?,
                             errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.properties.getRssi(rssiType.value), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_PROPERTY,
                commandDescription = "GET RSSI ($rssiType)",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    // endregion Regional Methods

    //region Firmware

    /**
     * Builds the command that initializes a firmware update.
     */
    fun buildInitiateFirmwareCommand(commandCount: Int, byteCount: Int): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.buildInitializeFirmwareUpdateCommand(commandCount, byteCount), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.FIRMWARE_INITIALIZE,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.VERY_LOW,
                commandTimeout = FIRMWARE_UPDATE_COMMAND_TIMEOUT)
    }

    /**
     * Wraps one chunk of firmware data per command, passed whole to
     * buildDownloadFirmwareUpdateCommand. Splitting an image into chunks, and matching the
     * commandCount and byteCount given to buildInitiateFirmwareCommand, is not done here. Write,
     * abort and finalize share FIRMWARE_UPDATE_WRITE_COMMAND_TIMEOUT.
     */
    fun buildWriteFirmwareCommand(data: ByteArray): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(nativeInterface.commands.buildDownloadFirmwareUpdateCommand(data), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.FIRMWARE_DOWNLOAD,
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.VERY_LOW,
                commandTimeout = FIRMWARE_UPDATE_WRITE_COMMAND_TIMEOUT)
    }

    /**
     * Abort and finalize both call buildFinalizeFirmwareUpdateCommand with the same minorRevision
     * and buildRevision from firmwareVersion. They differ only in the first argument: 0 here and
     * 255 in buildFinalizeFirmwareCommand. Both carry the FIRMWARE_FINALIZE type, so their
     * descriptions are what distinguish them.
     */
    fun buildAbortFirmwareCommand(firmwareVersion: GTFirmwareVersion): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.buildFinalizeFirmwareUpdateCommand(0, firmwareVersion.minorRevision, firmwareVersion.buildRevision),
                nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.FIRMWARE_FINALIZE,
                commandDescription = "ABORT FIRMWARE UPDATE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.VERY_LOW,
                commandTimeout = FIRMWARE_UPDATE_WRITE_COMMAND_TIMEOUT)
    }

    /**
     * Passes 255 as the first argument, with the same revision fields, timeout and VERY_LOW
     * priority as the abort builder. None of the four firmware builders attaches listeners.
     */
    fun buildFinalizeFirmwareCommand(firmwareVersion: GTFirmwareVersion): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.buildFinalizeFirmwareUpdateCommand(255, firmwareVersion.minorRevision, firmwareVersion.buildRevision),
                nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.FIRMWARE_FINALIZE,
                commandDescription = "FINALIZE FIRMWARE UPDATE",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.VERY_LOW,
                commandTimeout = FIRMWARE_UPDATE_WRITE_COMMAND_TIMEOUT)
    }

    // endregion Firmware

    //region STAT Methods

    fun buildStatCommand(statCommadType: StatCommadType,
                         responseListener: GTCommandResponseListener?,
                         errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.buildGetStatCommand(statCommadType.value), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_STAT,
                commandDescription = "GET STAT",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.MEDIUM,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    //endregion

    //region Fault Info

    fun buildGetFaultInfoCommand(responseListener: GTCommandResponseListener?,
                                 errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.buildGetFaultInfoCommand(), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_FAULT_INFO,
                commandDescription = "GET FAULT INFO",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.MEDIUM,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    //endregion

    //region DDI Methods

    fun buildGetDdiCommand(responseListener: GTCommandResponseListener?,
                           errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.buildGetDdiCommand(), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_DDI_LOGS,
                commandDescription = "GET DDI LOGS",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.MEDIUM,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    //endregion

    // region XCAP Methods

    fun buildGetXcap(responseListener: GTCommandResponseListener?,
                     errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.commands.getPropertyCommand(4), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.GET_PROPERTY,
                commandDescription = "GET XCAP",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }

    /**
     * Sends the XCAP on/off value through setXCapability at HIGH priority. buildGetXcap reads it
     * back as property 4.
     */
    fun buildSetXcap(state: Properties.GTOnOffState,
                     responseListener: GTCommandResponseListener?,
                     errorListener: GTErrorListener?
    ): GTCommand {
        // Get the payload
        val commandPayload = buildCommand(
                nativeInterface.properties.setXCapability(state.value), nativeInterface.commandBuffer)

        // Create and return GTCommand
        return GTCommand(
                commandType = GTCommandType.SET_PROPERTY,
                commandDescription = "SET XCAP",
                commandCode = parseCommandCode(commandPayload),
                sequenceNumber = parseSequenceNumber(commandPayload),
                commandPayload = commandPayload,
                commandQueuePriority = QueuePriority.HIGH,
                responseListener = responseListener,
                errorListener = errorListener)
    }


    // endregion XCAP Methods

    // endregion

    // region Private Utility Methods

    private fun buildCommand(commandSize: Int, commandBuffer: ByteBuffer): ByteArray {
        // A negative size from the native encoder skips the copy entirely. Without this check,
        // ByteArray(commandSize) would throw NegativeArraySizeException.
        if (commandSize < 0) {
            // The bad size is only logged; this method raises no exception of its own for it.
            Logger.w("Invalid command payload: $commandSize")
            // An empty array is returned. A size of exactly 0 also yields an empty array, through
            // the normal path below.
            return ByteArray(0)
        }


        // The array is sized exactly to commandSize, so the payload never carries leftover bytes
        // from an earlier, longer command still sitting in commandBuffer.
        val commandPayload: ByteArray = ByteArray(commandSize)
        // Copies commandSize bytes from the buffer's current position and advances that position
        // by the same amount. If fewer than commandSize bytes remain, ByteBuffer throws
        // BufferUnderflowException and copies nothing. The buffer's position before this call must
        // therefore mark the start of the command just encoded.
        commandBuffer.get(commandPayload, 0, commandSize)
        // The returned array is a separate copy. Later encodes that overwrite commandBuffer do not
        // change a payload a GTCommand already holds.
        return commandPayload
    }

    /**
     * Returns the command code as hex text of a single byte. The payload must hold more bytes than
     * the chosen index: at least 3 in Bluetooth mode and at least 4 in USB mode.
     */
    private fun parseCommandCode(byteArray: ByteArray): String {
        // when is used as an expression, so it must cover every CommandMode. Adding a mode breaks
        // compilation here and in parseSequenceNumber until both get an index.
        val commandIdIndex: Int = when (nativeInterface.commandMode) {
            CommandMode.BLUETOOTH -> BLUETOOTH_COMMAND_ID_INDEX
            // USB framing places the code one byte later than Bluetooth framing, at index 3
            // instead of 2.
            CommandMode.USB -> USB_COMMAND_ID_INDEX
        }
        // byteArrayOf wraps the one byte so ByteUtils.bytesToHexString, which takes an array, can
        // format it. In Bluetooth mode, for example, the byte at index 2 alone becomes the whole
        // command code.
        return ByteUtils.bytesToHexString(byteArrayOf(byteArray[commandIdIndex]))
    }

    /**
     * Reads one byte as the sequence number. The payload needs at least 4 bytes in Bluetooth mode
     * and 5 in USB mode.
     */
    private fun parseSequenceNumber(byteArray: ByteArray): Int {
        // The offset again comes from nativeInterface.commandMode, so the code and the sequence
        // number are read under the same framing as long as the mode does not change between the
        // two calls.
        val sequenceIdIndex: Int = when (nativeInterface.commandMode) {
            CommandMode.BLUETOOTH -> BLUETOOTH_SEQUENCE_ID_INDEX
            CommandMode.USB -> USB_SEQUENCE_ID_INDEX
        }
        // The explicitly imported SDK extension is used here, since this function returns Int
        // while the standard library's Byte.toUInt gives UInt. It turns the signed payload byte
        // into the Int stored as sequenceNumber.
        return byteArray[sequenceIdIndex].toUInt()
    }

    // endregion

    companion object {
        /**
         * Bluetooth framing: the command code sits at index 2, and the sequence number follows
         * directly at 3.
         */
        private const val BLUETOOTH_COMMAND_ID_INDEX = 2
        private const val BLUETOOTH_SEQUENCE_ID_INDEX = 3
        /**
         * USB framing: both fields sit one byte later than in Bluetooth, at 3 and 4, and the
         * sequence number still directly follows the code.
         */
        private const val USB_COMMAND_ID_INDEX = 3
        private const val USB_SEQUENCE_ID_INDEX = 4

        /**
         * Timeout for the initialize command only. It is larger than the value shared by write,
         * abort and finalize, 50000 against 35000, in whatever unit GTCommand's commandTimeout
         * uses.
         */
        private const val FIRMWARE_UPDATE_COMMAND_TIMEOUT = 50000L
        /**
         * Shared by the download, abort and finalize builders. No other builder in this class sets
         * commandTimeout, so the rest fall back on that parameter's default in GTCommand.
         */
        private const val FIRMWARE_UPDATE_WRITE_COMMAND_TIMEOUT = 35000L
    }

} // end class
