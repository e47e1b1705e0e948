// Stands in for the radio's Bluetooth LE side: the radio seen over the air by the phone. Under Robolectric
// it advertises the service UUID of its model (Mesh or Pro) in Android's LE scan (ShadowBluetoothLeScanner)
// and, when the phone connects (ShadowBluetoothDevice's connection interceptor), offers its GATT service
// with the notification, write and read characteristics and their CCCDs. It sits between the GATT shadow
// and the phone's callback: it takes every packet written, joins them into frames with the SDK's own
// ChunkProcessor, hands each frame to the StandInRadio and sends the reply on the read characteristic in
// MTU-sized notifications, grants the MTU, notifies the event bitmask on the notification characteristic,
// and delivers callbacks later on the caller's looper, as Android does (none after close()).
package com.taldera.stubs.radio

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.taldera.android.sdk.transport.CommandMode
import com.taldera.android.sdk.transport.packets.ChunkProcessor
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import unnamed.FrameType
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class BleRadioFace private constructor(val radio: StandInRadio, val device: BluetoothDevice, private val scanner: BluetoothLeScanner,
                                       val rssi: Int) : StandInRadio.Listener {

    /** The radio model's GATT table: service, then the notification, write and read characteristics. */
    private class Table(val service: UUID, val notification: UUID, val write: UUID, val read: UUID)

    private val table = if (radio.isMeshModel) MESH else PRO
    private val scanResult = ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi, SystemClock.elapsedRealtimeNanos())
    private val links = CopyOnWriteArrayList<Link>()

    /** False once the radio went away (out of range or switched off). */
    @Volatile var isPresent = true
        private set

    /** Every packet the phone wrote to the write characteristic, in order. */
    val packets: MutableList<ByteArray> = CopyOnWriteArrayList()

    /** The ATT MTU of the newest link (23 until the phone asks for more). */
    val mtu: Int
        get() = links.lastOrNull()?.mtu ?: DEFAULT_ATT_MTU

    private fun advertisement(): ByteArray {
        val name = radio.serial.toByteArray(Charsets.US_ASCII)
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(table.service.leastSignificantBits).putLong(table.service.mostSignificantBits).array()
        // advertising data (flags, complete list of 128-bit service UUIDs) + scan response (complete local name)
        return byteArrayOf(2, AD_FLAGS, FLAGS_LE_GENERAL_NO_BR_EDR, 17, AD_UUIDS_128) + uuid + byteArrayOf((name.size + 1).toByte(), AD_NAME) + name
    }

    private fun startAdvertising() {
        radio.addListener(this)
        shadowOf(device).setGattConnectionInterceptor { gatt -> onNewGattConnection(gatt) }
        val shadowScanner = shadowOf(scanner)
        shadowScanner.addScanResult(scanResult)
        for (scan in shadowScanner.activeScans) {
            val callback = scan.scanCallback() ?: continue
            if (scan.scanFilters().isEmpty() || scan.scanFilters().any { it.matches(scanResult) }) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult)
            }
        }
    }

    /**
     * The radio goes out of range: it is no longer seen in scans, it answers nothing, writes to it
     * fail, and after the supervision timeout Android reports the link down.
     */
    fun goAway() {
        isPresent = false
        radio.removeListener(this)
        ReflectionHelpers.getField<MutableSet<ScanResult>>(shadowOf(scanner), "scanResults").remove(scanResult)
        for (link in links) {
            link.lost = true
            link.handler.postDelayed({ link.drop() }, SUPERVISION_TIMEOUT_MS)
        }
    }

    override fun onNotificationChanged(radio: StandInRadio, bits: Int) {
        links.forEach { it.send(it.notification, byteArrayOf(bits.toByte(), 0, 0, 0)) }
    }

    /** A restart ends every link from the radio's side; it advertises again at once. */
    override fun onRestart(radio: StandInRadio) {
        links.forEach { link -> link.handler.post { link.drop(GATT_CONN_TERMINATE_PEER_USER) } }
    }

    private fun onNewGattConnection(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val link = Link(gatt, shadow.gattCallback, Handler(Looper.myLooper() ?: Looper.getMainLooper()))
        shadow.gattCallback = link
        shadow.addDiscoverableService(link.service)
        link.service.characteristics.forEach { shadow.allowCharacteristicNotification(it) }
        links.add(link)
        // connectGatt returns at once; the link comes up later, and only while the radio is in reach
        if (isPresent) link.handler.post { if (!shadow.isClosed) shadow.notifyConnection(device.address) }
    }

    /** One phone connection: the phone's callback ([host]) hears the GATT events through it. */
    private inner class Link(val gatt: BluetoothGatt, val host: BluetoothGattCallback, val handler: Handler) : BluetoothGattCallback() {
        val service = BluetoothGattService(table.service, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val notification = characteristic(table.notification, BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_READ)
        val write = characteristic(table.write, BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        val read = characteristic(table.read, BluetoothGattCharacteristic.PROPERTY_INDICATE or BluetoothGattCharacteristic.PROPERTY_NOTIFY or
                BluetoothGattCharacteristic.PROPERTY_READ)
        private val subscribed: MutableSet<UUID> = ConcurrentHashMap.newKeySet()
        @Volatile var mtu = DEFAULT_ATT_MTU
        @Volatile var lost = false
        @Volatile private var dropStatus = BluetoothGatt.GATT_SUCCESS
        private val frames = ChunkProcessor(CommandMode.BLUETOOTH, object : ChunkProcessor.ChunkProcessorListener {
            override fun onResponseReady(responseData: ByteArray, commandMode: CommandMode) {
                radio.answer(FrameType.GT_FRAME_TYPE_BLE, responseData)?.let { send(read, it) }
            }
        })

        private fun characteristic(uuid: UUID, properties: Int): BluetoothGattCharacteristic {
            val characteristic = BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE)
            characteristic.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
            service.addCharacteristic(characteristic)
            return characteristic
        }

        /** Runs on the phone's looper later, unless the phone closed this connection by then. */
        private fun later(event: () -> Unit) {
            handler.post { if (!shadowOf(gatt).isClosed) event() }
        }

        /** Bytes from the radio, cut to the ATT payload size, on a characteristic the phone subscribed to. */
        fun send(characteristic: BluetoothGattCharacteristic, bytes: ByteArray) {
            if (lost || characteristic.uuid !in subscribed) return
            val size = mtu - ATT_HEADER
            for (from in bytes.indices step size) {
                val chunk = bytes.copyOfRange(from, minOf(from + size, bytes.size))
                later {
                    characteristic.value = chunk
                    host.onCharacteristicChanged(gatt, characteristic, chunk)
                }
            }
        }

        fun drop(status: Int = GATT_CONN_TIMEOUT) {
            val shadow = shadowOf(gatt)
            if (shadow.isClosed || !shadow.isConnected) return
            lost = true
            dropStatus = status
            shadow.notifyDisconnection(device.address)
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val reported = if (newState == BluetoothProfile.STATE_DISCONNECTED && lost) dropStatus else status
            later { host.onConnectionStateChange(gatt, reported, newState) }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            later { host.onServicesDiscovered(gatt, status) }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            val value = descriptor.value
            if (value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) || value.contentEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
                subscribed.add(descriptor.characteristic.uuid)
            } else {
                subscribed.remove(descriptor.characteristic.uuid)
            }
            later { host.onDescriptorWrite(gatt, descriptor, status) }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            val granted = minOf(mtu, MAX_ATT_MTU)
            if (status == BluetoothGatt.GATT_SUCCESS) this.mtu = granted
            later { host.onMtuChanged(gatt, granted, status) }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (lost) {
                later { host.onCharacteristicWrite(gatt, characteristic, GATT_ERROR) }
                return
            }
            val packet = characteristic.value.copyOf()
            later { host.onCharacteristicWrite(gatt, characteristic, status) }
            if (characteristic.uuid == table.write) {
                packets.add(packet)
                frames.registerIncomingReadChunk(packet)
            }
        }
    }

    companion object {
        private val MESH = Table(UUID.fromString("1276aaee-df5e-11e6-bf01-fe55135034f3"), UUID.fromString("12762b18-df5e-11e6-bf01-fe55135034f3"),
            UUID.fromString("1276b20a-df5e-11e6-bf01-fe55135034f3"), UUID.fromString("1276b20b-df5e-11e6-bf01-fe55135034f3"))
        private val PRO = Table(UUID.fromString("f592aaee-0447-4380-ac5e-c4d350609b6d"), UUID.fromString("f5922b18-0447-4380-ac5e-c4d350609b6d"),
            UUID.fromString("f592b20a-0447-4380-ac5e-c4d350609b6d"), UUID.fromString("f592b20b-0447-4380-ac5e-c4d350609b6d"))
        private val CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        private const val AD_FLAGS: Byte = 0x01
        private const val AD_UUIDS_128: Byte = 0x07
        private const val AD_NAME: Byte = 0x09
        private const val FLAGS_LE_GENERAL_NO_BR_EDR: Byte = 0x06

        private const val DEFAULT_ATT_MTU = 23
        private const val MAX_ATT_MTU = 247
        private const val ATT_HEADER = 3
        private const val GATT_ERROR = 133
        private const val GATT_CONN_TIMEOUT = 8
        private const val GATT_CONN_TERMINATE_PEER_USER = 19
        private const val SUPERVISION_TIMEOUT_MS = 5000L
        private val addresses = AtomicInteger(1)

        /**
         * Switches the radio on in the phone's Bluetooth range: it advertises with the given RSSI
         * (the SDK accepts -90..-10 dBm) and takes connections. The phone's Bluetooth must be on.
         */
        @JvmStatic
        @JvmOverloads
        fun advertise(context: Context, radio: StandInRadio, rssi: Int = -60): BleRadioFace {
            val adapter: BluetoothAdapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
            val n = addresses.getAndIncrement()
            val device = adapter.getRemoteDevice(String.format("5A:D0:00:00:%02X:%02X", (n shr 8) and 0xFF, n and 0xFF))
            shadowOf(device).setName(radio.serial)
            val scanner = checkNotNull(adapter.bluetoothLeScanner) { "Bluetooth is off" }
            return BleRadioFace(radio, device, scanner, rssi).also { it.startAdvertising() }
        }
    }
}
