/*
 * Turns SDK requests into device commands, runs them through a handler thread and a command queue,
 * and routes device replies back to the listeners given with each request. Most send methods post
 * to handler, ask GTCommandBuilder for a GTCommand and hand it to GTCommandQueue. The queue's
 * write callback forwards packets to CommandCenterListener.writeCommand, while most getters post
 * dedicated runnables instead. Raw replies come back through dispatchResponse, which matches them
 * to the queue's current command by sequence number before GTResponseDispatcher processes them.
 * Incoming mesh messages are pulled with a repeating get-then-delete cycle guarded by
 * shouldBlockNotificationGet, and outgoing messages can be held in a back-pressure queue for 45
 * seconds and then released at a paced rate.
 */
package com.taldera.android.sdk.session

import android.os.Handler

import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.NativeInterface
import com.taldera.android.sdk.frequency.GTBandwidth
import com.taldera.android.sdk.frequency.GTFrequencyChannel
import com.taldera.android.sdk.frequency.GTPowerLevel
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.logs.bdi.FaultInfoResponse
import com.taldera.android.sdk.logs.bdi.GTFaultInfoResponseListener
import com.taldera.android.sdk.logs.ddi.DdiResponse
import com.taldera.android.sdk.logs.ddi.GTDdiResponseListener
import com.taldera.android.sdk.logs.stat.GTStatResponseListener
import com.taldera.android.sdk.logs.stat.StatCommadType
import com.taldera.android.sdk.session.messages.GTMessageMetaData
import com.taldera.android.sdk.session.messages.GTMessageType
import com.taldera.android.sdk.session.properties.GTNetMackMode
import com.taldera.android.sdk.session.properties.GTNetMode
import com.taldera.android.sdk.session.properties.Properties
import com.taldera.android.sdk.transport.CommandMode
import com.taldera.android.sdk.transport.GTConnectionManager
import com.taldera.android.sdk.transport.GTDeviceType
import com.taldera.android.sdk.transport.responses.DeviceAlertData
import com.taldera.android.sdk.transport.responses.GTCSdkVersionResponseListener
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener
import com.taldera.android.sdk.transport.responses.GTFrequencyChannelResponseListener
import com.taldera.android.sdk.transport.responses.GTMessageData
import com.taldera.android.sdk.transport.responses.GTNetworkModeResponseListener
import com.taldera.android.sdk.transport.responses.GTOperationModeResponseListener
import com.taldera.android.sdk.transport.responses.GTPowerBandwidthResponseListener
import com.taldera.android.sdk.transport.responses.GTPropertyStateListener
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseDispatcher
import com.taldera.android.sdk.transport.responses.GTResponseFactory
import com.taldera.android.sdk.transport.responses.GTSystemInfoResponseListener
import com.taldera.android.sdk.transport.responses.RssiChannelScanListener
import com.taldera.android.sdk.transport.responses.RssiScanResult
import com.taldera.android.sdk.utils.ByteUtils

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.Queue
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Owns the command pipeline for one device link: nativeInterface encodes and decodes packets,
 * handler is the thread that builds and queues most commands, and listener receives outgoing
 * packets plus incoming messages, acks and device events.
 */
class GTCommandCenter internal constructor(
    internal val nativeInterface: NativeInterface,
    internal val handler: Handler,
    internal val listener: CommandCenterListener
) {

    /**
     * Callbacks from the command center to its owner; writeCommand is the only route by which
     * packets leave this class, and onBleLogAvailable is the one method with an empty default
     * body, so implementers may leave it out.
     */
    interface CommandCenterListener {
        fun onIncomingMessageData(messageData: GTMessageData)
        fun onMessageAcknowledged(messageId: String)
        fun onDeviceChargingStateChanged(isDeviceCharging: Boolean)
        fun writeCommand(command: GTCommand)
        fun onDeviceAlertAvailable(deviceAlertData: DeviceAlertData)
        fun onBleLogAvailable(bleLog: String) {}
        fun onFaultInfoAvailable(faultInfoResponse: FaultInfoResponse)
        fun onDetailDebugInfoAvailable(ddiResponse: DdiResponse)
    }

    internal val commandBuilder: GTCommandBuilder = GTCommandBuilder(nativeInterface)

    /**
     * Declaration order matters here: property initializers run top to bottom, and commandQueue's
     * constructor takes this tracker, so it has to be initialized first.
     */
    internal val commandTimeoutTracker: GTCommandTimeoutTracker = GTCommandTimeoutTracker(this, handler)

    /**
     * Holds sent messages that are waiting for mesh acks; GTResponseDispatcher receives it in
     * dispatchResponse, and handleGetMessageResponse looks acks up in it by message id.
     */
    internal val ackTracker: MessageAckTracker = MessageAckTracker()

    /**
     * True while a get-message pull cycle is running; set by unblockNotificationAndAddGetCommand
     * and cleared when a get returns no data or fails. The accessors lock this instance, the same
     * lock sendGetMessageCommand holds, because response and error callbacks write the flag while
     * that method reads it.
     */
    internal var shouldBlockNotificationGet = false
        @Synchronized
        get
        @Synchronized
        set

    /**
     * Every packet the queue decides to write goes straight to listener.writeCommand; this class
     * never touches the transport itself.
     */
    internal val commandQueue: GTCommandQueue = GTCommandQueue(commandTimeoutTracker, object : GTCommandQueue.GTCommandQueueListener {
        override fun onWriteCommandPacket(commandToWrite: GTCommand) {
            listener.writeCommand(commandToWrite)
        }
    })
    /**
     * Runs back-pressure timers on Dispatchers.Default, off the handler thread.
     */
    private val commandCenterScope = CoroutineScope(Dispatchers.Default)
    /**
     * Holds send-message commands built while a back-pressure timer is active; it is a concurrent
     * queue because handler runnables add to it while the timer coroutine polls it.
     */
    private val backPressureQueue: Queue<GTCommand> = ConcurrentLinkedQueue()
    /**
     * Set by startBackPressureTimer and cleared after its 45-second delay; sendMessage reads it to
     * choose between backPressureQueue and commandQueue.
     */
    private val isBackPressureTimerInProgress = AtomicBoolean(false)

    //**********************************************
    // region Listeners
    //**********************************************

    private val deviceTypeChangedListener = object : GTConnectionManager.GTDeviceTypeChangedListener {
        // Maps PRO_USB to USB command mode and every other device type to BLUETOOTH, then passes
        // the chosen mode to nativeInterface.
        override fun onDeviceTypeChanged(deviceType: GTDeviceType) {
            val mode: CommandMode = if (deviceType == GTDeviceType.PRO_USB) {
                CommandMode.USB
            } else {
                CommandMode.BLUETOOTH
            }

            nativeInterface.setCommandMode(mode)
        }
    }

    private val bleLogListener = object : GTConnectionManager.GTBleLogListener {
        override fun onBleLogAlert(bleLog: String) {
            listener.onBleLogAvailable(bleLog)
        }
    }

    // endregion

    //**********************************************
    // region Primary Operations
    //**********************************************

    /**
     * Send the echo command.
     * @param responseListener GTCommandResponseListener: The listener that will notify you if the
     * operation was successful.
     * @param errorListener GTErrorListener: The listener that can notify you if there were errors
     */
    fun sendEchoCommand(responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        // Building the command inside the posted runnable keeps construction and queueing on the
        // handler thread, the pattern most send methods below follow.
        handler.post {
            val command = commandBuilder.buildEchoCommand(responseListener, errorListener)
            commandQueue.queueCommand(command)
        }
    }

    /**
     * Wrapper method to send the actual message, regardless of type
     *
     *
     * The message type field is used to navigate to the type of
     * message to send.
     *
     * @param metaData          The GTMessageMetaData required to send the message. This is constructed differently
     * depending on the message type. In general, just use the appropriate constructor for the message
     * you intend to send. The valid message types are
     * listed here: {@link GTMessageType}
     *
     *
     * @param data The Byte Array that you wish to send.
     *
     * @param responseListener The GTCommandResponseListener, which will be notified when the device responds
     * to the command.
     *
     * @param errorListener The ErrorListener, which will be notified in the event there are errors or exceptions
     * while sending the message.
     */
    fun sendMessage(metaData: GTMessageMetaData, data: ByteArray, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        // GTMessageType is an enum (its ordinal is used below), so this when must cover each
        // value. PRIVATE and GROUP share the private command type, and BROADCAST and EMERGENCY
        // share the broadcast one. A new message type will not compile until it is mapped here.
        val commandType = when (metaData.messageType) {
            GTMessageType.PRIVATE, GTMessageType.GROUP -> GTCommandType.PRIVATE_MESSAGE
            GTMessageType.BROADCAST, GTMessageType.EMERGENCY -> GTCommandType.BROADCAST_MESSAGE
        }

        // Validation runs on the caller's thread before anything is posted; when it returns false,
        // nothing is built or queued.
        if (GTCommandValidator.validatePayloadAndReportError(metaData.messageType, data, metaData.destination, errorListener)) {

            handler.post {
                val command = commandBuilder.buildSendMessageCommand(commandType, metaData, data, responseListener, errorListener)
                // The flag is read when the runnable runs, not when sendMessage was called, so a
                // message sent just before a timer starts can still be held. Only commands built
                // here are ever diverted; every other command goes straight to commandQueue.
                if (isBackPressureTimerInProgress.get()) {
                    backPressureQueue.add(command)
                } else {
                    commandQueue.queueCommand(command)
                }
            }
        }
    }

    /**
     * Send a set GID command
     *
     * @param gid               The new GID to be set on the device
     * @param type              The GID type to be set
     * @param responseListener  The listener that will notify you if the operation was successful
     * @param errorListener     The listener that will notify you there were errors in setting the gid
     */
    fun sendSetGidCommand(gid: Long, type: GTMessageType, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            // type.ordinal is what gets sent, so reordering GTMessageType's constants changes the
            // value the device receives; sendDeleteGidCommand depends on the same ordering.
            val command = commandBuilder.buildSetGidCommand(gid, type.ordinal, responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    /**
     * Scans all channels to check current channel activity
     * @param gtCommandResponseListener The listener that will notify you if the operation was successful
     * @param gtErrorListener           The listener that will notify you there were errors in starting the scan
     */
    fun sendDoChannelScanCommand(scanBand: RssiScanResult.ScanBand, scanWidth: RssiScanResult.ScanWidth, gtCommandResponseListener: GTCommandResponseListener?, gtErrorListener: GTErrorListener) {
        handler.post {
            val command = commandBuilder.buildDoChannelScanCommand(scanBand, scanWidth, gtCommandResponseListener, gtErrorListener)

            commandQueue.queueCommand(command)
        }

    }

    /**
     * Get data from all RSSI channel scan
     */
    fun sendGetChannelScanDataCommand(rssiChannelScanListener: RssiChannelScanListener?) {
        // ChannelScanDataRunnable receives this center and runs on the handler thread like the
        // other getter runnables.
        handler.post(ChannelScanDataRunnable(this, rssiChannelScanListener))
    }


    /**
     * type has a default but comes before parameters without one, so callers must name the
     * listener arguments in order to omit it.
     */
    fun sendDeleteGidCommand(gid: Long, type: GTMessageType = GTMessageType.PRIVATE, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            val command = commandBuilder.buildDeleteGidCommand(gid, type.ordinal, responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    fun sendResetGidsCommand(responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            val command = commandBuilder.buildResetGidsCommand(responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    fun sendGetSystemInfoCommand(systemInfoResponseListener: GTSystemInfoResponseListener) {
        // Public callers always get HIGH priority; SDK-internal callers choose a priority through
        // the overload.
        sendGetSystemInfoCommand(systemInfoResponseListener, QueuePriority.HIGH)
    }

    internal fun sendGetSystemInfoCommand(systemInfoResponseListener: GTSystemInfoResponseListener, queuePriority: QueuePriority) {
        handler.post(SystemInfoCommandRunnable(this, systemInfoResponseListener, queuePriority))
    }

    internal fun sendGetDeviceAlert() {
        handler.post {
            // Alerts are pulled at LOW priority; errors are only logged.
            val responseListener = DeviceAlertResponseListener(this)
            val command = commandBuilder.buildGetDeviceAlertCommand(responseListener, DeviceAlertErrorListener())
            commandQueue.queueCommand(command, QueuePriority.LOW)
        }
    }

    /**
     * Returns the launched Job. When pacing is zero or negative, or a timer is already running,
     * the job ends at once and nothing is held. compareAndSet lets only one timer own the flag at
     * a time.
     */
    internal fun startBackPressureTimer(pacing: Int): Job {
        return commandCenterScope.launch {
            if (pacing <= 0 || !isBackPressureTimerInProgress.compareAndSet(false, true)) {
                return@launch
            }
            // Messages from sendMessage collect in backPressureQueue for these 45 seconds.
            delay(45_000)
            // The flag is cleared before the release loop starts, so new messages go directly to
            // commandQueue while held ones are still being fed in, and a new timer may start
            // during the release.
            isBackPressureTimerInProgress.set(false)
            releaseBackPressureQueue(pacing)
        }
    }

    /**
     * Feeds held commands into commandQueue one at a time, with pacing seconds between them. For
     * example, with pacing 3 and four held commands, they are queued at 0, 3, 6 and 9 seconds
     * after release, and the last is followed by one more 3-second wait before the loop ends.
     */
    private suspend fun releaseBackPressureQueue(pacing: Int) {
        Logger.d("BackPressure Queue size ${backPressureQueue.size}")
        while (backPressureQueue.isNotEmpty()) {
            // poll can still return null if the queue was emptied after the isNotEmpty check; in
            // that case the loop stops instead of failing.
            val command = backPressureQueue.poll() ?: break
            commandQueue.queueCommand(command)
            // pacing * 1000L is computed as a Long, so large pacing values do not overflow Int.
            delay(pacing * 1000L)
        }

    }

    fun sendGetCSdkVersionCommand(cSdkVersionResponseListener: GTCSdkVersionResponseListener) {
        handler.post(CSdkVersionRunnable(this, cSdkVersionResponseListener))
    }

    fun sendSetBandwidthAndPowerLevel(bandwidth: GTBandwidth, powerLevel: GTPowerLevel, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            val command = commandBuilder.buildSetBandwidthAndPowerCommand(bandwidth, powerLevel, responseListener, errorListener)
            commandQueue.queueCommand(command)
        }
    }

    fun sendGetPowerAndBandwidth(powerBandwidthListener: GTPowerBandwidthResponseListener) {
        handler.post(PowerAndBandwidthRunnable(this, powerBandwidthListener))
    }

    fun sendSetFrequencyChannels(frequencyChannels: List<GTFrequencyChannel>, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            val command = commandBuilder.buildSetFrequencyChannelsCommand(frequencyChannels, responseListener, errorListener)
            commandQueue.queueCommand(command)
        }
    }

    fun sendGetFrequencyChannels(channelListener: GTFrequencyChannelResponseListener) {
        handler.post(FrequencyChannelsRunnable(this, channelListener))
    }

    fun sendSetLEDState(ledState: Properties.GTOnOffState, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            val command = commandBuilder.buildSetLedState(ledState, responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    fun sendGetLedState(ledResponseListener: GTPropertyStateListener) {
        handler.post(LedStateRunnable(this, ledResponseListener))
    }

    fun sendSetOperationMode(operationMode: Properties.GTOperationMode, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            val command = commandBuilder.buildSetOperationModeProperty(operationMode, responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    fun sendGetOperationMode(operationModeListener: GTOperationModeResponseListener) {
        handler.post(OperationModeRunnable(this, operationModeListener))
    }

    fun sendSetNetworkMode(netMode: GTNetMode, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            val command = commandBuilder.buildSetNetworkModeProperty(netMode, responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    fun sendGetNetworkMode(networkModeListener: GTNetworkModeResponseListener) {
        handler.post(NetworkModeRunnable(this, networkModeListener))
    }

    fun sendSetNetworkMacMode(gtNetMackMode: GTNetMackMode, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            val command = commandBuilder.buildSetNetworkMacModeProperty(gtNetMackMode, responseListener, errorListener)
            // Logs the encoded payload as hex before it is queued.
            Logger.d("Command: " + ByteUtils.bytesToHexString(command.payload))
            commandQueue.queueCommand(command)
        }
    }

    fun sendGetNetworkMacMode(spinModeResponseListener: GTSpinModeResponseListener? = null) {
        handler.post(NetworkMacModeRunnable(this, spinModeResponseListener))
    }

    fun sendSetEmergencyBeaconState(beaconState: Properties.GTOnOffState, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            val command = commandBuilder.buildSetEmergencyBeaconStateProperty(beaconState, responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    fun sendGetEmergencyBeaconState(beaconModeListener: GTPropertyStateListener) {
        handler.post(EmergencyBeaconStateRunnable(this, beaconModeListener))
    }

    fun sendStoreEmergencyBeaconMessage(metaData: GTMessageMetaData, data: ByteArray, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            val command = commandBuilder.buildStoreEmergencyBeaconMessage(metaData, data, responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    fun sendSetGeographicRegion(region: Int, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            val command = commandBuilder.buildSetRegionProperty(region, responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    internal fun sendSetAppToken(responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            // TaldeRa.sdkToken is read when the runnable runs, not when sendSetAppToken is called.
            val command = commandBuilder.buildSetTokenCommand(TaldeRa.sdkToken, responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    fun sendMtuTestCommand(mode: Int, mtuRate: Int, responseListener: GTCommandResponseListener, errorListener: GTErrorListener) {
        handler.post {
            val command = commandBuilder.buildMtuTestCommand(mode, mtuRate, responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    internal fun sendGetNotificationCommand(responseListener: GTCommandResponseListener, errorListener: GTErrorListener) {
        handler.post {
            val command = commandBuilder.buildGetNotificationCommand(responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    internal fun sendGetMessageCommand() {
        // Holding this instance's lock makes the check of the flag and the stamping of the
        // timestamp atomic against other callers; the @Synchronized accessors reenter the same
        // lock.
        synchronized(this) {

            // nanoTime is converted to milliseconds so it can be compared with
            // lastGetCommandTimestamp and MAX_KEEP_ALIVE_BLOCK_TIME; because nanoTime is
            // monotonic, wall-clock changes do not affect it.
            val now = System.nanoTime() / 1_000_000L // Now in ms
            val timeSinceLastGetCommand = now - commandQueue.lastGetCommandTimestamp

            // While a pull cycle is running, another get is added only once 24 s have passed since
            // the last stamped get. With the stamp at 10_000 ms, a call at 30_000 ms (20_000
            // elapsed) is blocked, while one at 40_000 ms (30_000 elapsed) goes through and
            // restamps. This means a cycle whose flag was never cleared still gets a new get after
            // 24 s.
            if (shouldBlockNotificationGet) {
                if (timeSinceLastGetCommand > MAX_KEEP_ALIVE_BLOCK_TIME) { // If it's been long enough from the last get command, send
                    commandQueue.lastGetCommandTimestamp = now

                    Logger.d("ADDING GET TO PULL MESSAGE")
                    unblockNotificationAndAddGetCommand()
                } else {
                    Logger.d("BLOCKING GET. ALREADY PULLED RECENTLY.")
                }
            } else {
                // With no cycle running, the get is added at once; this branch does not update the
                // timestamp.
                Logger.d("ADDING GET TO PULL MESSAGE")
                unblockNotificationAndAddGetCommand()
            }
        }
    }

    /**
     * Builds the get message command
     *
     * @return GTCommand that is ready to send
     */
    private fun buildGetMessageCommand(): GTCommand {
        // Deletes the last message on the device and queues another get message command
        val deleteLastMessage = {
            val commandsToQueue = listOf(
                commandBuilder.buildDeleteLastMessageCommand(),
                buildGetMessageCommand()
            )
            commandQueue.queueCommands(commandsToQueue, QueuePriority.MEDIUM)
        }

        // The lambda above calls buildGetMessageCommand only when invoked, so building one get
        // does not recurse. Each non-empty result queues a delete and the next get together at
        // MEDIUM priority, delete first, and this repeats until the device returns no data.
        val responseListener = object : GTCommandResponseListener {
            override fun onResponse(response: GTResponse) {
                // Null data and empty data both end the cycle.
                if (response.data.let { it == null || it.isEmpty() }) {
                    // Nothing left to pull, allow the next notification to send a get again
                    shouldBlockNotificationGet = false
                    return
                }

                // The delete and the next get are queued even when handleGetMessageResponse drops
                // the message as invalid or as an unmatched ack, so such a message is still
                // deleted and pulling continues.
                handleGetMessageResponse(response)
                deleteLastMessage()
            }
        }
        val errorListener = object : GTErrorListener {
            override fun onError(error: GTError) {
                // Only error code -111 posts a delete plus another get to the handler. Every error
                // clears the flag, so any other error ends the cycle, and a later
                // sendGetMessageCommand call can start a new one.
                if (error.code == -111) {
                    handler.post(deleteLastMessage)
                }

                shouldBlockNotificationGet = false
            }
        }

        return commandBuilder.buildGetMessageCommand(responseListener, errorListener)
    }


    private fun handleGetMessageResponse(response: GTResponse) {

        // Null data is ignored; data that deserializeMessage rejects with IllegalArgumentException
        // is logged and dropped.
        val messageData = response.data ?: return

        val deserializedMessage: GTMessageData
        try {
            deserializedMessage = nativeInterface.messages.deserializeMessage(messageData)
        } catch (iae: IllegalArgumentException) {
            Logger.w("Received invalid message data")
            return
        }

        val isMeshAck = deserializedMessage.header.isAck
        // A mesh ack completes an earlier send. The waiting command and its stored response are
        // looked up by message id, and the ack's hop count and RSSI are copied onto that
        // response's sendMessageResponseData when it exists. The response is then passed to
        // processMessageAckResponse.
        if (isMeshAck) {
            val messageId = deserializedMessage.messageId

            val matchingCommand = ackTracker.getCommandResponseContainerForAck(messageId)
            // An ack with no waiting command is logged and dropped, and the listener is not told.
            if (matchingCommand == null) {
                Logger.d("ERROR: RECEIVED MESH ACK WITH ID HASH " + messageId
                        + " BUT COULD NOT FIND MATCHING WAITING COMMAND")
                return
            }

            // creationTime is subtracted from nanoTime, so it has to be a nanoTime reading; the
            // difference is converted to milliseconds only for the log.
            val waitTimeMs = (System.nanoTime() - matchingCommand.creationTime) / 1_000_000L
            Logger.d("WAITED FOR ACK $waitTimeMs ms")
            Logger.i("RECEIVED MESH ACK WITH ID HASH $messageId" +
                    " AND HOP COUNT ${deserializedMessage.hopCount}. FORWARDING RESPONSE NOW")
            val originalCommand = matchingCommand.command
            val originalResponse = matchingCommand.response

            val hopCount = deserializedMessage.hopCount.toInt()
            val rssi = deserializedMessage.rssi.toInt()

            originalResponse.sendMessageResponseData?.hopCount = hopCount
            originalResponse.sendMessageResponseData?.rssi = rssi
            GTResponseDispatcher.processMessageAckResponse(originalResponse, originalCommand, commandTimeoutTracker)

            // The owner is notified after the original response has been handed to the dispatcher.
            listener.onMessageAcknowledged(messageId)
        } else {
            // Only give to delegate if not ACK
            listener.onIncomingMessageData(deserializedMessage)
        }
    }

    /**
     * This sets the blocking flag, and queues a get message command
     */
    private fun unblockNotificationAndAddGetCommand() {

        // The flag is set before posting, under sendGetMessageCommand's lock, so a second call
        // that arrives before the runnable runs already sees it set.
        shouldBlockNotificationGet = true

        handler.post {
            val command = buildGetMessageCommand()
            // Renames only this command; the gets queued by the cycle's delete step keep the name
            // the builder gives them.
            command.name = "GET MESSAGE via NOTIFICATION"

            commandQueue.queueCommand(command)
        }
    }

    fun sendStatCommand(statCommandTypeType: StatCommadType, statResponseListener: GTStatResponseListener? = null) {
        // The command type and the optional listener are handed to StatCommandRunnable, which runs
        // on the handler thread.
        handler.post(StatCommandRunnable(this, statCommandTypeType, statResponseListener))
    }

    /**
     * Gets the device's stat values (a stat GET).
     */
    fun sendGetBluetoothStatInfoCommand(statResponseListener: GTStatResponseListener?) {
        sendStatCommand(StatCommadType.GET, statResponseListener)
    }

    /**
     * queuePriority has no default but follows a defaulted parameter, so omitting the listener
     * requires naming queuePriority; sendGetDdi has the same shape.
     */
    internal fun sendGetFaultInfo(faulInfoResponseListener: GTFaultInfoResponseListener? = null, queuePriority: QueuePriority) {
        handler.post(FaultInfoRunnable(this, faulInfoResponseListener, queuePriority))
    }

    internal fun sendGetDdi(ddiResponseListener: GTDdiResponseListener? = null, queuePriority: QueuePriority) {
        handler.post(DdiLogsRunnable(this, ddiResponseListener, queuePriority))
    }

    fun sendGetXCapability(xCapabilityListener: GTPropertyStateListener) {
        handler.post(XCapabilityRunnable(this, xCapabilityListener))
    }

    fun sendSetXCapability(state: Properties.GTOnOffState, responseListener: GTCommandResponseListener?, errorListener: GTErrorListener?) {
        handler.post {
            val command = commandBuilder.buildSetXcap(state, responseListener, errorListener)

            commandQueue.queueCommand(command)
        }
    }

    // endregion

    internal fun dispatchResponse(data: ByteArray, commandMode: CommandMode) {
        handler.post {
            val command = commandQueue.currentCommand
            // The reply is parsed against the queue's current command before the null check, so a
            // reply that arrives with no current command is still decoded, then logged with its
            // byte count and dropped.
            val response = GTResponseFactory.buildResponse(nativeInterface, data, command, commandMode)

            if (command == null) {
                Logger.w("Current command was null. Cannot dispatch response " + data.size)
                return@post
            }

            // A reply is accepted only when its sequence number equals the current command's. For
            // example, if the current command has sequence 7, a reply with sequence 6 is logged
            // and command 7 stays current.
            val isResponseForCommand = command.sequenceNumber == response.sequenceNumber

            if (isResponseForCommand) {
                // The slot is cleared and the queue is nudged before processing, so the queue
                // moves on before this response's listeners are run by the dispatcher.
                commandQueue.currentCommand = null
                commandQueue.nudgeToNextCommand()

                GTResponseDispatcher.processResponse(response, command, this, commandTimeoutTracker, ackTracker)

            } else {
                Logger.w("RESPONSE SEQ ID %d DID NOT MATCH CURRENT COMMAND SEQ ID %d", response.sequenceNumber, command.sequenceNumber)
            }
        }
    }

    /**
     * Forwards a change of the device's charging state to the listener
     *
     * @param isDeviceCharging  Indicates if the device is currently charging
     */
    internal fun onChargingStateChanged(isDeviceCharging: Boolean) {
        listener.onDeviceChargingStateChanged(isDeviceCharging)
    }

    //**********************************************
    // region Internal methods
    //**********************************************

    internal fun pauseQueue() {
        commandQueue.pauseQueue()
    }

    internal fun nudgeQueue() {
        // Asks the queue to advance, which dispatchResponse also does after a matching reply.
        commandQueue.nudgeToNextCommand()
    }

    internal fun queueCommand(command: GTCommand) {
        // Queues directly without posting to handler, so this runs on the caller's thread and
        // passes no priority argument.
        commandQueue.queueCommand(command)
    }

    internal fun abortCurrentCommand() {
        // Only clears the current slot; unlike dispatchResponse, it does not call
        // nudgeToNextCommand. A late reply for the aborted command then takes dispatchResponse's
        // null-command path.
        commandQueue.currentCommand = null
    }

    /**
     * The same listener instance is returned on every call.
     */
    internal fun getDeviceTypeChangedListener(): GTConnectionManager.GTDeviceTypeChangedListener {
        return deviceTypeChangedListener
    }

    internal fun getBleLogListener(): GTConnectionManager.GTBleLogListener {
        return bleLogListener
    }

    // endregion

    companion object {
        /**
         * In milliseconds; sendGetMessageCommand compares it with the time elapsed since the last
         * stamped get.
         */
        private const val MAX_KEEP_ALIVE_BLOCK_TIME = 24_000 // 24 seconds
    }
}
