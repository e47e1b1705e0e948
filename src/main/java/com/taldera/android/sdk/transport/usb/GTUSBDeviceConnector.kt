package com.taldera.android.sdk.transport.usb

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import com.felhr.usbserial.UsbSerialDevice
import com.felhr.usbserial.UsbSerialInterface
import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.transport.GTConnectionNotification

/**
 * Manager for handling the MCU serial connection over USB.
 * Used for both initial establishment and handling of reads.
 */
class GTUSBDeviceConnector
/**
 * Constructor for a GTUSBDeviceConnector object.
 *
 * @param handler                 The handler on which the connection is established.
 * @param usbManager              The system's USB manager
 * @param listener                An implementation listener for when the device connects or there is an error
 */
internal constructor(private val handler: Handler, private val usbManager: UsbManager?, private val listener: UsbConnectorListener) {
    // Assigned only after the port is opened, configured and reading. isConnected depends on it.
    internal var serialPort: UsbSerialDevice? = null
        private set

    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && ACTION_USB_PERMISSION == intent.action) {
                // Missing extras count as a denial.
                val granted = intent.extras?.getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED) ?: false
                Logger.d("USB Device permission granted: %b", granted)

                if (granted) {

                    val usbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                    // Permission is now held, so this pass skips the request and goes on to open
                    // the device.
                    connectToDevice(usbDevice!!)
                } else {
                    // User did not give permission.
                    unregisterReceiver()
                    listener.onConnectionFailedPermissionDenied()
                }
            }
        }
    }

    internal val isConnected: Boolean
        get() = serialPort != null

    /**
     * Registers a broadcast receiver and attempts to connect to the
     * provided usb device
     *
     * @param usbDevice The usb device being connected to
     */
    internal fun connectToUsbDevice(usbDevice: UsbDevice) {
        // Registered before connecting so the permission result broadcast is not missed.
        registerReceiver()
        connectToDevice(usbDevice)
    }

    /**
     * Closes any existing connections
     */
    internal fun disconnect() {
        // Safe to call when not registered or not connected, because unregisterReceiver swallows
        // the error.
        unregisterReceiver()

        if (serialPort != null) {
            Logger.i("CLOSING USB CONNECTION")
            serialPort?.close()
            serialPort = null
        }
        Logger.i("USB DISCONNECTED")

    }

    /**
     * Checks the user's permissions and attempts to connect to the provided
     * usb device.
     *
     * @param device The device being connected to
     */
    private fun connectToDevice(device: UsbDevice) {
        if (usbManager == null) {
            Logger.e("UsbManager was null. Unable connect to usb device")
            unregisterReceiver()
            listener.onConnectionFailed()
            return
        }

        // The request returns at once. Connection resumes in usbReceiver when the user grants
        // access.
        if (!usbManager.hasPermission(device)) {
            requestUserPermission(device)
            return
        }

        Logger.i("CONNECTING to USB device: %s", device.deviceName)
        handler.post(object : Runnable {
            override fun run() {
                val connection = usbManager?.openDevice(device)
                val port = if (connection != null) UsbSerialDevice.createUsbSerialDevice(device, connection) else null
                // Fails if openDevice returns null, no serial driver matches the device, or open()
                // fails.
                if (port == null || !port.open()) {
                    Logger.e("Unable to open USB serial port")
                    connection?.close()
                    handleConnectionFailure()
                    return
                }

                // Settings are applied after open() and before read(), so reads start on a
                // configured port.
                port.setBaudRate(BAUD_RATE)
                port.setDataBits(UsbSerialInterface.DATA_BITS_8)
                port.setStopBits(UsbSerialInterface.STOP_BITS_1)
                port.setParity(UsbSerialInterface.PARITY_NONE)
                port.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF)
                // Forward any non-empty data received from the device
                port.read(UsbSerialInterface.UsbReadCallback { data ->
                    if (data.isNotEmpty()) {
                        listener.onDataRead(data)
                    }
                })
                serialPort = port

                // Success and failure are both reported on the main handler, not the connection
                // handler.
                TaldeRa.taldeRaMainHandler.post(object : Runnable {
                    override fun run() {
                        listener.onConnected()
                    }
                })
            }
        })
    }

    private fun handleConnectionFailure() {
        TaldeRa.taldeRaMainHandler.post(object : Runnable {
            override fun run() {
                unregisterReceiver()
                listener.onConnectionFailed()
            }
        })
    }

    /**
     * Requests permission to connect to the provided usb device
     * from the user. Uses [ACTION_USB_PERMISSION]
     * to create a broadcast receiver.
     *
     * @param device The device to request permission for
     */
    private fun requestUserPermission(device: UsbDevice) {
        if (usbManager == null) {
            Logger.e("UsbManager was null. Unable to check usb permissions")
            listener.onConnectionFailed()
            return
        }

        Logger.i("Requesting user permission for USB device: %s", device.deviceName)
        val pendingIntent = PendingIntent.getBroadcast(TaldeRa.context, 0, Intent(ACTION_USB_PERMISSION), 0)
        usbManager.requestPermission(device, pendingIntent)
    }

    /**
     * Registers a broadcast receiver used for receiving USB permission results
     */
    private fun registerReceiver() {
        // Unregisters first so repeated connects never register the same receiver twice.
        unregisterReceiver()

        val filter = IntentFilter()
        filter.addAction(ACTION_USB_PERMISSION)
        TaldeRa.context.registerReceiver(usbReceiver, filter)
    }

    /**
     * Attempts to unregister the broadcast receiver used
     * for receiving USB permission results and catches the exceptions
     */
    private fun unregisterReceiver() {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered.
            // Catching it makes repeated calls harmless.
            TaldeRa.context.unregisterReceiver(usbReceiver)
        } catch (e: Exception) {
        }

    }

    // onConnected and the failure from handleConnectionFailure arrive on the main handler. The
    // null-manager failure arrives on the caller's thread.
    internal interface UsbConnectorListener {
        fun onConnected()

        fun onConnectionFailed()

        fun onConnectionFailedPermissionDenied()

        fun onDataRead(data: ByteArray)

        fun onConnectionNotification(connectionNotification: GTConnectionNotification)
    }

    companion object {
        private val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"

        private val LOG_USB_SERIAL_DATA = false

        private val BAUD_RATE = 115200
    }
}
