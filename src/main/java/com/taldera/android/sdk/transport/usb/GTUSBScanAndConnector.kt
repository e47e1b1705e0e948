/*
 * Opens a serial link to the first USB device the system lists and runs the connection state
 * around it. scanAndConnect closes any earlier link, stores the device, reports CONNECTING and
 * asks GTUSBDeviceConnector to open the port. The connector's callbacks then report success, which
 * is followed by the token and echo check, or failure, and they route the bytes read into
 * GTUSBDataHandler. Outgoing commands take the opposite path: GTUSBDataHandler turns them into
 * bytes and hands them back here to be written to the open port. disconnect pauses polling, closes
 * the port, pauses the command queue and may start a new attempt straight away.
 */
package com.taldera.android.sdk.transport.usb

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler

import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.session.GTCommand
import com.taldera.android.sdk.session.GTCommandCenter
import com.taldera.android.sdk.transport.GTConnectionError
import com.taldera.android.sdk.transport.GTConnectionNotification
import com.taldera.android.sdk.transport.GTConnectionState
import com.taldera.android.sdk.transport.GTDeviceType
import com.taldera.android.sdk.transport.GTScanAndConnector

/**
 * Connects to the device attached over USB: opens its serial port through [GTUSBDeviceConnector],
 * writes commands and polls for data through [GTUSBDataHandler]. Once the port is open the token
 * and echo confirm the connection, after which polling starts.
 */
class GTUSBScanAndConnector(commandCenter: GTCommandCenter,
                            handler: Handler,
                            override val listener: USBConnectorListener) : GTScanAndConnector(commandCenter, handler, listener) {

    /**
     * Null when the service is not available, and every device lookup then finds nothing.
     */
    private val usbManager: UsbManager? = TaldeRa.context.getSystemService(Context.USB_SERVICE) as UsbManager?

    private var usbDevice: UsbDevice? = null

    private val deviceConnector: GTUSBDeviceConnector = GTUSBDeviceConnector(handler, usbManager, object : GTUSBDeviceConnector.UsbConnectorListener {
        override fun onConnected() {
            Logger.i("USB SERIAL PORT OPEN")
            listener.onUSBDeviceConnected()
            // The transport is ready: set the token and confirm with an echo.
            checkAndPerformSetApplicationToken()
        }

        override fun onConnectionFailed() {
            onConnectionFailure()
        }

        override fun onConnectionFailedPermissionDenied() {
            Logger.w("USB PERMISSION DENIED")
            onConnectionFailure()
        }

        // Bytes read from the port are passed on unchanged to the data handler.
        override fun onDataRead(data: ByteArray) {
            dataHandler.onDataRead(data)
        }

        override fun onConnectionNotification(connectionNotification: GTConnectionNotification) {
            listener.onConnectionNotification(connectionNotification)
        }
    })

    private val dataHandler: GTUSBDataHandler = GTUSBDataHandler(commandCenter, handler, object : GTUSBDataHandler.CommandDataPrepareListener {
        override fun onCommandDataPrepared(data: ByteArray) {
            val port = deviceConnector.serialPort
            // With no open port the prepared bytes are logged and discarded, not requeued.
            if (port == null) {
                Logger.w("USB serial port is not open. Command dropped.")
            } else {
                port.write(data)
            }
        }
    })

    /**
     * True while a USB device is attached to the phone.
     */
    val isDeviceAttached: Boolean
        get() = findAttachedDevice() != null

    /**
     * Null before the first attempt and after any disconnect or failure, since both of those clear
     * usbDevice.
     */
    override val deviceName: String?
        get() = usbDevice?.deviceName

    override fun scanAndConnect(deviceType: GTDeviceType) {
        this.deviceType = deviceType

        val device = findAttachedDevice()
        if (device == null) {
            Logger.i("UNABLE TO CONNECT - NO USB DEVICE ATTACHED")
            onConnectionFailure()
            return
        }

        Logger.i("INITIATING USB CONNECTION: %s", device.deviceName)
        // The earlier link is paused and closed before the new device is recorded and CONNECTING
        // is reported, so a repeated call starts from a closed link.
        dataHandler.pause()
        deviceConnector.disconnect()
        usbDevice = device
        updateConnectionState(GTConnectionState.CONNECTING, null)
        deviceConnector.connectToUsbDevice(device)
    }

    /**
     * USB has nothing to scan for.
     */
    override fun stopScan() {
    }

    override fun disconnect(error: GTConnectionError?) {
        disconnect(false, error)
    }

    override fun disconnectWithRetry() {
        disconnect(true, null)
    }

    override fun writeCommand(command: GTCommand) {
        dataHandler.writeCommand(command)
    }

    override fun onReadyToPullData() {
        dataHandler.markIsAllowedToPullData()
    }

    override fun isDeviceConnected(): Boolean {
        return deviceConnector.isConnected
    }

    /**
     * Shared by both public disconnects; willConnectAfterDisconnect is true only when called from
     * disconnectWithRetry.
     */
    private fun disconnect(willConnectAfterDisconnect: Boolean, error: GTConnectionError?) {
        dataHandler.pause()
        deviceConnector.disconnect()
        usbDevice = null

        // Commands stay queued while there is no link.
        commandCenter.pauseQueue()
        updateConnectionState(GTConnectionState.DISCONNECTED, error)

        // The retry reuses the last device type and runs only while isActive. It runs before the
        // charging reset and the DISCONNECTED notification below, so listeners hear DISCONNECTED
        // after the new attempt has already begun or failed.
        if (willConnectAfterDisconnect && isActive) {
            scanAndConnect(deviceType)
        }

        commandCenter.onChargingStateChanged(false)
        listener.onConnectionNotification(GTConnectionNotification.DISCONNECTED)
    }

    /**
     * Unlike disconnect, this leaves the command queue and polling as they are. It reports the
     * failure through the USB listener rather than with a DISCONNECTED notification.
     */
    private fun onConnectionFailure() {
        usbDevice = null
        updateConnectionState(GTConnectionState.DISCONNECTED, null)
        listener.onUSBConnectionFailed()
    }

    private fun findAttachedDevice(): UsbDevice? {
        // With several devices attached, the one taken is whichever the map yields first; with
        // none attached the result is null.
        return usbManager?.deviceList?.values?.firstOrNull()
    }

    interface USBConnectorListener : GTScanAndConnector.ConnectorListener {
        fun onUSBDeviceConnected()

        fun onUSBConnectionFailed()
    }
}
