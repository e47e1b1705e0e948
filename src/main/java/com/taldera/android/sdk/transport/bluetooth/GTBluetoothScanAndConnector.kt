/*
 * Finds a nearby Bluetooth LE device that advertises the service UUID for the requested device
 * type, hands it to GTPeripheralHandler to connect, and turns that handler's callbacks into
 * listener notifications, retries and disconnects. A scan with a known deviceAddress connects as
 * soon as that address shows up. Without one, matches collect in scanResults and a handler
 * runnable picks the strongest every SCAN_RESULT_DELAY. scanResults is shared by the scan
 * callbacks and that runnable, so each access to it inside the synchronized blocks locks on the
 * list. Failures call disconnectWithRetry, which clears deviceAddress and scans again for any
 * device.
 */
package com.taldera.android.sdk.transport.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.ParcelUuid

import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.session.GTCommand
import com.taldera.android.sdk.session.GTCommandCenter
import com.taldera.android.sdk.transport.GTConnectionError
import com.taldera.android.sdk.transport.GTConnectionNotification
import com.taldera.android.sdk.transport.GTConnectionState
import com.taldera.android.sdk.transport.GTDeviceType
import com.taldera.android.sdk.transport.GTScanAndConnector

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Comparator
import java.util.UUID

class GTBluetoothScanAndConnector(commandCenter: GTCommandCenter,
                                  handler: Handler,
                                  override val listener: BluetoothConnectorListener) : GTScanAndConnector(commandCenter, handler, listener) {

    companion object {
        /**
         * Chosen in setupUuidToScanFor: GTDeviceType.MESH uses this UUID and every other type uses
         * the one below.
         */
        private val GO_TENNA_MESH_SERVICE_UUID = UUID.fromString("1276aaee-df5e-11e6-bf01-fe55135034f3")
        private val GO_TENNA_PRO_SERVICE_UUID = UUID.fromString("f592aaee-0447-4380-ac5e-c4d350609b6d")

        /**
         * Time between collection rounds when no address is given, and before the first round.
         */
        private const val SCAN_RESULT_DELAY = 2000L
        /**
         * Wait after all characteristics are retrieved before DEVICE_READY is sent and the
         * application token step runs.
         */
        private const val CONFIRMATION_WRITE_DELAY = 1000L

        private const val LOG_BLE_SCAN = false
    }

    /**
     * Null when the Bluetooth system service is unavailable; scanAndConnectToDevice then only logs
     * and does not change state.
     */
    private val bluetoothAdapter: BluetoothAdapter?
    private var serviceUuid: UUID? = null
    /**
     * Set to null at each scan start and each disconnect; onTalderaDeviceFound acts on a device
     * only while this is null.
     */
    private var foundBluetoothDevice: BluetoothDevice? = null
    override var deviceName: String? = null
        private set
    /**
     * When set, a scan connects only to this address. didDisconnect keeps it, so the rescan looks
     * for the same device, while disconnect(...) clears it first, so that rescan accepts any
     * device.
     */
    private var deviceAddress: String? = null

    // Peripheral Handler
    private val peripheralHandler: GTPeripheralHandler

    // LE Scan Info
    private var scanCallback: ScanCallback? = null
    /**
     * Holds at most one filter, since setupUuidToScanFor clears it before adding.
     */
    private val scanFilters = ArrayList<ScanFilter>()
    private var scanRunnable: Runnable? = null

    private var scanSettings: ScanSettings? = null


    // The scan runnable is used to postpone the delivery of the device for a number of milli second, and then delivering it if nothing better comes in
    // counts the rounds of the scan runnable
    private var scanRound: Int = 0

    /**
     * Candidates from the current scan only; cleared when a scan starts or stops.
     */
    private var scanResults = ArrayList<TaldeRaScanResult>()

    /**
     * The adapter and scan callback are set up before the peripheral handler, whose listener calls
     * back into this class.
     */
    init {
        val bluetoothManager = TaldeRa.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        bluetoothAdapter = if (bluetoothManager != null) bluetoothManager.adapter else null

        scanRound = 1

        setupScanCallback()

        // Failures to connect, discover services or read characteristics all go to
        // disconnectWithRetry; didDisconnect skips disconnect(...), so deviceAddress survives and
        // the rescan targets the same address.
        peripheralHandler =
                GTPeripheralHandler(commandCenter, handler, object : GTPeripheralHandler.GTPeripheralListener {
                    override fun onConnectionNotification(connectionNotification: GTConnectionNotification) {
                        listener.onConnectionNotification(connectionNotification)
                    }

                    // A null device stores no address and sends no notification.
                    override fun didConnect(connectedDevice: BluetoothDevice?) {
                        if (connectedDevice != null) {
                            deviceAddress = connectedDevice.address
                            listener.onTaldeRaDeviceConnected(connectedDevice.address)
                        }
                    }

                    override fun failedToConnect() {
                        disconnectWithRetry()
                    }

                    override fun didDisconnect() {
                        onDisconnectOccurred(true, null)
                    }

                    override fun failedToDiscoverServices() {
                        disconnectWithRetry()
                    }

                    override fun didRetrieveAllCharacteristics() {
                        // this is the anonymous listener, so DEVICE_READY from the runnable goes
                        // through onConnectionNotification above to the outer listener.
                        handler.postDelayed(DidRetrieveAllCharacteristicsRunnable(this), CONFIRMATION_WRITE_DELAY)
                    }

                    override fun failedToRetrieveAllCharacteristics() {
                        disconnectWithRetry()
                    }
                })
    }

    /**
     * Resets the round counter that the runnable writes into its scan log.
     */
    private fun setScanRunnable(value: Runnable) {
        scanRunnable = value
        scanRound = 1
    }

    // Scan callback for Android 5.0+ API Level >= 21
    private fun setupScanCallback() {
        // Below API 21, scanSettings and scanCallback stay null and scanning goes through
        // leScanCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanSettings = ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build()

            scanCallback = object : ScanCallback() {
                override fun onScanResult(callbackType: Int, result: ScanResult?) {
                    super.onScanResult(callbackType, result)
                    if (result == null || result.device == null) {
                        return
                    }
                    // When isActive is false the result is dropped and the scan is stopped.
                    if (isActive) {
                        onTalderaDeviceFound(result.device, result.rssi)
                    } else {
                        // Not scanning anymore...
                        Logger.w("Found device while not active. Stopping scan.")
                        stopScan()
                    }
                }
            }
        }
    }

    /**
     * Passes the stored deviceAddress, so the rescan from onDisconnectOccurred keeps or drops the
     * target address depending on which path cleared it.
     */
    override fun scanAndConnect(deviceType: GTDeviceType) {
        scanAndConnectToDevice(deviceType, deviceAddress)
    }

    override fun stopScan() {
        stopLeScan()
    }

    /**
     * Disconnects without scanning again.
     */
    override fun disconnect(error: GTConnectionError?) {
        disconnect(false, error)
    }

    override fun disconnectWithRetry() {
        disconnect(true, null)
    }

    override fun writeCommand(command: GTCommand) {
        peripheralHandler.writeCommandPacket(command)
    }

    override fun isDeviceConnected(): Boolean {
        return peripheralHandler.isPeripheralConnected()
    }

    override fun onReadyToPullData() {
        peripheralHandler.markIsAllowedToPullData()
    }


    /**
     * deviceType must be set before setupUuidToScanFor, which picks the UUID and filter from it.
     * Any running scan and peripheral link are stopped before the new scan starts.
     */
    fun scanAndConnectToDevice(deviceType: GTDeviceType, deviceAddress: String?) {
        this.deviceType = deviceType
        this.deviceAddress = deviceAddress
        peripheralHandler.deviceType = deviceType

        setupUuidToScanFor()

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            Logger.i("UNABLE TO SCAN AND CONNECT - STATUS: " + if (bluetoothAdapter == null) "NOT SUPPORTED" else "NOT ENABLED")
        } else {

            Logger.i("INITIATING SCAN FOR TALDERA: %s", deviceAddress ?: "ANY")
            updateConnectionState(GTConnectionState.SCANNING, null)

            foundBluetoothDevice = null
            stopLeScan()

            peripheralHandler.disconnect()
            startLeScan()
        }
    }

    /**
     * deviceAddress is cleared before onDisconnectOccurred, so a retry scans for any device. That
     * retry scan starts before the charging-state reset and the DISCONNECTED notification below.
     */
    private fun disconnect(willScanAfterDisconnect: Boolean, error: GTConnectionError?) {
        stopScan()

        deviceAddress = null
        peripheralHandler.disconnect()

        onDisconnectOccurred(willScanAfterDisconnect, error)

        commandCenter.onChargingStateChanged(false)
        listener.onConnectionNotification(GTConnectionNotification.DISCONNECTED)
    }

    /**
     * Pausing the queue keeps commands from being sent while no device is linked.
     */
    private fun onDisconnectOccurred(willScanAfterDisconnect: Boolean, error: GTConnectionError?) {
        commandCenter.pauseQueue()

        foundBluetoothDevice = null

        updateConnectionState(GTConnectionState.DISCONNECTED, error)

        if (willScanAfterDisconnect) {
            scanAndConnect(deviceType)
        }
    }

    private fun setupUuidToScanFor() {
        serviceUuid = when (deviceType) {
            GTDeviceType.MESH -> GO_TENNA_MESH_SERVICE_UUID
            else -> GO_TENNA_PRO_SERVICE_UUID
        }

        // The filter is used only by the API 21+ scanner; older versions compare parsed advertised
        // UUIDs in leScanCallback instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val builder = ScanFilter.Builder()

            val scanFilter = builder.setServiceUuid(ParcelUuid.fromString(serviceUuid.toString())).build()

            scanFilters.clear()
            scanFilters.add(scanFilter)

        }

    }

    // region - LE Scan
    private fun startLeScan() {
        var scanner: BluetoothLeScanner? = null;
        if (bluetoothAdapter == null) {
            Logger.w("Attempting to start LE Scan without a Bluetooth Adapter")
            return
        }

        // Drops candidates left over from any earlier scan.
        scanResults.clear()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanner = bluetoothAdapter.bluetoothLeScanner
            scanner?.startScan(scanFilters, scanSettings, scanCallback)
        } else {
            bluetoothAdapter.startLeScan(leScanCallback)
        }

        // Cancels a pending round from a previous scan before a new runnable may replace it.
        if (scanRunnable != null) {
            handler.removeCallbacks(scanRunnable!!)
        }

        // If there is an deviceAddress, then the system is looking for that taldeRa to show up in the scan
        if (deviceAddress != null) {
            // With a known address, no collection round is scheduled; onTalderaDeviceFound
            // connects as soon as that address appears.
            return
        }

        // if there is no deviceAddress, then the system collects the scan results
        // and connects to the one with the strongest signal
        setScanRunnable(Runnable {
            // Locked so results added by scan callbacks or cleared by stopLeScan cannot change the
            // list while it is sorted and read.
            synchronized(scanResults) {
                logBleScan("Scan round " + scanRound++ + " found " + scanResults.size + " devices")

                // Sorts by descending RSSI, since t1 is compared against t0. For example, -40 and
                // -70 sort as -40 first, so the stronger signal wins.
                if (scanResults.size > 1) {
                    scanResults.sortWith(object : Comparator<TaldeRaScanResult> {
                        override fun compare(t0: TaldeRaScanResult, t1: TaldeRaScanResult): Int {
                            return compareValues(t1.rssi, t0.rssi)
                        }
                    })
                }

                val final = scanResults.firstOrNull()

                val foundBluetoothDevice: BluetoothDevice? = final?.bluetoothDevice

                // With no candidates the runnable posts itself for another round and keeps doing
                // so until stopLeScan removes it.
                if (foundBluetoothDevice == null) {
                    handler.postDelayed(scanRunnable!!, SCAN_RESULT_DELAY)
                } else {
                    // connectToDevice calls stopScan, which takes the same lock again on this
                    // thread, clears scanResults and removes this runnable.
                    connectToDevice(foundBluetoothDevice)
                }
            }
        })
        handler.postDelayed(scanRunnable!!, SCAN_RESULT_DELAY)
    }

    /**
     * Scanning stops before connecting, so no further results reach onTalderaDeviceFound.
     */
    private fun connectToDevice(device: BluetoothDevice) {
        Logger.i("FOUND TALDERA, ATTEMPTING TO CONNECT: %s", device.toString())
        stopScan()
        updateConnectionState(GTConnectionState.CONNECTING, null)

        deviceName = device.name

        peripheralHandler.connectToDevice(device)
    }

    private fun stopLeScan() {
        if (bluetoothAdapter == null) {
            Logger.w("Attempting to stop LE Scan without a Bluetooth Adapter")
            return
        }

        // Completely halt the handler queue run, so it doesn't deliver a new bluetoothDevice
        synchronized(scanResults) {
            if (scanRunnable != null) {
                handler.removeCallbacks(scanRunnable!!)
            }

            // clear the scan results so the next scan can run
            scanResults.clear()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val bluetoothLeScanner = bluetoothAdapter.bluetoothLeScanner
            bluetoothLeScanner?.stopScan(scanCallback)
        } else {
            bluetoothAdapter.stopLeScan(leScanCallback)
        }
    }

    /**
     * Pre-API 21 callback: there is no scan filter, so each scan record is parsed and matched
     * against serviceUuid here.
     */
    private val leScanCallback: BluetoothAdapter.LeScanCallback = object : BluetoothAdapter.LeScanCallback {
        override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
            val foundUuID = parseUuids(scanRecord)
            if (foundUuID.contains(serviceUuid)) {
                onTalderaDeviceFound(device, rssi)
            } else {
                logBleScan("DEVICE DID NOT HAVE MATCHING TALDERA SERVICE UUID")
            }
        }
    }

    /**
     * With an address of AA:…, a device at BB:… is ignored. With no address, deviceAddressMatches
     * is false, so valid devices are queued for the runnable rather than connected at once. An
     * RSSI of -95 is dropped in both cases.
     */
    private fun onTalderaDeviceFound(device: BluetoothDevice, rssi: Int) {
        logBleScan("FOUND A BLUETOOTH DEVICE: $device")
        val deviceAddressMatches = device.address == deviceAddress
        if (deviceAddress != null && !deviceAddressMatches) {
            logBleScan("DEVICE ADDRESS DOES NOT MATCH PROVIDED ADDRESS: $deviceAddress")
            return
        }

        if (deviceAddress == null) {
            logBleScan("NO PROVIDED ADDRESS TO COMPARE AGAINST")
        } else {
            logBleScan("DEVICE ADDRESS MATCHES PROVIDED DEVICE ADDRESS")
        }

        val validRSSI = isValidRSSI(rssi)
        logBleScan("VALID RSSI: $validRSSI RSSI: $rssi")
        if (validRSSI && foundBluetoothDevice == null) {
            if (deviceAddressMatches) {
                // if you found the device at the address, then connect, otherwise scan with filters and looks for the strongest value
                connectToDevice(device)
            } else {
                synchronized(scanResults) {
                    scanResults.add(TaldeRaScanResult(device, rssi))
                }
            }
        }
    }
    // endregion

    private fun parseUuids(advertisedData: ByteArray): List<UUID> {
        val uuids = ArrayList<UUID>()

        // Advertising data is a sequence of structures: a length byte, a type byte, then length-1
        // data bytes. Multi-byte values are little-endian.
        val buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN)
        // At least a length byte, a type byte and one more byte must remain to go on.
        while (buffer.remaining() > 2) {
            val length = buffer.get().toInt() and 0xFF
            // A zero length marks the end of the meaningful data.
            if (length == 0) break

            val type = buffer.get()
            var dataLength = length - 1
            // A structure that claims more bytes than remain stops the parse, and the UUIDs found
            // so far are returned.
            if (dataLength > buffer.remaining()) break

            when (type) {
                // Each 16-bit value is expanded into the Bluetooth base UUID. For example, bytes
                // 0F 18 read as 0x180F and give 0000180f-0000-1000-8000-00805f9b34fb.
                0x02.toByte(), // Partial list of 16-bit UUIDs
                0x03.toByte() -> while (dataLength >= 2) {
                    uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.short)))
                    dataLength -= 2
                }
                0x06.toByte(), // Partial list of 128-bit UUIDs
                0x07.toByte() -> while (dataLength >= 16) {
                    val lsb = buffer.long
                    val msb = buffer.long
                    dataLength -= 16
                    uuids.add(UUID(msb, lsb))
                }
                else -> {
                    // Other structure types are skipped whole.
                    buffer.position(buffer.position() + dataLength)
                    dataLength = 0
                }
            }

            // Skips leftover bytes, such as the odd byte in a 3-byte 16-bit list, so the next
            // structure starts at the right position.
            if (dataLength > 0) {
                buffer.position(buffer.position() + dataLength)
            }
        }

        return uuids
    }


    /**
     * Accepts -90 to -10 inclusive; -91 is too weak and -9 is rejected as well.
     */
    private fun isValidRSSI(rssi: Int): Boolean {
        return (rssi <= -10 && rssi >= -90)
    }

    /**
     * Posted CONFIRMATION_WRITE_DELAY after all characteristics are retrieved; it announces
     * DEVICE_READY, then runs the inherited checkAndPerformSetApplicationToken.
     */
    internal inner class DidRetrieveAllCharacteristicsRunnable(private val didRetrieveAllCharacteristics: GTPeripheralHandler.GTPeripheralListener) : Runnable {

        override fun run() {
            didRetrieveAllCharacteristics.onConnectionNotification(GTConnectionNotification.DEVICE_READY)
            // The transport is ready: set the token and confirm with an echo.
            checkAndPerformSetApplicationToken()
        }
    }

    /**
     * Pairs a candidate device with the RSSI seen when it was found, for ranking in the scan
     * runnable.
     */
    inner class TaldeRaScanResult {

        val bluetoothDevice: BluetoothDevice
        val rssi: Int

        constructor(bluetoothDevice: BluetoothDevice, rssi: Int) {
            this.bluetoothDevice = bluetoothDevice
            this.rssi = rssi
        }
    }

    /**
     * LOG_BLE_SCAN is a false constant, so these calls produce no output.
     */
    private fun logBleScan(log: String) {
        if (LOG_BLE_SCAN) {
            Logger.d(log)
        }
    }

    /**
     * Adds the callback that didConnect invokes with the connected device's address.
     */
    interface BluetoothConnectorListener : GTScanAndConnector.ConnectorListener {
        fun onTaldeRaDeviceConnected(deviceAddress: String)
    }
}
