/*
 * Connects to a device over Bluetooth or USB, passes commands and replies through a command center
 * backed by a native layer, and sends the results to registered listeners. Construction starts a
 * dedicated handler thread and queues native initialization on it before the command center and
 * both connectors are built with that same handler. scanAndConnect chooses a connector and a
 * command mode, and from then on every command the command center writes goes through that
 * connector. Connector and command-center events come back through three listener objects, which
 * post each event to TaldeRa's main handler and walk a listener set under a lock.
 */
package com.taldera.android.sdk.transport

import android.os.Handler
import android.os.HandlerThread

import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.NativeInterface
import com.taldera.android.sdk.logs.bdi.FaultInfoResponse
import com.taldera.android.sdk.logs.ddi.DdiResponse
import com.taldera.android.sdk.session.GTCommand
import com.taldera.android.sdk.session.GTCommandCenter
import com.taldera.android.sdk.transport.bluetooth.GTBluetoothScanAndConnector
import com.taldera.android.sdk.transport.responses.DeviceAlertData
import com.taldera.android.sdk.transport.responses.GTMessageData
import com.taldera.android.sdk.transport.usb.GTUSBScanAndConnector

/**
 * Owns one connection thread, the command center and both transport connectors, with at most one
 * connector active at a time. Every listener callback is posted to the TaldeRa main handler, never
 * run on the thread that raised the event.
 */
class GTConnectionManager {

    /**
     * Built in init with the native interface, the connection handler and commandCenterListener;
     * the commands it emits are passed to whichever connector is active.
     */
    val commandCenter: GTCommandCenter

    /**
     * Looper of the connection thread made in init; native calls posted here run one at a time in
     * post order, after initialize.
     */
    internal val handler: Handler
    /**
     * Null until the first scanAndConnect with MESH, PRO or PRO_USB; until then stopScan,
     * disconnect, disconnectWithRetry and command writes do nothing.
     */
    private var activeConnector: GTScanAndConnector? = null

    var isDeviceCharging: Boolean = false
        @Synchronized get() = field
        /**
         * Listeners are posted only when the value changes: false to true posts one callback, and
         * a second true posts none. The callback reports the parameter captured here, not whatever
         * the field holds when the post runs.
         */
        @Synchronized internal set(isDeviceCharging) {
            val previousValue = this.isDeviceCharging
            field = isDeviceCharging

            if (field != previousValue) {
                TaldeRa.taldeRaMainHandler.post {
                    synchronized(chargingStateListeners) {
                        for (listener in chargingStateListeners) {
                            listener.onChargingStateChanged(isDeviceCharging)
                        }
                    }
                }
            }
        }

    /**
     * Written only by the Bluetooth connector callback; a USB connection leaves it unchanged, and
     * nothing shown clears it on disconnect.
     */
    var lastConnectedDeviceAddress: String? = null
        @Synchronized get
        private set

    private val nativeInterface = NativeInterface()
    /**
     * HashSets, so adding the same listener twice registers it once and removing an absent one
     * does nothing. The connection, notification and USB sets are guarded by the manager's own
     * monitor; every other set is guarded by itself. Registration and dispatch must take the same
     * lock.
     */
    private val connectionListeners = HashSet<GTConnectionListener>()
    private val notificationListeners = HashSet<GTConnectionNotificationListener>()
    private val messageListeners = HashSet<GTIncomingMessageListener>()
    private val ackListeners = HashSet<GTAcknowledgedMessageListener>()
    private val usbConnectionListeners = HashSet<GTUSBConnectionListener>()
    private val deviceTypeChangedListeners = HashSet<GTDeviceTypeChangedListener>()
    private val chargingStateListeners = HashSet<GTChargingStateListener>()
    private val deviceAlertListeners = HashSet<GTDeviceAlertListener>()
    private val faultInfoListeners = HashSet<GTFaultInfoListener>()
    private val detailDebugInfoListeners = HashSet<GTDdiListener>()
    private val bleLogListener = HashSet<GTBleLogListener>()

    /**
     * Starts as BLUETOOTH and changes only in init and the two scanAndConnect helpers.
     */
    internal var commandMode: CommandMode = CommandMode.BLUETOOTH
        @Synchronized get
        @Synchronized private set(value) {
            field = value
            // The native layer is updated on the connection thread
            handler.post {
                // Reads commandMode when the post runs, not when it was queued, so two quick
                // switches both deliver the latest mode.
                nativeInterface.setCommandMode(commandMode)
            }
        }

    /**
     * Written only by updateConnectionStateAndNotify, which both connector listeners call.
     */
    var connectionState: GTConnectionState = GTConnectionState.DISCONNECTED
        @Synchronized get
        private set

    /**
     * Defaults to PRO. Unlike isDeviceCharging, every assignment posts the change callback even
     * when the value is the same, so calling scanAndConnect(PRO) twice notifies listeners twice.
     */
    var deviceType: GTDeviceType = GTDeviceType.PRO
        @Synchronized get
        private set(value) {
            synchronized(this) {
                field = value
                synchronized(this) {
                    TaldeRa.taldeRaMainHandler.post {
                        synchronized(deviceTypeChangedListeners) {
                            for (listener in deviceTypeChangedListeners) {
                                listener.onDeviceTypeChanged(value)
                            }
                        }
                    }
                }
            }
        }

    private val usbConnector: GTUSBScanAndConnector
    private val bluetoothConnector: GTBluetoothScanAndConnector

    /**
     * Asks the USB connector directly, whichever connector is active.
     */
    val isTaldeRaUSBAttached: Boolean
        get() = usbConnector.isDeviceAttached

    /**
     * True only for CONNECTED; every other state reads as not connected.
     */
    val isConnected: Boolean
        get() = connectionState == GTConnectionState.CONNECTED

    /**
     * Passes USB connector events on; attach and failure callbacks go to usbConnectionListeners on
     * the main handler.
     */
    private val usbConnectorListener = object : GTUSBScanAndConnector.USBConnectorListener {
        override fun onConnectionNotification(connectionNotification: GTConnectionNotification) {
            notifyConnectionNotification(connectionNotification)
        }

        override fun onUSBDeviceConnected() {
            TaldeRa.taldeRaMainHandler.post {
                // Inside the object expression a bare this would be the object itself, so the
                // label is needed to lock the manager's monitor that
                // add/removeGTUSBConnectionListener use.
                synchronized(this@GTConnectionManager) {
                    for (listener in usbConnectionListeners) {
                        listener.onUSBDeviceAttached()
                    }
                }
            }
        }

        override fun onUSBConnectionFailed() {
            TaldeRa.taldeRaMainHandler.post {
                synchronized(this@GTConnectionManager) {
                    for (listener in usbConnectionListeners) {
                        listener.onUSBConnectionFailed()
                    }
                }
            }
        }

        override fun updateConnectionState(connectionState: GTConnectionState, error: GTConnectionError?) {
            updateConnectionStateAndNotify(connectionState, error)
        }
    }

    /**
     * Mirrors the USB listener but also reports the address of the device that connected.
     */
    private val bluetoothConnectorListener = object : GTBluetoothScanAndConnector.BluetoothConnectorListener {
        override fun onConnectionNotification(connectionNotification: GTConnectionNotification) {
            notifyConnectionNotification(connectionNotification)
        }

        // Stores the address on the calling thread; no listener is told.
        override fun onTaldeRaDeviceConnected(deviceAddress: String) {
            lastConnectedDeviceAddress = deviceAddress
        }

        override fun updateConnectionState(connectionState: GTConnectionState,
                error: GTConnectionError?) {
            updateConnectionStateAndNotify(connectionState, error)
        }
    }

    /**
     * Receives the command center's output. Each incoming data event is posted to the main handler
     * and dispatched under the lock of its own listener set.
     */
    private val commandCenterListener = object : GTCommandCenter.CommandCenterListener {
        override fun onDeviceAlertAvailable(deviceAlertData: DeviceAlertData) {
            TaldeRa.taldeRaMainHandler.post {
                synchronized(deviceAlertListeners) {
                    for (listener in deviceAlertListeners) {
                        listener.onDeviceAlert(deviceAlertData)
                    }
                }
            }
        }

        override fun onIncomingMessageData(messageData: GTMessageData) {
            TaldeRa.taldeRaMainHandler.post {
                synchronized(messageListeners) {
                    for (listener in messageListeners) {
                        listener.onIncomingMessage(messageData)
                    }
                }
            }
        }

        override fun onMessageAcknowledged(messageId: String) {
            TaldeRa.taldeRaMainHandler.post {
                synchronized(ackListeners) {
                    for (listener in ackListeners) {
                        listener.onAcknowledgedMessage(messageId)
                    }
                }
            }
        }

        // Goes to whichever connector was chosen last, whether or not it is connected; with no
        // connector chosen the command is dropped.
        override fun writeCommand(command: GTCommand) {
            activeConnector?.writeCommand(command)
        }

        override fun onDeviceChargingStateChanged(isDeviceCharging: Boolean) {
            // Goes through the property setter so the change check and listener posting apply.
            this@GTConnectionManager.isDeviceCharging = isDeviceCharging
        }

        override fun onFaultInfoAvailable(faultInfoResponse: FaultInfoResponse) {
            TaldeRa.taldeRaMainHandler.post {
                synchronized(faultInfoListeners) {
                    for (listener in faultInfoListeners) {
                        listener.onIncomingFaultInfo(faultInfoResponse)
                    }
                }
            }
        }

        override fun onDetailDebugInfoAvailable(ddiResponse: DdiResponse) {
            TaldeRa.taldeRaMainHandler.post {
                synchronized(detailDebugInfoListeners) {
                    for (listener in detailDebugInfoListeners) {
                        listener.onIncomingDdi(ddiResponse)
                    }
                }
            }
        }

        override fun onBleLogAvailable(bleLog: String) {
            TaldeRa.taldeRaMainHandler.post {
                synchronized(bleLogListener) {
                    for (listener in bleLogListener) {
                        listener.onBleLogAlert(bleLog)
                    }
                }
            }
        }

    }

    init {
        // The shared counter gives each manager its own thread name: the first is numbered 1, the
        // next 2.
        val btThread = HandlerThread("taldeRa Connection Thread " + CONNECTION_COUNTER++)
        btThread.priority = Thread.MAX_PRIORITY
        btThread.start()
        handler = Handler(btThread.looper)
        // Queued before the command center and connectors exist, so initialize runs ahead of
        // anything later posted to this handler.
        handler.post {
            nativeInterface.initialize()
            // This assignment queues another setCommandMode, which runs after initialize on the
            // same thread.
            commandMode = CommandMode.BLUETOOTH
        }
        // The command center must exist before the connectors, because both take it in their
        // constructors.
        commandCenter = GTCommandCenter(nativeInterface, handler, commandCenterListener)
        usbConnector = GTUSBScanAndConnector(commandCenter, handler, usbConnectorListener)
        bluetoothConnector = GTBluetoothScanAndConnector(commandCenter, handler, bluetoothConnectorListener)
    }

    /**
     * The BLE log set is locked on itself, matching onBleLogAvailable.
     */
    fun addGTBleLogListener(logListener: GTBleLogListener) {
        synchronized(bleLogListener) {
            bleLogListener.add(logListener)
        }
    }

    fun removeGTBleLogListener(logListener: GTBleLogListener) {
        synchronized(bleLogListener) {
            bleLogListener.remove(logListener)
        }
    }

    /**
     * Locks the manager because updateConnectionStateAndNotify dispatches under the manager's
     * monitor.
     */
    fun addGTConnectionListener(connectionListener: GTConnectionListener) {
        synchronized(this) {
            connectionListeners.add(connectionListener)
        }
    }

    fun removeGTConnectionListener(connectionListener: GTConnectionListener) {
        synchronized(this) {
            connectionListeners.remove(connectionListener)
        }
    }

    /**
     * Locks the manager to match notifyConnectionNotification.
     */
    fun addGTNotificationListener(notificationListener: GTConnectionNotificationListener) {
        synchronized(this) {
            notificationListeners.add(notificationListener)
        }
    }

    fun removeGTNotificationListener(notificationListener: GTConnectionNotificationListener) {
        synchronized(this) {
            notificationListeners.remove(notificationListener)
        }
    }

    fun addGTAcknowledgedMessageListener(ackListener: GTAcknowledgedMessageListener) {
        synchronized(ackListeners) {
            ackListeners.add(ackListener)
        }
    }

    fun removeGTAcknowledgedMessageListener(ackListener: GTAcknowledgedMessageListener) {
        synchronized(ackListeners) {
            ackListeners.remove(ackListener)
        }
    }

    fun addGTIncomingMessageListener(messageListener: GTIncomingMessageListener) {
        synchronized(messageListeners) {
            messageListeners.add(messageListener)
        }
    }

    fun removeGTIncomingMessageListener(messageListener: GTIncomingMessageListener) {
        synchronized(messageListeners) {
            messageListeners.remove(messageListener)
        }
    }

    fun addGTDeviceTypeChangedListener(deviceTypeChangedListener: GTDeviceTypeChangedListener) {
        synchronized(deviceTypeChangedListeners) {
            deviceTypeChangedListeners.add(deviceTypeChangedListener)
        }
    }

    fun removeGTDeviceTypeChangedListener(deviceTypeChangedListener: GTDeviceTypeChangedListener) {
        synchronized(deviceTypeChangedListeners) {
            deviceTypeChangedListeners.remove(deviceTypeChangedListener)
        }
    }

    /**
     * Locks the manager to match the USB listener's dispatch on this@GTConnectionManager.
     */
    fun addGTUSBConnectionListener(usbConnectionListener: GTUSBConnectionListener) {
        synchronized(this) {
            usbConnectionListeners.add(usbConnectionListener)
        }
    }

    fun removeGTUSBConnectionListener(usbConnectionListener: GTUSBConnectionListener) {
        synchronized(this) {
            usbConnectionListeners.remove(usbConnectionListener)
        }
    }

    fun addGTChargingStateListener(chargingStateListener: GTChargingStateListener) {
        synchronized(chargingStateListeners) {
            chargingStateListeners.add(chargingStateListener)
        }
    }

    fun removeGTChargingStateListener(chargingStateListener: GTChargingStateListener) {
        synchronized(chargingStateListeners) {
            chargingStateListeners.remove(chargingStateListener)
        }
    }

    fun addGTDeviceAlertListener(deviceAlertListener: GTDeviceAlertListener) {
        synchronized(deviceAlertListeners) {
            deviceAlertListeners.add(deviceAlertListener)
        }
    }

    fun removeGTDeviceAlertListener(deviceAlertListener: GTDeviceAlertListener) {
        synchronized(deviceAlertListeners) {
            deviceAlertListeners.remove(deviceAlertListener)
        }
    }

    fun addGTFaultInfoListener(faultListener: GTFaultInfoListener) {
        synchronized(faultInfoListeners) {
            faultInfoListeners.add(faultListener)
        }
    }

    fun removeGTFaultInfoListener(faultListener: GTFaultInfoListener) {
        synchronized(faultInfoListeners) {
            faultInfoListeners.remove(faultListener)
        }
    }

    fun addGTDetailDebugInfoListener(ddiListener: GTDdiListener) {
        synchronized(detailDebugInfoListeners) {
            detailDebugInfoListeners.add(ddiListener)
        }
    }

    fun removeGTDetailDebugInfoListener(ddiListener: GTDdiListener) {
        synchronized(detailDebugInfoListeners) {
            detailDebugInfoListeners.remove(ddiListener)
        }
    }

    /**
     * The type is stored and handed to TaldeRa before a transport is picked. MESH and PRO use
     * Bluetooth and PRO_USB uses USB. Any other type only updates the stored type and starts no
     * scan.
     */
    fun scanAndConnect(deviceType: GTDeviceType, deviceAddress: String? = null) {
        // The setter posts a device-type callback at once, even for types that start no scan.
        this.deviceType = deviceType
        TaldeRa.deviceType = deviceType
        when (deviceType) {
            GTDeviceType.MESH, GTDeviceType.PRO -> scanAndConnectBluetooth(deviceAddress)
            GTDeviceType.PRO_USB -> scanAndConnectUSB()
            else -> {
            }
        }
    }

    /**
     * Acts only on the active connector. Switching transports marks the old connector inactive,
     * but nothing here stops its scan or disconnects it.
     */
    fun stopScan() {
        activeConnector?.stopScan()
    }

    fun disconnect() {
        activeConnector?.disconnect()
    }

    fun disconnectWithRetry() {
        activeConnector?.disconnectWithRetry()
    }

    /**
     * Uses the same change-only notification as charging updates from the device.
     */
    fun setDeviceChargeStatus(isCharged: Boolean) {
        isDeviceCharging = isCharged
    }

    private fun scanAndConnectBluetooth(deviceAddress: String?) {
        // Deactivates the other connector before activating this one, then queues the native mode
        // update on the connection thread before the scan begins.
        usbConnector.isActive = false
        commandMode = CommandMode.BLUETOOTH
        activeConnector = bluetoothConnector
        bluetoothConnector.isActive = true
        handler.post {
            nativeInterface.setCommandMode(commandMode)
        }
        bluetoothConnector.scanAndConnectToDevice(deviceType, deviceAddress)
    }

    /**
     * Mirror of scanAndConnectBluetooth, with the roles of the two connectors swapped.
     */
    private fun scanAndConnectUSB() {
        bluetoothConnector.isActive = false
        commandMode = CommandMode.USB
        activeConnector = usbConnector
        usbConnector.isActive = true
        handler.post {
            nativeInterface.setCommandMode(commandMode)
        }
        usbConnector.scanAndConnect(deviceType)
    }

    private fun updateConnectionStateAndNotify(connectionState: GTConnectionState, connectionError: GTConnectionError?) {
        // Stored synchronously, so isConnected shows the new state before any listener runs.
        this.connectionState = connectionState
        TaldeRa.taldeRaMainHandler.post {
            // In this lambda this is the manager, so the lock matches
            // add/removeGTConnectionListener.
            synchronized(this) {
                for (listener in connectionListeners) {
                    // A non-null error calls onConnectionError instead of
                    // onConnectionStateUpdated; a listener gets exactly one of the two per update.
                    if (connectionError == null) {
                        listener.onConnectionStateUpdated(connectionState)
                    } else {
                        listener.onConnectionError(connectionState, connectionError)
                    }
                }
            }
        }
    }

    private fun notifyConnectionNotification(connectionNotification: GTConnectionNotification) {
        TaldeRa.taldeRaMainHandler.post {
            // Same monitor as add/removeGTNotificationListener.
            synchronized(this) {
                for (listener in notificationListeners) {
                    listener.onConnectionNotification(connectionNotification)
                }
            }
        }
    }

    /**
     * Called on TaldeRa's main handler; a state update carrying an error reaches only
     * onConnectionError.
     */
    interface GTConnectionListener {
        fun onConnectionError(connectionState: GTConnectionState, error: GTConnectionError)

        fun onConnectionStateUpdated(connectionState: GTConnectionState)
    }

    interface GTConnectionNotificationListener {
        fun onConnectionNotification(connectionNotification: GTConnectionNotification)
    }

    interface GTIncomingMessageListener {
        fun onIncomingMessage(messageData: GTMessageData)
    }

    interface GTAcknowledgedMessageListener {
        fun onAcknowledgedMessage(messageId: String)
    }

    interface GTDeviceTypeChangedListener {
        fun onDeviceTypeChanged(deviceType: GTDeviceType)
    }

    /**
     * Both methods run on TaldeRa's main handler when the USB connector reports an attach or a
     * failed connection.
     */
    interface GTUSBConnectionListener {
        fun onUSBConnectionFailed()

        fun onUSBDeviceAttached()
    }

    interface GTChargingStateListener {
        fun onChargingStateChanged(isDeviceCharging: Boolean)
    }

    interface GTDeviceAlertListener {
        fun onDeviceAlert(deviceAlertData: DeviceAlertData)
    }

    interface GTFaultInfoListener {
        fun onIncomingFaultInfo(faultInfoResponse: FaultInfoResponse)
    }

    interface GTDdiListener {
        fun onIncomingDdi(ddiResponse: DdiResponse)
    }

    interface GTBleLogListener {
        fun onBleLogAlert(bleLog: String)
    }

    companion object {

        /**
         * Shared by all instances and read once per construction to name the thread.
         */
        private var CONNECTION_COUNTER = 1
    }
}
