// Stands in for the radio device (the mesh radio the SDK drives over USB or Bluetooth LE). It keeps its
// own state (system info, GIDs, properties, frequencies, modes, stored messages, alerts, counters,
// firmware) and answers every command frame of the SDK from that state, reading and writing frames
// with the SDK's own codec (NativeCodec and the Native* helpers, called, not copied). Messages travel
// to the other radios of its StandInMesh. This is the transport-independent core: a face (USB:
// UsbRadioFace) carries the frames between a host and answer().
package com.taldera.stubs.radio

import android.content.Context
import com.taldera.android.sdk.GT_CMD_IF_TEST_MODE_ENUM
import com.taldera.android.sdk.NativeCodec
import com.taldera.android.sdk.NativeDeviceAlerts
import com.taldera.android.sdk.NativeInterface
import com.taldera.android.sdk.session.messages.GTMessageType
import com.taldera.android.sdk.session.properties.Properties
import com.taldera.android.sdk.transport.responses.RssiScanResult
import com.taldera.android.sdk.transport.responses.TransportHeader
import com.taldera.android.sdk.alert.GTNackError
import com.taldera.android.sdk.logs.stat.getStatInfoNewSDKValues
import com.taldera.sdk.GtCommandStrVal
import com.taldera.sdk.GtPropertyPrivateStrVal
import com.taldera.sdk.GtPropertyStrVal
import unnamed.BandwidthMode
import unnamed.ChannelScanBand
import unnamed.ChannelScanLimit
import unnamed.FinalizeFwResult
import unnamed.FrameType
import unnamed.GetStatCommand
import unnamed.OperationMode
import unnamed.Region
import unnamed.TxPower
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class StandInRadio @JvmOverloads constructor(
    val mesh: StandInMesh = StandInMesh.shared,
    serial: String? = null,
    /** A MESH radio reports a 10-character serial, a PRO radio a 12-character one. */
    val isMeshModel: Boolean = false
) {

    /** What a face hears from the radio besides replies. */
    interface Listener {
        /** The notification bitmask changed (a face with a push channel sends it). */
        fun onNotificationChanged(radio: StandInRadio, bits: Int) {}

        /** The radio restarted (after a firmware update): its link goes down and comes back. */
        fun onRestart(radio: StandInRadio) {}
    }

    /** A message or mesh ack waiting in the radio's store, with the record GET_MESSAGE returns. */
    class StoredMessage internal constructor(
        val messageType: GTMessageType,
        val isAck: Boolean,
        val messageId: Int,
        val payload: ByteArray,
        val hopCount: Int,
        val rssi: Int,
        val record: ByteArray
    )

    val serial: String = (serial ?: mesh.nextSerial()).padEnd(serialLength()).substring(0, serialLength())

    // System info
    @Volatile var batteryLevel = 87
    @Volatile var paTemperature = 31
    @Volatile var systemTemperature = 29
    /** Error bits of the system info; a change flags the error bit of the notification. */
    var errorBits = 0
        set(value) {
            synchronized(this) { field = value; eventBits = eventBits or BIT_ERROR }
            notifyBits()
        }
    @Volatile var antennaQuality = 7
    @Volatile var hardwareVersion = 3
    @Volatile var bootVersion = 0x0102
    /** Major, minor, build; a firmware update replaces it when the radio restarts. */
    @Volatile var firmwareVersion: IntArray = intArrayOf(3, 0, 6)
    var isCharging = false
        set(value) {
            val changed = synchronized(this) {
                (field != value).also { field = value; if (it) eventBits = eventBits or BIT_CHARGING }
            }
            if (changed) notifyBits()
        }

    // Properties
    @Volatile var cSdkVersion = byteArrayOf(2, 4, 1)
    @Volatile var operationMode: Int = OperationMode.GT_OPERATION_MODE_NORMAL.code.toInt()
    @Volatile var ledOn = true
    @Volatile var beaconOn = false
    @Volatile var xCapability = Properties.GTOnOffState.ON.value
    @Volatile var region: Int = Region.GT_REGION_NORTH_AMERICA.code.toInt()
    @Volatile var listenOnly = 0
    @Volatile var powerLevel: Int = TxPower.GT_TWO_W.code.toInt()
    @Volatile var bandwidth: Int = BandwidthMode.GT_BW_7_28KHZ.code.toInt()
    private var maskBitrate = byteArrayOf(0, 0)
    private var flood = byteArrayOf(1, 1, 1, 1)
    private var macMode = byteArrayOf(0, 3, 0)
    // Replaced whole, never changed in place: other radios read it without taking this radio's lock.
    @Volatile private var channels: List<Pair<Int, Int>> = emptyList()

    private var token: ByteArray? = null
    private val gids = LinkedHashSet<Pair<Long, Int>>()
    private val store = ArrayDeque<StoredMessage>()
    private var eventBits = 0
    private val alerts = arrayOfNulls<ByteArray>(ALERT_KINDS)
    private val counters = HashMap<String, Int>()
    private var scan: ByteArray? = null
    private var beaconMessage: ByteArray? = null
    private var messageIdCounter = this.serial.hashCode() and 0xFFFF
    private val faultRecord = IntArray(GtCommandStrVal.populateGtCmdGetFaultInfoResponseT().size)

    private var firmwareSize = -1
    private var firmwareImage = ByteArrayOutputStream()

    private val listeners = java.util.concurrent.CopyOnWriteArrayList<Listener>()
    private val messages = NativeInterface().apply { initialize() }.messages

    init {
        mesh.join(this)
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Sets a GID as the radio's own host would (SET_GID needs no token from it). */
    @Synchronized
    fun setGid(gid: Long, type: GTMessageType) {
        gids.add(Pair(gid, type.ordinal))
    }

    /** The frequencies (Hz) the radio uses, with their flags (0x80 = control channel). */
    fun getChannels(): List<Pair<Int, Int>> = channels

    /** Tunes the radio to these frequencies (Hz) as its own host would; the first is the control channel. */
    fun tune(vararg frequenciesHz: Int) {
        channels = frequenciesHz.mapIndexed { i, hz -> Pair(hz, if (i == 0) 0x80 else 0) }
    }

    @Synchronized
    fun storedMessages(): List<StoredMessage> = store.toList()

    /** The notification bitmask the radio reports now. */
    @Synchronized
    fun notificationBits(): Int = eventBits or
            (if (store.isEmpty()) 0 else BIT_MESSAGE) or
            (if (alerts.any { it != null }) BIT_ALERT else 0)

    /**
     * Raises a device alert: kind is its bit in the alert response (0 jammed channels, 1 back
     * pressure, 2 dropped messages, 3 antenna quality, 4 operation mode, 5 emergency beacon) and
     * value its TLV value (see NativeDeviceAlerts.alertResponse).
     */
    fun raiseAlert(kind: Int, value: ByteArray) {
        synchronized(this) { alerts[kind] = value }
        notifyBits()
    }

    /** Records a fault (fsr, pc, lr, sp, r0..r3) and flags it in the notification. */
    fun recordFault(vararg values: Int) {
        synchronized(this) {
            values.copyInto(faultRecord, 0, 0, minOf(values.size, faultRecord.size))
            eventBits = eventBits or BIT_FAULT
        }
        notifyBits()
    }

    /**
     * Transmits a message as this radio's own host would (no token needed): the other radios of
     * the mesh store it. Returns the message id; throws IllegalStateException with the nack code
     * when the radio refuses it.
     */
    fun send(type: GTMessageType, destination: Long, payload: ByteArray): Int {
        val transmission = synchronized(this) {
            val nack = sendRefusal(type, destination, checkToken = false)
            check(nack == 0) { "Radio refused the message: nack $nack" }
            transmission(type, destination, payload)
        }
        mesh.transmit(transmission)
        return transmission.messageId
    }

    /**
     * Reads one command frame of the given type and returns the reply frame, or null when the
     * bytes are no frame. Mesh traffic the command causes goes out after the reply is made.
     */
    fun answer(type: FrameType, wire: ByteArray): ByteArray? {
        val command = NativeCodec.readFrame(type, wire) ?: return null
        val after = ArrayList<() -> Unit>()
        val reply = synchronized(this) {
            handle(command, after)
        }
        val frame = NativeCodec.responseFrame(type, command, reply.first, reply.second)
        after.forEach { it() }
        return frame
    }

    // region Commands

    private fun handle(command: NativeCodec.Frame, after: MutableList<() -> Unit>): Pair<Int, ByteArray> {
        val p = command.payload
        return when (command.command) {
            NativeCodec.ECHO -> ok()
            NativeCodec.SET_TOKEN -> if (p.isEmpty()) nack(GTNackError.TOKEN_INVALID) else ok().also { token = p }
            NativeCodec.IF_TEST -> ifTest(p)
            NativeCodec.GET_SYS_INFO -> ok(systemInfo())
            NativeCodec.SET_GID -> when {
                p.size != GID_SIZE -> nack(GTNackError.SET_GID_INVALID_LENGTH)
                token == null -> nack(GTNackError.SET_GID_INVALID_TOKEN)
                else -> ok().also { gids.add(gid(p)) }
            }
            NativeCodec.DELETE_GID -> when {
                p.size != GID_SIZE -> nack(GTNackError.DELETE_GID_INVALID_PARAM)
                !gids.remove(gid(p)) -> nack(GTNackError.DELETE_GID_INVALID_PARAM)
                else -> ok()
            }
            NativeCodec.RESET_GID -> if (token == null) nack(GTNackError.RESET_GID_INVALID_TOKEN) else ok().also { gids.clear() }
            NativeCodec.GET_PROPERTY -> if (p.isEmpty()) nack(GTNackError.GET_PROPERTY_INVALID_PROP) else getProperty(p)
            NativeCodec.SET_PROPERTY -> if (p.isEmpty()) nack(GTNackError.SET_PROPERTY_INVALID) else setProperty(p, after)
            NativeCodec.SEND_MESSAGE -> sendCommand(p, after, storeAsBeacon = false)
            NativeCodec.STORE_EMERGENCY_MSG -> sendCommand(p, after, storeAsBeacon = true)
            NativeCodec.GET_NOTIFICATION -> ok(byteArrayOf(notificationBits().toByte(), 0, 0, 0)).also {
                // Level bits (messages, alerts) stay while their cause does; event bits are read once.
                eventBits = 0
            }
            NativeCodec.GET_FIRST_STORED_MSG -> store.firstOrNull()?.let { ok(it.record) } ?: nack(GTNackError.GET_FIRST_STORED_MSG_NO_MSG)
            NativeCodec.DELETE_FIRST_STORED_MSG -> if (store.removeFirstOrNull() == null) nack(GTNackError.DELETE_FIRST_STORED_MSG_NO_MSG) else ok()
            NativeCodec.DELETE_ALL_STORED_MSGS -> if (store.isEmpty()) nack(GTNackError.DELETE_ALL_STORED_MSG_NO_MSG) else ok().also { store.clear() }
            NativeCodec.GET_DEVICE_ALERT -> deviceAlert()
            NativeCodec.GET_STAT -> when (p.firstOrNull()) {
                GetStatCommand.GT_CMD_GET_STAT_GET.code -> ok(stats())
                GetStatCommand.GT_CMD_GET_STAT_RESET.code -> ok().also { counters.clear() }
                else -> nack(1)
            }
            NativeCodec.GET_FAULT_INFO -> ok(NativeCodec.fields(faultRecord.size * 4) { faultRecord.forEach { putInt(it) } })
            NativeCodec.GET_DDI -> ok(ddi())
            NativeCodec.DO_CHANNEL_SCAN -> doChannelScan(p)
            NativeCodec.GET_CHANNEL_SCAN_DATA -> scan?.let { ok(it) } ?: nack(GTNackError.GET_CHANNEL_SCAN_DATA_SCAN_NOT_INITIATED)
            NativeCodec.FW_INIT -> firmwareInit(p)
            NativeCodec.FW_DOWNLOAD -> firmwareDownload(p)
            NativeCodec.FW_FINALIZE -> firmwareFinalize(p, after)
            else -> nack(1)
        }
    }

    private fun ifTest(p: ByteArray): Pair<Int, ByteArray> {
        if (p.size != 3) return nack(GTNackError.IF_TEST_INVALID_LENGTH)
        val mode = GT_CMD_IF_TEST_MODE_ENUM.values().firstOrNull { it.value == p[0] }
        val size = ByteBuffer.wrap(p, 1, 2).short.toInt() and 0xFFFF
        return when (mode) {
            GT_CMD_IF_TEST_MODE_ENUM.IF_TEST_MODE_RX -> if (size > MAX_IF_TEST_SIZE) nack(GTNackError.IF_TEST_INVALID_SIZE) else ok(ByteArray(size) { it.toByte() })
            GT_CMD_IF_TEST_MODE_ENUM.IF_TEST_MODE_LOOPBACK, GT_CMD_IF_TEST_MODE_ENUM.IF_TEST_MODE_TX -> ok()
            else -> nack(GTNackError.IF_TEST_INVALID_MODE)
        }
    }

    private fun systemInfo(): ByteArray {
        val layout = GtCommandStrVal.populateGtCmdGetSysInfoRspT()
        val size = layout.sumOf { it.second } - (12 - serialLength())
        return NativeCodec.fields(size) {
            putShort(store.count { !it.isAck }.toShort())
            put(0)
            put(batteryLevel.toByte())
            putShort(paTemperature.toShort())
            put(errorBits.toByte())
            firmwareVersion.forEach { put(it.toByte()) }
            putShort(systemTemperature.toShort())
            put(antennaQuality.toByte())
            put(serial.toByteArray(Charsets.US_ASCII))
            put((if (isCharging) 1 else 0).toByte())
            put(hardwareVersion.toByte())
            put((if (ledOn) 1 else 0).toByte())
            putShort(bootVersion.toShort())
        }
    }

    private fun getProperty(p: ByteArray): Pair<Int, ByteArray> = when (p[0].toInt() and 0xFF) {
        Properties.PROP_C_SDK_VERSION -> ok(cSdkVersion)
        Properties.PROP_OPERATION_MODE -> ok(byteArrayOf(operationMode.toByte()))
        Properties.PROP_LED_STATE -> ok(byteArrayOf(if (ledOn) 1 else 0))
        Properties.PROP_EMERGENCY_BEACON -> ok(byteArrayOf(if (beaconOn) 1 else 0))
        Properties.PROP_XCAP -> ok(byteArrayOf(xCapability.toByte()))
        Properties.PROP_POWER_BW -> ok(byteArrayOf(powerLevel.toByte(), bandwidth.toByte()))
        Properties.PROP_CHANNEL_SPEC -> ok(NativeCodec.fields(1 + channels.size * CHANNEL_SPEC_SIZE) {
            put(channels.size.toByte())
            channels.forEach { putInt(it.first); put(it.second.toByte()) }
        })
        Properties.PROP_GEO_REGION -> ok(byteArrayOf(region.toByte()))
        Properties.PROP_NETWORK_MODE -> ok(byteArrayOf(listenOnly.toByte()))
        Properties.PROP_MAC_BITRATE -> ok(maskBitrate)
        Properties.PROP_NETWORK_FLOOD -> ok(flood)
        Properties.PROP_NETWORK_MACK_MODE -> ok(macMode)
        NativeCodec.PROP_RSSI.toInt() and 0xFF -> if (p.size < 2) nack(GTNackError.GET_PROPERTY_INVALID_PROP) else ok(rssi(p[1]))
        else -> nack(GTNackError.GET_PROPERTY_INVALID_PROP)
    }

    private fun setProperty(p: ByteArray, after: MutableList<() -> Unit>): Pair<Int, ByteArray> {
        val v = p.copyOfRange(1, p.size)
        val one = v.firstOrNull()?.toInt()?.and(0xFF) ?: -1
        return when (p[0].toInt() and 0xFF) {
            Properties.PROP_OPERATION_MODE -> if (OperationMode.values().none { it.code.toInt() == one }) nack(GTNackError.SET_PROPERTY_INVALID)
                else ok().also { operationMode = one }
            Properties.PROP_LED_STATE -> if (one !in 0..1) nack(GTNackError.SET_PROPERTY_LED) else ok().also { ledOn = one == 1 }
            Properties.PROP_EMERGENCY_BEACON -> if (one !in 0..1) nack(GTNackError.SET_PROPERTY_INVALID) else ok().also {
                beaconOn = one == 1
                beaconTransmission()?.let { after.add { mesh.transmit(it) } }
            }
            Properties.PROP_XCAP -> if (one !in 0..1) nack(GTNackError.SET_PROPERTY_INVALID) else ok().also { xCapability = one }
            Properties.PROP_POWER_BW -> if (v.size != 2 || TxPower.values().none { it.code == v[0] && it != TxPower.GT_MAX_TX_W } ||
                    BandwidthMode.values().none { it.code == v[1] && it != BandwidthMode.GT_BW_MAX }) nack(GTNackError.SET_PROPERTY_TX_POWER)
                else ok().also { powerLevel = v[0].toInt(); bandwidth = v[1].toInt() }
            Properties.PROP_CHANNEL_SPEC -> setChannels(v)
            Properties.PROP_GEO_REGION -> if (Region.values().none { it.code.toInt() == one && it != Region.GT_REGION_INVALID }) nack(GTNackError.SET_PROPERTY_GEO_REGION)
                else ok().also { region = one }
            Properties.PROP_NETWORK_MODE -> if (one !in 0..1) nack(GTNackError.SET_PROPERTY_NET_MODE) else ok().also { listenOnly = one }
            Properties.PROP_MAC_BITRATE -> if (v.size != maskBitrate.size) nack(GTNackError.SET_PROPERTY_INVALID) else ok().also { maskBitrate = v }
            Properties.PROP_NETWORK_FLOOD -> if (v.size != flood.size) nack(GTNackError.SET_PROPERTY_INVALID) else ok().also { flood = v }
            Properties.PROP_NETWORK_MACK_MODE -> if (v.size != macMode.size) nack(GTNackError.SET_PROPERTY_INVALID) else ok().also { macMode = v }
            else -> nack(GTNackError.SET_PROPERTY_INVALID)
        }
    }

    /** [n] + n × (frequency Hz, flags); every frequency must lie in a band the radio tunes. */
    private fun setChannels(v: ByteArray): Pair<Int, ByteArray> {
        val count = v.firstOrNull()?.toInt() ?: -1
        if (count !in 0..MAX_CHANNELS || v.size != 1 + count * CHANNEL_SPEC_SIZE) return nack(GTNackError.SET_PROPERTY_CHAN_SPEC)
        val buffer = ByteBuffer.wrap(v, 1, v.size - 1)
        val list = List(count) { Pair(buffer.int, buffer.get().toInt() and 0xFF) }
        if (list.any { bandOf(it.first) == null }) return nack(GTNackError.SET_PROPERTY_CHAN_SPEC)
        channels = list
        return ok()
    }

    /** Per channel (avg, min, max): the strongest radio of the mesh on it, else the noise floor. */
    private fun rssi(type: Byte): ByteArray {
        val records = channels.take(GtPropertyPrivateStrVal.populateGtPropRssiRsp().last().second / RSSI_RECORD_SIZE)
        return NativeCodec.fields(2 + records.size * RSSI_RECORD_SIZE) {
            put(type)
            put(records.size.toByte())
            for ((frequency, _) in records) {
                val heard = heardOn(frequency) ?: NOISE_FLOOR
                put(heard.toByte()); put(NOISE_FLOOR.toByte()); put(heard.toByte())
            }
        }
    }

    private fun heardOn(frequencyHz: Int): Int? = mesh.getRadios()
        .filter { it !== this && it.getChannels().any { c -> c.first == frequencyHz } }
        .maxOfOrNull { mesh.getLink(this, it).rssi }

    private fun doChannelScan(p: ByteArray): Pair<Int, ByteArray> {
        if (p.size != 2) return nack(GTNackError.CHANNEL_SCAN_INVALID_LENGTH)
        val band = ChannelScanBand.values().firstOrNull { it.code == p[0] }
        if (band == null || ChannelScanLimit.values().none { it.code == p[1] && it != ChannelScanLimit.GT_CHANNEL_SCAN_MAX }) {
            return nack(GTNackError.CHANNEL_SCAN_INVALID_LENGTH)
        }
        val minKhz = if (band == ChannelScanBand.GT_CHANNEL_SCAN_UHF) RssiScanResult.UHF_BAND_MIN_kHZ else RssiScanResult.VHF_BAND_MIN_kHZ
        val maxKhz = if (band == ChannelScanBand.GT_CHANNEL_SCAN_UHF) RssiScanResult.UHF_BAND_MAX_kHZ else RssiScanResult.VHF_BAND_MAX_kHZ
        val steps = minOf((maxKhz - minKhz) / SCAN_STEP_KHZ, GtCommandStrVal.populateGtCmdChannelScanResponseT().last().second)
        val busy = mesh.getRadios().filter { it !== this }.flatMap { r -> r.getChannels().map { it.first / 1000 to mesh.getLink(this, r).rssi } }
        scan = byteArrayOf(p[0], p[1]) + ByteArray(steps) { i ->
            val from = minKhz + i * SCAN_STEP_KHZ
            (busy.filter { it.first in from until from + SCAN_STEP_KHZ }.maxOfOrNull { it.second } ?: NOISE_FLOOR).toByte()
        }
        return ok()
    }

    private fun deviceAlert(): Pair<Int, ByteArray> {
        if (alerts.all { it == null }) return nack(GTNackError.GET_DEVICE_ALERT_NO_ALERT)
        val data = NativeDeviceAlerts.alertResponse(alerts.toList())
        alerts.fill(null)
        return ok(data)
    }

    private fun stats(): ByteArray {
        val layout = getStatInfoNewSDKValues()
        return NativeCodec.fields(layout.sumOf { it.second }) { layout.forEach { putInt(counters[it.first] ?: 0) } }
    }

    private fun ddi(): ByteArray {
        val lifetime = GtCommandStrVal.populateGtCmdGetDdiLifetimeT().map { it.first to it.second }
        val periodic = GtCommandStrVal.populateGtCmdGetDdiPeriodicT().map { it.first to it.second }
        val values = mapOf(
            "messages_originated" to count("tport_tx_msg", 0), "messages_received" to count("tport_rx_msg", 0),
            "messages_relayed" to count("net_rx_relay_msg", 0), "messages_sent" to count("tport_tx_msg", 0),
            "avg_antenna_quality_vhf" to antennaQuality, "avg_antenna_quality_uhf" to antennaQuality)
        return NativeCodec.fields((lifetime + periodic).sumOf { it.second }) {
            for ((name, size) in lifetime + periodic) {
                val value = values[name] ?: 0
                when (size) { 4 -> putInt(value); 2 -> putShort(value.toShort()); else -> put(value.toByte()) }
            }
        }
    }

    // endregion

    // region Messages

    /** Payload: type, periodic flag, priority, destination (8 bytes), then the message. */
    private fun sendCommand(p: ByteArray, after: MutableList<() -> Unit>, storeAsBeacon: Boolean): Pair<Int, ByteArray> {
        if (p.size < SEND_HEADER_SIZE) return nack(GTNackError.SEND_MESSAGE_TPORT_INVALID_HEADER)
        val type = GTMessageType.values().firstOrNull { it.value == p[0].toInt() } ?: return nack(GTNackError.SEND_MESSAGE_TPORT_INVALID_HEADER)
        val destination = ByteBuffer.wrap(p, 3, 8).long
        val payload = p.copyOfRange(SEND_HEADER_SIZE, p.size)
        val nack = sendRefusal(type, destination, checkToken = true)
        if (nack != 0) return nack(nack)
        val transmission = transmission(type, destination, payload)
        if (storeAsBeacon) {
            beaconMessage = payload
            if (beaconOn) after.add { mesh.transmit(transmission) }
        } else {
            after.add { mesh.transmit(transmission) }
        }
        val ackRequested = if (type == GTMessageType.PRIVATE) 1 else 0
        return ok(byteArrayOf(ackRequested.toByte(), (transmission.messageId shr 8).toByte(), transmission.messageId.toByte()))
    }

    private fun sendRefusal(type: GTMessageType, destination: Long, checkToken: Boolean): Int = when {
        operationMode == OperationMode.GT_OPERATION_MODE_OFF.code.toInt() ||
                operationMode == OperationMode.GT_OPERATION_MODE_RECEIVE_ONLY.code.toInt() -> GTNackError.SEND_MESSAGE_OPERATION_MODE_INVALID.value
        checkToken && token == null -> GTNackError.SEND_MESSAGE_PORT_INVALID_TOKEN.value
        listenOnly == 1 -> GTNackError.SEND_MESSAGE_NET_CFG_TRANSMIT_ORIG_DISABLE.value
        (type == GTMessageType.PRIVATE || type == GTMessageType.GROUP) && destination == 0L -> GTNackError.SEND_MESSAGE_TPORT_INVALID_GID.value
        else -> 0
    }

    private fun transmission(type: GTMessageType, destination: Long, payload: ByteArray): StandInMesh.Transmission {
        messageIdCounter = (messageIdCounter + 1) and 0xFFFF
        count("tport_tx_msg"); count("net_tx_msg"); count("mac_tx_msg")
        return StandInMesh.Transmission(this, type, destination, payload, messageIdCounter, HOP_LIMIT)
    }

    private fun beaconTransmission(): StandInMesh.Transmission? =
        beaconMessage?.takeIf { beaconOn }?.let { transmission(GTMessageType.EMERGENCY, 0, it) }

    /** A message from the mesh: kept when it is for this radio. */
    internal fun receive(transmission: StandInMesh.Transmission, link: StandInMesh.Link): Boolean {
        synchronized(this) {
            if (operationMode == OperationMode.GT_OPERATION_MODE_OFF.code.toInt()) return false
            count("mac_rx"); count("net_rx_msg")
            if (operationMode == OperationMode.GT_OPERATION_MODE_RELAY.code.toInt()) count("net_rx_relay_msg")
            val addressed = when (transmission.type) {
                GTMessageType.PRIVATE, GTMessageType.GROUP -> gids.any { it.first == transmission.destination && it.second == transmission.type.ordinal }
                GTMessageType.BROADCAST, GTMessageType.EMERGENCY -> true
            }
            if (!addressed) return false
            count("tport_rx_msg"); count("net_rx_main_msg")
            val body = transmission.payload + metadata(link)
            store.addLast(StoredMessage(transmission.type, false, transmission.messageId, transmission.payload, link.hops, link.rssi,
                record(transmission.type, false, transmission.messageId, transmission.payload.size, body)))
        }
        notifyBits()
        return true
    }

    /** The mesh ack of a private message this radio sent. */
    internal fun receiveAck(messageId: Int, link: StandInMesh.Link) {
        synchronized(this) {
            count("tport_rx_ack")
            val ack = byteArrayOf(NativeCodec.RX_ACK_TLV_TYPE.toByte(), ACK_VALUE_SIZE.toByte(), link.hops.toByte(),
                (messageId shr 8).toByte(), messageId.toByte(), 0, 0)
            val body = ack + metadata(link)
            store.addLast(StoredMessage(GTMessageType.PRIVATE, true, messageId, ByteArray(0), link.hops, link.rssi,
                record(GTMessageType.PRIVATE, true, messageId, 0, body)))
        }
        notifyBits()
    }

    private fun metadata(link: StandInMesh.Link): ByteArray {
        val size = GtCommandStrVal.populateGtTlvRxMsgMetadataT().sumOf { it.second }
        return byteArrayOf(NativeCodec.RX_METADATA_TLV_TYPE.toByte(), (size - 2).toByte(), link.hops.toByte(), link.rssi.toByte())
    }

    private fun record(type: GTMessageType, isAck: Boolean, messageId: Int, payloadLength: Int, body: ByteArray): ByteArray =
        messages.serializeMessage(TransportHeader(TRANSPORT_VERSION, type.value.toByte(), 0, isAck, HOP_LIMIT.toByte(),
            payloadLength.toShort(), false, false, false, true, NativeCodec.crc16(body).toShort(), messageId.toShort(), 1, 0), body)

    // endregion

    // region Firmware

    /** packet count and file size (4 bytes each). */
    private fun firmwareInit(p: ByteArray): Pair<Int, ByteArray> {
        if (p.size != 8) return nack(GTNackError.FW_INIT_INVALID_LENGTH)
        val buffer = ByteBuffer.wrap(p)
        val packets = buffer.int
        val size = buffer.int
        if (size !in FIRMWARE_VERSION_SIZE..MAX_FIRMWARE_SIZE || packets != (size + FIRMWARE_PACKET - 1) / FIRMWARE_PACKET) {
            return nack(GTNackError.FW_INIT_INVALID_LENGTH)
        }
        firmwareSize = size
        firmwareImage = ByteArrayOutputStream()
        return ok()
    }

    private fun firmwareDownload(p: ByteArray): Pair<Int, ByteArray> {
        if (firmwareSize < 0 || p.isEmpty() || firmwareImage.size() + p.size > firmwareSize) return nack(GTNackError.FW_DOWNLOAD_NACK_ERROR)
        firmwareImage.write(p)
        return ok()
    }

    /**
     * [sub-command, minor, build]: abort drops the image; verify-and-reset checks that the whole
     * image arrived and carries that version (its first three bytes are major, minor, build), then
     * restarts on it.
     */
    private fun firmwareFinalize(p: ByteArray, after: MutableList<() -> Unit>): Pair<Int, ByteArray> {
        if (p.size != 3) return nack(GTNackError.FW_FINALIZE_INVALID_PARAM)
        return when (p[0]) {
            FinalizeFwResult.GT_FINALIZE_FW_FAILURE.code -> ok().also { firmwareSize = -1 }
            FinalizeFwResult.GT_FINALIZE_FW_VERIFY_RESET.code -> {
                val image = firmwareImage.toByteArray()
                val complete = firmwareSize >= 0 && image.size == firmwareSize
                firmwareSize = -1
                if (!complete || image[1] != p[1] || image[2] != p[2]) return nack(GTNackError.FW_FINALIZE_NACK_ERROR)
                after.add { restart(IntArray(FIRMWARE_VERSION_SIZE) { image[it].toInt() and 0xFF }) }
                ok()
            }
            else -> nack(GTNackError.FW_FINALIZE_INVALID_PARAM)
        }
    }

    /** Boots on the given firmware: the host session (token) and pending events are gone. */
    private fun restart(version: IntArray) {
        synchronized(this) {
            firmwareVersion = version
            token = null
            eventBits = 0
            scan = null
        }
        // The restart is instant here. The new firmware version is set, and listeners hear
        // onRestart as soon as the finalize reply frame is built. A physical radio instead has a
        // boot period in which it cannot be reached.
        listeners.forEach { it.onRestart(this) }
    }

    // endregion

    private fun notifyBits() {
        val bits = notificationBits()
        listeners.forEach { it.onNotificationChanged(this, bits) }
    }

    private fun count(name: String, add: Int = 1): Int = ((counters[name] ?: 0) + add).also { counters[name] = it }

    private fun serialLength() = if (isMeshModel) 10 else 12

    private fun gid(p: ByteArray) = Pair(ByteBuffer.wrap(p).long, p[8].toInt())

    private fun bandOf(frequencyHz: Int): ChannelScanBand? {
        val khz = frequencyHz / 1000
        return when (khz) {
            in RssiScanResult.VHF_BAND_MIN_kHZ..RssiScanResult.VHF_BAND_MAX_kHZ -> ChannelScanBand.GT_CHANNEL_SCAN_VHF
            in RssiScanResult.UHF_BAND_MIN_kHZ..RssiScanResult.UHF_BAND_MAX_kHZ -> ChannelScanBand.GT_CHANNEL_SCAN_UHF
            else -> null
        }
    }

    private fun ok(data: ByteArray = ByteArray(0)) = Pair(0, data)

    private fun nack(error: GTNackError) = Pair(error.value, ByteArray(0))

    private fun nack(code: Int) = Pair(code, ByteArray(0))

    /** Whether this GID of this type is set on the radio (by SET_GID or setGid). */
    @Synchronized
    fun hasGid(gid: Long, type: GTMessageType): Boolean = gids.contains(Pair(gid, type.ordinal))

    companion object {
        const val BIT_MESSAGE = 1
        const val BIT_ALERT = 1 shl 1
        const val BIT_ERROR = 1 shl 2
        const val BIT_FAULT = 1 shl 4
        const val BIT_CHARGING = 1 shl 5

        private const val ALERT_KINDS = 6
        private const val GID_SIZE = 9
        private const val SEND_HEADER_SIZE = 11
        private const val HOP_LIMIT = 8
        private const val TRANSPORT_VERSION: Byte = 1
        private const val ACK_VALUE_SIZE = 5
        private const val NOISE_FLOOR = -118
        private const val SCAN_STEP_KHZ = 250
        private const val RSSI_RECORD_SIZE = 3
        private const val MAX_IF_TEST_SIZE = 400
        private const val FIRMWARE_VERSION_SIZE = 3
        private const val FIRMWARE_PACKET = 250
        private const val MAX_FIRMWARE_SIZE = 850_000
        private val CHANNEL_SPEC_SIZE = GtPropertyStrVal.populateGtChannelSpecT().sumOf { it.second }
        private val MAX_CHANNELS = GtPropertyStrVal.populateGtPropChannleSpecRspT().last().second / CHANNEL_SPEC_SIZE

        /**
         * A new radio on the shared mesh, plugged into the phone over USB: it shows in the USB
         * device list (with permission) so the SDK's scanAndConnect(PRO_USB) finds and opens it.
         */
        @JvmStatic
        @JvmOverloads
        fun attachUsb(context: Context, mesh: StandInMesh = StandInMesh.shared): StandInRadio =
            UsbRadioFace.attach(context, StandInRadio(mesh)).radio
    }
}
