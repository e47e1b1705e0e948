/*
 * Drives GTCommandCenter on the Robolectric main looper, with a listener that records each command
 * handed to writeCommand. Tests send commands, run the looper with idle, and feed back positive
 * replies through answer. Each reply is parsed from the command's own USB frame and given to
 * dispatchResponse. This lets the tests observe which command is released next, and when. Timeouts
 * are exercised by moving the main looper's clock with idleFor around
 * GTCommand.DEFAULT_COMMAND_TIMEOUT.
 */
package com.taldera.android.sdk.session

import android.os.Handler
import android.os.Looper
import com.taldera.android.sdk.NativeCodec
import com.taldera.android.sdk.NativeInterface
import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.logs.bdi.FaultInfoResponse
import com.taldera.android.sdk.logs.ddi.DdiResponse
import com.taldera.android.sdk.logs.stat.StatCommadType
import com.taldera.android.sdk.session.GTCommandType.DO_CHANNEL_SCAN
import com.taldera.android.sdk.session.GTCommandType.ECHO
import com.taldera.android.sdk.session.GTCommandType.GET_NOTIFICATION
import com.taldera.android.sdk.session.GTCommandType.GET_STAT
import com.taldera.android.sdk.session.GTCommandType.SET_GID
import com.taldera.android.sdk.session.messages.GTMessageType
import com.taldera.android.sdk.transport.CommandMode
import com.taldera.android.sdk.transport.responses.DeviceAlertData
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener
import com.taldera.android.sdk.transport.responses.GTMessageData
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode
import com.taldera.android.sdk.transport.responses.RssiChannelScanListener
import com.taldera.android.sdk.transport.responses.RssiScanResult
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.FrameType
import java.time.Duration

/**
 * The command queue of the command center: one command on the wire at a time, the next one (by
 * priority) written only once the device answered the current one or it timed out.
 */
@RunWith(RobolectricTestRunner::class)
class GTCommandQueueTest {

    /**
     * Every command the center writes, in write order. types() reads this list, and answer usually
     * targets its last entry, which is the command currently on the wire.
     */
    private val written = mutableListOf<GTCommand>()
    private lateinit var center: GTCommandCenter

    @Before
    fun setUp() {
        TaldeRa.initialize(RuntimeEnvironment.getApplication(), "00", "")
        val nativeInterface = NativeInterface()
        nativeInterface.initialize()
        nativeInterface.setCommandMode(CommandMode.USB)
        // The center posts its work to the main looper, so nothing is written or delivered until
        // the test idles that looper.
        center = GTCommandCenter(nativeInterface, Handler(Looper.getMainLooper()), object : GTCommandCenter.CommandCenterListener {
            override fun writeCommand(command: GTCommand) {
                written.add(command)
            }
            override fun onIncomingMessageData(messageData: GTMessageData) {}
            override fun onMessageAcknowledged(messageId: String) {}
            override fun onDeviceChargingStateChanged(isDeviceCharging: Boolean) {}
            override fun onDeviceAlertAvailable(deviceAlertData: DeviceAlertData) {}
            override fun onFaultInfoAvailable(faultInfoResponse: FaultInfoResponse) {}
            override fun onDetailDebugInfoAvailable(ddiResponse: DdiResponse) {}
        })
    }

    @Test
    fun commandsGoOutOneAtATimeByPriorityEachAfterTheAnswerToTheLast() {
        val answers = mutableListOf<GTResponseCode>()
        // The first echo is written alone. The other commands below are queued while it is still
        // awaiting its answer.
        center.sendEchoCommand({ answers.add(it.responseCode) }, null)
        idle()
        center.sendGetNotificationCommand({}, object : GTErrorListener {})
        center.sendStatCommand(StatCommadType.GET, null)
        center.sendDoChannelScanCommand(RssiScanResult.ScanBand.values()[0], RssiScanResult.ScanWidth.values()[0], null, object : GTErrorListener {})
        center.sendSetGidCommand(1234L, GTMessageType.PRIVATE, null, null)
        center.sendEchoCommand(null, null)
        idle()
        // Until the echo is answered, none of the five queued commands reach the wire.
        assertEquals(listOf(ECHO), types())

        // an answer carrying another command's sequence number is not the answer
        answer(center.commandBuilder.buildEchoCommand(null, null))
        assertEquals(listOf(ECHO), types())
        assertEquals(emptyList<GTResponseCode>(), answers)

        // The real answer to the first echo delivers POSITIVE to its listener and releases the
        // next command.
        answer(written.last())
        assertEquals(listOf(GTResponseCode.POSITIVE), answers)
        // SET_GID was queued fourth but goes out first, ahead of the earlier GET_NOTIFICATION,
        // STAT and channel-scan commands.
        assertEquals(listOf(ECHO, SET_GID), types())
        answer(written.last())
        answer(written.last())
        answer(written.last())
        answer(written.last())
        // After SET_GID, the second echo goes out, then the channel scan, the stat request, and
        // finally GET_NOTIFICATION, each one only after the previous one was answered.
        assertEquals(listOf(ECHO, SET_GID, ECHO, DO_CHANNEL_SCAN, GET_STAT, GET_NOTIFICATION), types())
    }

    @Test
    fun anUnansweredCommandTimesOutAndTheNextOneIsWritten() {
        val errors = mutableListOf<Int>()
        center.sendEchoCommand(null, object : GTErrorListener {
            override fun onError(error: GTError) {
                errors.add(error.code)
            }
        })
        center.sendStatCommand(StatCommadType.GET, null)
        idle()
        // One millisecond before the timeout, the echo is still the only command written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GTCommand.DEFAULT_COMMAND_TIMEOUT - 1))
        assertEquals(listOf(ECHO), types())

        // At exactly DEFAULT_COMMAND_TIMEOUT the echo's error listener gets
        // COMMAND_TIME_OUT_ERROR_CODE, and the queued stat command is written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf(GTError.COMMAND_TIME_OUT_ERROR_CODE), errors)
        assertEquals(listOf(ECHO, GET_STAT), types())

        // an unanswered scan-data request reaches its scan listener
        center.sendGetChannelScanDataCommand(object : RssiChannelScanListener {
            override fun onRssiResultRetrieved(rssiScanResult: RssiScanResult) {}
            override fun onRetrievalFailure(response: GTResponse) {}
            override fun onError(error: GTError) {
                errors.add(error.code)
            }
        })
        // Answering GET_STAT releases the scan-data request. The scan request is then left
        // unanswered for a full timeout.
        answer(written.last())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GTCommand.DEFAULT_COMMAND_TIMEOUT))
        // The second timeout code came through the RssiChannelScanListener's onError, because no
        // separate error listener was given.
        assertEquals(listOf(GTError.COMMAND_TIME_OUT_ERROR_CODE, GTError.COMMAND_TIME_OUT_ERROR_CODE), errors)
    }

    private fun types() = written.map { it.commandType }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The device's positive answer to the command, fed in as the USB transport does. */
    private fun answer(command: GTCommand) {
        // Parses the command's own frame, so the reply carries its sequence number and command id.
        // Result 0 makes it a positive answer.
        val frame = NativeCodec.readFrame(FrameType.GT_FRAME_TYPE_USB, command.payload)!!
        center.dispatchResponse(NativeCodec.responseFrame(FrameType.GT_FRAME_TYPE_USB, frame, 0), CommandMode.USB)
        // Runs the listener callbacks and the next write, which the center posts to the main
        // looper.
        idle()
    }
}
