/*
 * Runs GTConnectionManager over USB against a StandInRadio attached to the application context. A
 * second radio, peer, sits on the same StandInMesh. connect runs before every test and waits until
 * the connection is established; disconnect runs after every test. The tests then exercise system
 * info, frequency slots, messaging in both directions, acks, statistics, firmware update and a
 * NACK. Callbacks fill local variables or lists, and await runs the main looper and the connection
 * looper until a condition holds. With poll set, await also moves the clock so that the manager's
 * periodic USB reads take place.
 */
package com.taldera.android.sdk.transport.usb

import android.os.Looper
import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.firmware.FirmwareUpdateState
import com.taldera.android.sdk.firmware.GTFirmwareUpdater
import com.taldera.android.sdk.firmware.GTFirmwareVersion
import com.taldera.android.sdk.frequency.FrequencySlot
import com.taldera.android.sdk.frequency.GTBandwidth
import com.taldera.android.sdk.frequency.GTFrequencyChannel
import com.taldera.android.sdk.frequency.GTPowerLevel
import com.taldera.android.sdk.frequency.SetFrequencySlotInfoInteractor
import com.taldera.android.sdk.logs.stat.GTStatResponseListener
import com.taldera.android.sdk.logs.stat.StatCommadType
import com.taldera.android.sdk.logs.stat.StatInfoResponse
import com.taldera.android.sdk.session.messages.GTMessageMetaData
import com.taldera.android.sdk.session.messages.GTMessagePriority
import com.taldera.android.sdk.session.messages.GTMessageType
import com.taldera.android.sdk.session.properties.Properties
import com.taldera.android.sdk.transport.GTConnectionManager
import com.taldera.android.sdk.transport.GTConnectionNotification
import com.taldera.android.sdk.transport.GTConnectionState
import com.taldera.android.sdk.transport.GTDeviceType
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener
import com.taldera.android.sdk.transport.responses.GTFrequencyChannelResponseListener
import com.taldera.android.sdk.transport.responses.GTMessageData
import com.taldera.android.sdk.transport.responses.GTPowerBandwidthResponseListener
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTSystemInfoResponseListener
import com.taldera.android.sdk.transport.responses.SystemInfoResponseData
import com.taldera.stubs.radio.StandInMesh
import com.taldera.stubs.radio.StandInRadio
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The radio over USB as the plug-in drives it: GTConnectionManager finds the stand-in radio in the
 * USB device list, opens its serial line, and every job then runs as frames through the SDK's codec
 * to the radio and over the stand-in mesh to a second radio.
 */
@RunWith(RobolectricTestRunner::class)
class UsbRadioTest {
    private val context = RuntimeEnvironment.getApplication()
    private val mesh = StandInMesh()
    private lateinit var radio: StandInRadio
    private lateinit var peer: StandInRadio
    private lateinit var manager: GTConnectionManager
    private val notifications = ArrayList<GTConnectionNotification>()

    @Before
    fun connect() {
        TaldeRa.initialize(context, "YOUR_SDK_APP_TOKEN")
        // The radio the manager will find over USB. It also joins the mesh, so the peer can
        // exchange messages with it.
        radio = StandInRadio.attachUsb(context, mesh)
        peer = mesh.addRadio()
        manager = GTConnectionManager()
        manager.addGTNotificationListener(object : GTConnectionManager.GTConnectionNotificationListener {
            override fun onConnectionNotification(connectionNotification: GTConnectionNotification) {
                notifications.add(connectionNotification)
            }
        })
        // As in the plug-in, the manager's connection thread is up (buffers, command mode) before a connect.
        await { true }
        manager.scanAndConnect(GTDeviceType.PRO_USB)
        // The connection is set up only once this notification arrives, so every test starts with
        // a connected manager.
        await { GTConnectionNotification.CONNECTION_ESTABLISHED in notifications }
        assertEquals(GTConnectionState.CONNECTED, manager.connectionState)
    }

    @After
    fun disconnect() {
        manager.disconnect()
    }

    @Test
    fun systemInfoCarriesTheRadiosState() {
        // The battery level is set on the radio first, so the system info response must report
        // this value.
        radio.batteryLevel = 64
        var info: SystemInfoResponseData? = null
        manager.commandCenter.sendGetSystemInfoCommand(object : GTSystemInfoResponseListener {
            override fun onResponse(systemInfoResponseData: SystemInfoResponseData) {
                info = systemInfoResponseData
            }
        })
        await { info != null }
        assertEquals(64, info!!.batteryLevel)
        // The radio's firmware version, read back as a dotted string.
        assertEquals("3.0.6", info!!.firmwareVersion.toString())
        assertEquals(radio.serial, info!!.getSerialNumber())
    }

    @Test
    fun frequencySlotIsSetAndReadBack() {
        val channels = listOf(GTFrequencyChannel(462_562_500, true), GTFrequencyChannel(467_712_500, false))
        // The slot sets a 1.0 W maximum and deviation 0. After writing, these read back as
        // GTPowerLevel.ONE and BANDWIDTH_4_54.
        val slot = FrequencySlot().apply { frequencyChannels = channels.toMutableList(); maxPowerWatts = 1.0; deviation = 0 }
        val states = ArrayList<SetFrequencySlotInfoInteractor.SetInfoState>()
        SetFrequencySlotInfoInteractor(manager).setFrequencySlotInfoOnTaldera(slot, object : SetFrequencySlotInfoInteractor.SetFrequencySlotInfoListener {
            override fun onInfoStateChanged(setInfoState: SetFrequencySlotInfoInteractor.SetInfoState) {
                states.add(setInfoState)
            }
        })
        // The interactor reports each step, and SET_ALL_SUCCESS means every part of the slot was
        // written.
        await { SetFrequencySlotInfoInteractor.SetInfoState.SET_ALL_SUCCESS in states }

        var readChannels: List<GTFrequencyChannel>? = null
        var powerAndBandwidth: Pair<GTPowerLevel, GTBandwidth>? = null
        // Both reads are queued together, and the command center runs them one after the other.
        manager.commandCenter.sendGetFrequencyChannels(object : GTFrequencyChannelResponseListener {
            override fun onResponse(frequencyChannels: List<GTFrequencyChannel>) {
                readChannels = frequencyChannels
            }
        })
        manager.commandCenter.sendGetPowerAndBandwidth(object : GTPowerBandwidthResponseListener {
            override fun onResponse(powerLevel: GTPowerLevel, bandwidth: GTBandwidth) {
                powerAndBandwidth = Pair(powerLevel, bandwidth)
            }
        })
        await { readChannels != null && powerAndBandwidth != null }
        // Only frequency and control flag are compared, not the whole channel objects.
        assertEquals(channels.map { it.frequencyHz to it.isControlChannel }, readChannels!!.map { it.frequencyHz to it.isControlChannel })
        assertEquals(Pair(GTPowerLevel.ONE, GTBandwidth.BANDWIDTH_4_54), powerAndBandwidth)
    }

    @Test
    fun broadcastFromThePlugInLandsInAnotherRadiosStore() {
        val sent = send(GTMessageType.BROADCAST, 0, byteArrayOf(1, 2, 3))
        await { sent.isNotEmpty() }
        val stored = peer.storedMessages().single()
        assertArrayEquals(byteArrayOf(1, 2, 3), stored.payload)
        // The peer stores the id as a number, and the response gives it as four uppercase hex
        // digits.
        assertEquals(String.format("%04X", stored.messageId), (sent.single() as GTResponse).sendMessageResponseData!!.messageId)
        // Storing the message sets the message bit in the peer's notification bits.
        assertTrue(peer.notificationBits() and StandInRadio.BIT_MESSAGE != 0)
    }

    @Test
    fun messageFromAnotherRadioArrivesWithHopCountAndRssi() {
        val incoming = ArrayList<GTMessageData>()
        manager.addGTIncomingMessageListener(object : GTConnectionManager.GTIncomingMessageListener {
            override fun onIncomingMessage(messageData: GTMessageData) {
                incoming.add(messageData)
            }
        })
        // The link from the peer has a hop count of 3 and an RSSI of -91. The received message
        // must report exactly these.
        mesh.setLink(radio, peer, 3, -91)
        peer.send(GTMessageType.BROADCAST, 0, "hello".toByteArray())
        // Polling is needed because the manager learns of stored messages through its periodic USB
        // reads. The wait also requires the radio's store to be empty afterwards.
        await(poll = true) { incoming.isNotEmpty() && radio.storedMessages().isEmpty() }
        val message = incoming.single()
        assertEquals("hello", String(message.data))
        assertEquals(3, message.hopCount)
        assertEquals(-91, message.rssi)
    }

    @Test
    fun privateMessageGetsItsMeshAck() {
        // The peer takes private GID 0x5EED, so the private send below has a recipient that
        // answers it.
        peer.setGid(0x5EED, GTMessageType.PRIVATE)
        val acked = ArrayList<String>()
        manager.addGTAcknowledgedMessageListener(object : GTConnectionManager.GTAcknowledgedMessageListener {
            override fun onAcknowledgedMessage(messageId: String) {
                acked.add(messageId)
            }
        })
        val sent = send(GTMessageType.PRIVATE, 0x5EED, byteArrayOf(9))
        await(poll = true) { sent.isNotEmpty() }
        val response = sent.single() as GTResponse
        // The ack listener gets exactly the message id from the send response.
        assertEquals(listOf(response.sendMessageResponseData!!.messageId), acked)
        // The peer is a direct neighbour of the radio, so the ack reports one hop.
        assertEquals(1, response.sendMessageResponseData!!.hopCount)
        assertArrayEquals(byteArrayOf(9), peer.storedMessages().single().payload)
    }

    @Test
    fun statsCountSendsAndReset() {
        // One message is sent first, so the first GET counts one transmitted message.
        val sent = send(GTMessageType.BROADCAST, 0, byteArrayOf(1))
        await { sent.isNotEmpty() }
        val stats = ArrayList<Any>()
        val listener = object : GTStatResponseListener {
            override fun onSuccess(statInfoResponse: StatInfoResponse) {
                stats.add(statInfoResponse)
            }

            override fun onFailure() {
                stats.add("failure")
            }
        }
        manager.commandCenter.sendStatCommand(StatCommadType.GET, listener)
        manager.commandCenter.sendStatCommand(StatCommadType.RESET, listener)
        // GET, RESET and GET are queued back to back and answered in that order.
        manager.commandCenter.sendStatCommand(StatCommadType.GET, listener)
        await { stats.size == 3 }
        // tport_tx_msg is 1 before the reset and 0 after it.
        assertEquals(listOf(1, 0), listOf(stats[0], stats[2]).map { (it as StatInfoResponse).statInfo["tport_tx_msg"] })
        // The reset itself is answered with a StatInfoResponse, not a failure.
        assertTrue(stats[1] is StatInfoResponse)
    }

    @Test
    fun firmwareUpdateRestartsTheRadioOnTheNewVersion() {
        // The image's first three bytes equal the version 4.1.2 passed to the updater, followed by
        // 700 bytes of filler.
        val image = byteArrayOf(4, 1, 2) + ByteArray(700) { it.toByte() }
        val updater = GTFirmwareUpdater(manager, GTFirmwareVersion(4, 1, 2), image, null)
        updater.startFirmwareUpdate()
        // The update involves several commands and a restart, so it needs the polled wait.
        await(poll = true) { updater.firmwareUpdateState == FirmwareUpdateState.UPDATE_SUCCEEDED }
        assertEquals("4.1.2", updater.successfulSystemInfoData!!.firmwareVersion.toString())
        // Releases the updater once its result has been read.
        updater.dispose()
    }

    @Test
    fun nackedSendReachesTheErrorListener() {
        var modeSet: GTResponse? = null
        // With the operation mode OFF, the radio refuses the next send.
        manager.commandCenter.sendSetOperationMode(Properties.GTOperationMode.OFF, { modeSet = it }, null)
        await { modeSet != null }
        val sent = send(GTMessageType.BROADCAST, 0, byteArrayOf(1))
        await { sent.isNotEmpty() }
        // The refused send reaches the error listener with the NACK error code, and the peer
        // stores nothing.
        assertEquals(GTError.nackError().code, (sent.single() as GTError).code)
        assertTrue(peer.storedMessages().isEmpty())
    }

    /** Sends through the command center; the list gets the response or the error. */
    private fun send(type: GTMessageType, destination: Long, data: ByteArray): List<Any> {
        // Returned empty. The response or the error is added later when the main looper runs the
        // callbacks, so callers await it being non-empty.
        val outcome = ArrayList<Any>()
        manager.commandCenter.sendMessage(GTMessageMetaData(type, destination, false, GTMessagePriority.NORMAL), data,
            { outcome.add(it) }, object : GTErrorListener {
                override fun onError(error: GTError) {
                    outcome.add(error)
                }
            })
        return outcome
    }

    /**
     * Runs the main looper and the connection thread until the condition holds; with poll, each
     * round where both are idle moves the clock on by one USB poll interval.
     */
    private fun await(poll: Boolean = false, condition: () -> Boolean) {
        // A real-time limit of ten seconds, because the loop sleeps in real time and also waits on
        // the connection thread.
        val deadline = System.currentTimeMillis() + 10_000
        val main = shadowOf(Looper.getMainLooper())
        val connection = shadowOf(manager.handler.looper)
        var quiet = 0
        // The loop keeps running until both loopers have been idle for two rounds in a row and the
        // condition holds, so late callbacks are not missed.
        while (quiet < 2 || !condition()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < deadline)
            main.idle()
            // Gives the connection thread real time to take and process its work between rounds.
            Thread.sleep(2)
            // The quiet count resets whenever either looper still has work.
            quiet = if (main.isIdle && connection.isIdle) quiet + 1 else 0
            // The clock only moves on when everything is idle and the condition is still unmet.
            // Steps that need no polling therefore do not skip time.
            if (quiet >= 2 && poll && !condition()) main.idleFor(Duration.ofMillis(1500))
        }
    }
}
