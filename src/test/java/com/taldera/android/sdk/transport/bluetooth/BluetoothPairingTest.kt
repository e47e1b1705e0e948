/*
 * Pairs a GTConnectionManager with radios advertised through BleRadioFace on a shared StandInMesh.
 * Listeners collect the connection states, notifications and incoming message texts in order. run
 * advances Robolectric's clock in small steps and settles both the connection looper and the main
 * looper. This lets scanning, connecting and command timing proceed as fake time passes. The
 * pairing scenario runs once for PRO and once for MESH, and a further test removes the connected
 * radio.
 */
package com.taldera.android.sdk.transport.bluetooth

import android.bluetooth.BluetoothManager
import android.os.Looper
import android.os.SystemClock
import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.session.messages.GTMessageMetaData
import com.taldera.android.sdk.session.messages.GTMessageType
import com.taldera.android.sdk.transport.GTConnectionError
import com.taldera.android.sdk.transport.GTConnectionManager
import com.taldera.android.sdk.transport.GTConnectionNotification
import com.taldera.android.sdk.transport.GTConnectionState
import com.taldera.android.sdk.transport.GTDeviceType
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTMessageData
import com.taldera.android.sdk.transport.responses.GTSystemInfoResponseListener
import com.taldera.android.sdk.transport.responses.SystemInfoResponseData
import com.taldera.stubs.radio.BleRadioFace
import com.taldera.stubs.radio.StandInMesh
import com.taldera.stubs.radio.StandInRadio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Pairing over Bluetooth LE with stand-in radios: scan for the strongest radio of the asked type,
 * connect, negotiate the MTU, token and echo to CONNECTED, then system info and messages over the
 * mesh; a radio that goes away is reported lost.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothPairingTest {

    /**
     * All radios share this one mesh, so a message sent by one radio is stored by the others.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val mesh = StandInMesh()
    private lateinit var manager: GTConnectionManager
    /**
     * Receives both errors and state updates, so the asserted sequences include error states too.
     */
    private val states = mutableListOf<GTConnectionState>()
    private val notifications = mutableListOf<GTConnectionNotification>()
    private val incoming = mutableListOf<String>()

    @Before
    fun setUp() {
        // The shadow Bluetooth adapter is switched on before the manager is created or any scan
        // starts.
        TaldeRa.initialize(app, "5EC0DE", "")
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        manager = GTConnectionManager()
        manager.addGTConnectionListener(object : GTConnectionManager.GTConnectionListener {
            override fun onConnectionError(connectionState: GTConnectionState, error: GTConnectionError) {
                states.add(connectionState)
            }
            override fun onConnectionStateUpdated(connectionState: GTConnectionState) {
                states.add(connectionState)
            }
        })
        manager.addGTNotificationListener(object : GTConnectionManager.GTConnectionNotificationListener {
            override fun onConnectionNotification(connectionNotification: GTConnectionNotification) {
                notifications.add(connectionNotification)
            }
        })
        manager.addGTIncomingMessageListener(object : GTConnectionManager.GTIncomingMessageListener {
            override fun onIncomingMessage(messageData: GTMessageData) {
                incoming.add(String(messageData.data))
            }
        })
    }

    @Test
    fun proPairsWithTheStrongestProRadioAndTalksOverTheMesh() {
        pairsWithTheStrongestAndTalks(GTDeviceType.PRO, isMesh = false)
    }

    @Test
    fun meshPairsWithTheStrongestMeshRadioAndTalksOverTheMesh() {
        pairsWithTheStrongestAndTalks(GTDeviceType.MESH, isMesh = true)
    }

    private fun pairsWithTheStrongestAndTalks(type: GTDeviceType, isMesh: Boolean) {
        // Four radios are advertised. The -30 dBm radio is the other model, and the -5 dBm one is
        // nearer than any other. The asserts expect the connection to go to the -52 dBm radio of
        // the asked type, so neither the wrong model nor the nearest radio is chosen.
        val weaker = BleRadioFace.advertise(app, StandInRadio(mesh, isMeshModel = isMesh), -78)
        val strongest = BleRadioFace.advertise(app, StandInRadio(mesh, isMeshModel = isMesh), -52)
        BleRadioFace.advertise(app, StandInRadio(mesh, isMeshModel = !isMesh), -30)
        val tooClose = BleRadioFace.advertise(app, StandInRadio(mesh, isMeshModel = isMesh), -5)

        manager.scanAndConnect(type, null)
        // 4000 ms of fake time covers scanning, connecting, MTU negotiation, token and echo.
        run(4000)

        assertEquals(listOf(GTConnectionState.SCANNING, GTConnectionState.CONNECTING, GTConnectionState.CONNECTED), states)
        assertEquals(listOf(GTConnectionNotification.DEVICE_READY, GTConnectionNotification.CONNECTION_ESTABLISHED), notifications)
        assertEquals(strongest.device.address, manager.lastConnectedDeviceAddress)
        // The radio reports the MTU it agreed to, and 247 is expected.
        assertEquals(247, strongest.mtu)
        // Nothing was written to the rejected radios of the right type.
        assertTrue(weaker.packets.isEmpty() && tooClose.packets.isEmpty())

        var info: SystemInfoResponseData? = null
        manager.commandCenter.sendGetSystemInfoCommand(object : GTSystemInfoResponseListener {
            override fun onResponse(systemInfoResponseData: SystemInfoResponseData) {
                info = systemInfoResponseData
            }
            override fun onError(error: GTError) {}
        })
        run(500)
        // The serial reported by system info is that of the connected radio.
        assertEquals(strongest.radio.serial, info!!.getSerialNumber())

        // a frame longer than the negotiated packet goes out in two, the first a full 244 bytes
        val text = "position report ".repeat(15)
        manager.commandCenter.sendMessage(GTMessageMetaData(GTMessageType.BROADCAST), text.toByteArray(), null, null)
        run(500)
        // The weaker radio stores the message it received over the mesh, with the whole text
        // intact.
        assertEquals(text, String(weaker.radio.storedMessages().single().payload))
        assertEquals(244, strongest.packets.takeLast(2).first().size)

        // The weaker radio's broadcast reaches the connected radio over the mesh, and the manager
        // pulls it from that radio's store.
        weaker.radio.send(GTMessageType.BROADCAST, 0, "copy that".toByteArray())
        run(1000)
        assertEquals(listOf("copy that"), incoming)
        // After the pull, the connected radio holds no stored message.
        assertTrue(strongest.radio.storedMessages().isEmpty())
        // the pull ends once the radio has nothing stored
        val written = strongest.packets.size
        run(1000)
        // No further packets are written in the extra second, so the manager does not keep polling
        // an empty store.
        assertEquals(written, strongest.packets.size)
    }

    @Test
    fun aRadioThatGoesAwayIsReportedLost() {
        // A single PRO radio, so the scan has only one candidate.
        val radio = BleRadioFace.advertise(app, StandInRadio(mesh), -60)
        manager.scanAndConnect(GTDeviceType.PRO, null)
        run(4000)
        assertEquals(GTConnectionState.CONNECTED, manager.connectionState)

        radio.goAway()
        // The echo gives the manager a write that the vanished radio cannot answer.
        manager.commandCenter.sendEchoCommand(null, null)
        run(100)
        assertEquals(GTConnectionNotification.CONNECTION_LOST, notifications.last())

        run(6000)
        // After the loss, the manager reports DISCONNECTED and then starts SCANNING again.
        assertEquals(listOf(GTConnectionState.DISCONNECTED, GTConnectionState.SCANNING), states.takeLast(2))
    }

    /** Lets ms of fake time pass, running the connection thread and the main thread as they come due. */
    private fun run(ms: Long) {
        // Uses SystemClock, which Robolectric controls, so no real waiting takes place.
        val end = SystemClock.uptimeMillis() + ms
        while (true) {
            settle()
            val left = end - SystemClock.uptimeMillis()
            if (left <= 0) return
            // Steps of at most 50 ms make delayed tasks run close to their due time, not all at
            // once after one big jump.
            ShadowSystemClock.advanceBy(Duration.ofMillis(minOf(left, 50)))
        }
    }

    private fun settle() {
        val connection = shadowOf(manager.handler.looper)
        val main = shadowOf(Looper.getMainLooper())
        // Work on one looper can post work to the other, so both are idled repeatedly. The loop
        // stops early once both are idle, and gives up after 100 rounds.
        repeat(100) {
            connection.idle()
            main.idle()
            if (connection.isIdle && main.isIdle) return
        }
    }
}
