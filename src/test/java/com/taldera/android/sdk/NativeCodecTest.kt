/*
 * Checks the Kotlin frame codec against the SDK's own command builder and response path. In each
 * CommandMode, every command that GTCommandBuilder builds is parsed back with
 * NativeCodec.readFrame and answered with NativeCodec.responseFrame. The reply is then split into
 * 20-byte chunks for ChunkProcessor and turned into a GTResponse by GTResponseFactory. The helpers
 * receive and answer form that pipeline, and answer's edit hook lets a test change a reply after
 * it has been framed. Each test sets the command mode on the shared NativeInterface before it
 * creates a builder, so that the commands are framed for that mode.
 */
package com.taldera.android.sdk

import com.taldera.android.sdk.firmware.GTFirmwareVersion
import com.taldera.android.sdk.frequency.GTBandwidth
import com.taldera.android.sdk.frequency.GTFrequencyChannel
import com.taldera.android.sdk.frequency.GTPowerLevel
import com.taldera.android.sdk.logs.stat.StatCommadType
import com.taldera.android.sdk.session.GTCommand
import com.taldera.android.sdk.session.GTCommandBuilder
import com.taldera.android.sdk.session.GTCommandType
import com.taldera.android.sdk.session.messages.GTMessageMetaData
import com.taldera.android.sdk.session.messages.GTMessagePriority
import com.taldera.android.sdk.session.messages.GTMessageType
import com.taldera.android.sdk.session.properties.GTNetMackMode
import com.taldera.android.sdk.session.properties.GTNetMode
import com.taldera.android.sdk.session.properties.MaskBitrate
import com.taldera.android.sdk.session.properties.NetFlood
import com.taldera.android.sdk.session.properties.Properties
import com.taldera.android.sdk.transport.CommandMode
import com.taldera.android.sdk.transport.packets.ChunkProcessor
import com.taldera.android.sdk.transport.responses.DeviceAlertData
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode
import com.taldera.android.sdk.transport.responses.GTResponseFactory
import com.taldera.android.sdk.transport.responses.RssiScanResult
import com.taldera.android.sdk.transport.responses.TransportHeader
import com.taldera.android.sdk.utils.ByteUtils
import com.taldera.android.sdk.utils.GIDUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.FrameType

/**
 * The Kotlin codec that replaces the radio library: commands the builder frames must come back
 * through the SDK's own response path (ChunkProcessor, then GTResponseFactory) when a device answers
 * them in the same format, and the records and alerts it reads must decode.
 */
@RunWith(RobolectricTestRunner::class)
class NativeCodecTest {
    /**
     * JUnit makes a fresh test instance for each test method, so each test starts with a newly
     * initialized NativeInterface. The command mode is still set explicitly at the start of every
     * test.
     */
    private val native = NativeInterface().apply { initialize() }

    /**
     * Maps USB to the USB frame type and every other mode to the BLE frame type. Both the parser
     * and the reply builder must use the same type as the command was framed with.
     */
    private fun type(mode: CommandMode) = if (mode == CommandMode.USB) FrameType.GT_FRAME_TYPE_USB else FrameType.GT_FRAME_TYPE_BLE

    /**
     * Builds one command per builder method, with fixed arguments, so that the round-trip test
     * covers the whole builder surface in one list.
     */
    private fun allCommands(b: GTCommandBuilder): List<GTCommand> {
        // A private message to destination 12345 at normal priority, shared by the send-message
        // and beacon-store commands.
        val meta = GTMessageMetaData(GTMessageType.PRIVATE, 12345L, false, GTMessagePriority.NORMAL)
        val version = GTFirmwareVersion(2, 1, 7)
        // One control channel and one data channel, the same pair that stakePayload-style
        // assertions and the USB tests use.
        val channels = listOf(GTFrequencyChannel(462_562_500, true), GTFrequencyChannel(467_712_500, false))
        return listOf(
            b.buildEchoCommand(null, null), b.buildGetMessageCommand(null, null), b.buildGetNotificationCommand(null, null),
            b.buildDeleteLastMessageCommand(), b.buildSendMessageCommand(GTCommandType.PRIVATE_MESSAGE, meta, ByteArray(244) { it.toByte() }, null, null),
            b.buildSetTokenCommand("0A10FF", null, null), b.buildSetGidCommand(16L, 0, null, null), b.buildDeleteGidCommand(16L, 0, null, null),
            b.buildResetGidsCommand(null, null), b.buildGetSystemInfoCommand(null, null), b.buildGetDeviceAlertCommand(null, null),
            b.buildMtuTestCommand(2, 200, null, null), b.buildSetBandwidthAndPowerCommand(GTBandwidth.BANDWIDTH_7_28, GTPowerLevel.TWO, null, null),
            b.buildGetCSdkVersionProperty(null, null), b.buildGetPowerAndBandwithProperty(null, null),
            b.buildSetFrequencyChannelsCommand(channels, null, null), b.buildGetChannelSpecProperty(null, null),
            b.buildSetLedState(Properties.GTOnOffState.ON, null, null), b.buildGetLedState(null, null),
            b.buildSetOperationModeProperty(Properties.GTOperationMode.RELAY, null, null), b.buildGetOperationModeProperty(null, null),
            b.buildSetNetworkModeProperty(GTNetMode(1), null, null), b.buildGetNetworkModeProperty(null, null),
            b.buildSetNetworkMacModeProperty(GTNetMackMode(1, 3, true), null, null), b.buildGetNetworkMacModeProperty(null, null),
            b.buildSetNetworkFloodProperty(NetFlood(1, 2, 3, 4), null, null), b.buildGetNetworkFloodProperty(null, null),
            b.buildSetMaskBitrateProperty(MaskBitrate(0x10, 2), null, null), b.buildGetMaskBitrateProperty(null, null),
            b.buildDoChannelScanCommand(RssiScanResult.ScanBand.values()[1], RssiScanResult.ScanWidth.values()[0], null, null),
            b.buildGetChannelScanDataCommand(null, null), b.buildSetEmergencyBeaconStateProperty(Properties.GTOnOffState.ON, null, null),
            b.buildGetEmergencyBeaconStateProperty(null, null), b.buildStoreEmergencyBeaconMessage(meta, byteArrayOf(0x10, 0x03), null, null),
            b.buildSetRegionProperty(Properties.GTGeoRegion.EUROPE.value, null, null), b.buildGetRegionProperty(null, null),
            b.buildGetRssiProperty(Properties.RssiType.LBT, null, null), b.buildInitiateFirmwareCommand(4, 1000),
            b.buildWriteFirmwareCommand(ByteArray(250) { 0x10 }), b.buildAbortFirmwareCommand(version), b.buildFinalizeFirmwareCommand(version),
            b.buildStatCommand(StatCommadType.GET, null, null), b.buildGetFaultInfoCommand(null, null), b.buildGetDdiCommand(null, null),
            b.buildGetXcap(null, null), b.buildSetXcap(Properties.GTOnOffState.OFF, null, null))
    }

    /** What the SDK's chunk processor hands on when the bytes arrive in 20-byte chunks. */
    private fun receive(mode: CommandMode, bytes: ByteArray): ByteArray {
        // The listener writes here when ChunkProcessor has assembled a full response. If several
        // responses complete, only the last one is kept.
        var ready: ByteArray? = null
        val processor = ChunkProcessor(mode, object : ChunkProcessor.ChunkProcessorListener {
            override fun onResponseReady(responseData: ByteArray, commandMode: CommandMode) {
                ready = responseData
            }
        })
        // Feeds the frame in slices of at most 20 bytes, so a reply longer than one slice must be
        // reassembled by the processor before it is reported.
        bytes.toList().chunked(20).forEach { processor.registerIncomingReadChunk(it.toByteArray()) }
        // Fails the test with a null-pointer error when the chunks never add up to a complete
        // response.
        return ready!!
    }

    /**
     * Builds the device's reply to command with the given result code and data. It then runs the
     * reply through edit, reassembles it with receive and interprets it with GTResponseFactory
     * against the command it answers.
     */
    private fun answer(mode: CommandMode, command: GTCommand, result: Int, data: ByteArray, edit: (ByteArray) -> Unit = {}): GTResponse {
        // readFrame must accept the command's own payload (the double-bang fails the test if it
        // returns null). responseFrame reuses that parsed frame, so the reply carries the
        // command's id and sequence number.
        val reply = NativeCodec.responseFrame(type(mode), NativeCodec.readFrame(type(mode), command.payload)!!, result, data)
        edit(reply)
        return GTResponseFactory.buildResponse(native, receive(mode, reply), command, mode)
    }

    @Test
    fun everyBuiltCommandIsAFrameAndItsReplyComesBackThroughTheResponsePath() {
        // Every reply in this test carries these same six bytes, and each response is expected to
        // hand them back unchanged.
        val data = byteArrayOf(0x10, 0x03, 0x7E, 0x10, 0x10, 0x02)
        for (mode in CommandMode.values()) {
            // The mode is set before the builder is created, so every command in this round is
            // framed for this mode.
            native.setCommandMode(mode)
            val commands = allCommands(GTCommandBuilder(native))
            for (command in commands) {
                val frame = NativeCodec.readFrame(type(mode), command.payload)
                assertNotNull("$mode ${command.commandType}", frame)
                assertEquals(command.sequenceNumber, frame!!.sequence)
                // The command code is stored as a hex string, so the frame's single command byte
                // is converted the same way before it is compared.
                assertEquals(command.commandCode, ByteUtils.bytesToHexString(byteArrayOf(frame.command)))

                val response = answer(mode, command, 0, data)
                assertEquals(command.sequenceNumber, response.sequenceNumber)
                assertEquals(GTResponseCode.POSITIVE, response.responseCode)
                // Commands of type IF_TEST are checked only for sequence and result here, not for
                // echoing the reply data.
                if (command.commandType != GTCommandType.IF_TEST) assertArrayEquals("$mode ${command.commandType}", data, response.data)
            }
            // Within one mode, no two of the built commands share a sequence number. This is what
            // lets a reply be matched to exactly one outstanding command.
            assertEquals(commands.size, commands.map { it.sequenceNumber }.distinct().size)
        }
    }

    @Test
    fun stagedArgumentsAreTheFramePayload() {
        // Only USB frames are parsed in this test, so the expected payload bytes are those of the
        // USB framing.
        native.setCommandMode(CommandMode.USB)
        val b = GTCommandBuilder(native)
        fun payload(command: GTCommand) = NativeCodec.readFrame(FrameType.GT_FRAME_TYPE_USB, command.payload)!!.payload
        fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

        // 12345 is 0x3039, so the GID fills eight big-endian bytes. It is followed by the GID type
        // argument 2.
        assertArrayEquals(bytes(0, 0, 0, 0, 0, 0, 0x30, 0x39, 2), payload(b.buildSetGidCommand(12345L, 2, null, null)))
        // The token's hex text "0A10" becomes the two raw bytes 0x0A and 0x10.
        assertArrayEquals(bytes(0x0A, 0x10), payload(b.buildSetTokenCommand("0A10", null, null)))
        val meta = GTMessageMetaData(GTMessageType.BROADCAST, 0, true, GTMessagePriority.NORMAL)
        // The payload starts with the message type, then 1 for the true flag, then the priority
        // value. Next come eight zero bytes for destination 0, and last the single data byte 0x41.
        // This is not the order of the GTMessageMetaData constructor arguments.
        assertArrayEquals(bytes(GTMessageType.BROADCAST.value, 1, GTMessagePriority.NORMAL.value, 0, 0, 0, 0, 0, 0, 0, 0, 0x41),
            payload(b.buildSendMessageCommand(GTCommandType.BROADCAST_MESSAGE, meta, bytes(0x41), null, null)))
        val channels = listOf(GTFrequencyChannel(462_562_500, true), GTFrequencyChannel(467_712_500, false))
        // Each channel appears as its frequency in four big-endian bytes followed by a flag byte.
        // For example, 462_562_500 is 0x1B9224C4 and 467_712_500 is 0x1BE0B9F4. The flag byte is
        // 0x80 for the control channel and 0 for the data channel.
        assertArrayEquals(bytes(0x11, 2, 0x1B, 0x92, 0x24, 0xC4, 0x80, 0x1B, 0xE0, 0xB9, 0xF4, 0),
            payload(b.buildSetFrequencyChannelsCommand(channels, null, null)))
        assertArrayEquals(bytes(0xF1, 2), payload(b.buildGetRssiProperty(Properties.RssiType.LBT, null, null)))

        // Inputs the frame cannot carry are refused rather than cut.
        assertTrue(native.properties.setFrequenciesSet(List(17) { channels[0] }) < 0)
        // allCommands builds a write-firmware command from 250 bytes, so 251 is the first length
        // over the limit, and the native call reports it with a negative result.
        assertTrue(native.commands.buildDownloadFirmwareUpdateCommand(ByteArray(251)) < 0)
        // Pins the GID hash for one input, so any change to the hash function shows up here.
        assertEquals(0x2138.toShort(), GIDUtils.hashGid(1111111111L))
    }

    @Test
    fun replyCheckKeepsTheDeviceResultAndRejectsForeignOrDamagedReplies() {
        for (mode in CommandMode.values()) {
            native.setCommandMode(mode)
            val echo = GTCommandBuilder(native).buildEchoCommand(null, null)
            // A result of 1 from the device makes the response NEGATIVE. The raw value 1 is also
            // kept in responseCodeValue.
            val nack = answer(mode, echo, 1, ByteArray(0))
            assertEquals(GTResponseCode.NEGATIVE, nack.responseCode)
            assertEquals(1, nack.responseCodeValue)

            // A reply to another command (other id and sequence) does not answer this one.
            val other = NativeCodec.readFrame(type(mode), GTCommandBuilder(native).buildGetSystemInfoCommand(null, null).payload)!!
            val foreign = receive(mode, NativeCodec.responseFrame(type(mode), other, 0))
            assertEquals(GTResponseCode.INVALID_DATA, GTResponseFactory.buildResponse(native, foreign, echo, mode).responseCode)
        }
        // A reply whose CRC does not match its bytes is invalid data.
        native.setCommandMode(CommandMode.USB)
        val echo = GTCommandBuilder(native).buildEchoCommand(null, null)
        // The edit runs after responseFrame has computed the checksum, so changing one byte near
        // the end makes the bytes and the checksum disagree.
        val damaged = answer(CommandMode.USB, echo, 0, byteArrayOf(1, 2)) { it[it.size - 3] = 9 }
        assertEquals(GTResponseCode.INVALID_DATA, damaged.responseCode)
        // Invalid data is reported with the raw code 255 rather than a device result.
        assertEquals(255, damaged.responseCodeValue)
    }

    @Test
    fun storedRecordsBecomeMessagesWithHeaderHopCountAndRssi() {
        native.setCommandMode(CommandMode.USB)
        val messages = native.messages
        val getMessage = GTCommandBuilder(native).buildGetMessageCommand(null, null)
        val header = TransportHeader(1, 2, 0, false, 7, 249, true, false, false, true, 0x1234, 0x0A1F, 1, 0)
        // A metadata TLV of type, length 2, hop count 3 and RSSI -70. The asserts below expect
        // these two values on the decoded message.
        val metadata = byteArrayOf(messages.nativeGetRxMetadataTlvType().toByte(), 2, 3, -70)
        // 244 payload bytes. The metadata is appended after them, and deserializeMessage must
        // separate the two again.
        val payload = ByteArray(244) { (it % 20).toByte() }

        // The serialized record first travels as the data of a get-message reply through the USB
        // response path. This shows the record survives framing and chunking byte for byte.
        val record = answer(CommandMode.USB, getMessage, 0, messages.serializeMessage(header, payload + metadata)).data!!
        val message = messages.deserializeMessage(record)
        assertEquals(header, message.header)
        assertArrayEquals(payload, message.data)
        assertEquals(3, message.hopCount)
        assertEquals(-70, message.rssi)

        // An acknowledgement TLV of length 5: hop count 4, the message id bytes 0x0A 0x1F (read
        // back as "0A1F"), then two zero bytes.
        val ackTlv = byteArrayOf(messages.nativeGetRxAckTlvType().toByte(), 5, 4, 0x0A, 0x1F, 0, 0)
        // Only isAck differs from the header above. With it set, the same record layout is read as
        // an acknowledgement carrying a messageId instead of data.
        val ack = messages.deserializeMessage(messages.serializeMessage(header.copy(isAck = true), ackTlv + metadata))
        assertEquals("0A1F", ack.messageId)
        assertEquals(4, ack.hopCount)
        assertEquals(-70, ack.rssi)

        // A 10-byte record is too short to hold a message and makes deserializeMessage throw.
        assertThrows(IllegalArgumentException::class.java) { messages.deserializeMessage(ByteArray(10)) }
    }

    @Test
    fun deviceAlertsExtractFromTheAlertRecord() {
        native.setCommandMode(CommandMode.BLUETOOTH)
        val alerts = native.deviceAlerts
        // Six alert entries, two of them null. Entry 0 holds two channel and RSSI pairs, entry 1
        // holds a flag and a value, entry 3 holds a reading and two id bytes, and entry 4 holds
        // one mode byte. The nulls leave droppedMessages and emergencyBeacon empty.
        val raw = NativeDeviceAlerts.alertResponse(listOf(byteArrayOf(7, -80, 9, -75), byteArrayOf(1, 30), null,
            byteArrayOf(6, 0x0A, 0x1F), byteArrayOf(2), null))
        // The alert record is passed through the Bluetooth response path before it is decoded, so
        // BLE framing must also carry it intact.
        val data = answer(CommandMode.BLUETOOTH, GTCommandBuilder(native).buildGetDeviceAlertCommand(null, null), 0, raw).data!!

        // 0 means the whole record was accepted.
        assertEquals(0, alerts.getPropExtractAlerts(data, data.size))
        val alert = alerts.getDeviceAlerts(data)
        assertEquals(listOf(DeviceAlertData.JammedChannel(7, -80), DeviceAlertData.JammedChannel(9, -75)), alert.jammedChannels)
        assertEquals(DeviceAlertData.BackPressure(true, 30), alert.backPressure)
        assertEquals(listOf(DeviceAlertData.AntennaQualityReading(6, "0A1F")), alert.antennaQualities)
        assertEquals(DeviceAlertData.OperationModeStatus(2), alert.operationMode)
        assertNull(alert.droppedMessages)
        assertNull(alert.emergencyBeacon)

        // Claiming only 10 of the record's bytes makes the extraction fail with a negative result.
        assertTrue(alerts.getPropExtractAlerts(data, 10) < 0)
        // Changing byte 2 of a copy makes the record unreadable, and the extraction returns a
        // negative result.
        assertTrue(alerts.getPropExtractAlerts(data.copyOf().also { it[2] = 5 }, data.size) < 0)
    }
}
