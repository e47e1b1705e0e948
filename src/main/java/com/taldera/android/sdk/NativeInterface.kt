/*
 * Owns the direct, native-ordered byte buffers shared with NativeCodec and hands them to the
 * helper objects that build and parse frames. Construction reads the alert buffer sizes, and
 * initialize must run before anything else touches a buffer: it allocates every buffer, registers
 * each with the codec, and creates messages, properties, commands and deviceAlerts around those
 * same buffers. Because the helpers share commandBuffer and u8Buffer, each call overwrites
 * whatever the previous one staged. checkCommandAndResponse copies a command and its response in,
 * lets the codec check them, and reads the transaction id and result back from u16Buffer.
 */
package com.taldera.android.sdk

import com.taldera.android.sdk.transport.CommandMode
import com.taldera.android.sdk.transport.GTCheckCommand
import com.taldera.android.sdk.utils.ByteUtils
import com.taldera.sdk.GtCommandStrVal
import unnamed.FrameType
import java.nio.ByteBuffer
import java.nio.ByteOrder

class NativeInterface {

    internal lateinit var commandBuffer: ByteBuffer
    internal lateinit var responseBuffer: ByteBuffer
    private lateinit var u64Buffer: ByteBuffer
    private lateinit var u32Buffer: ByteBuffer
    private lateinit var u16Buffer: ByteBuffer
    private lateinit var u8Buffer: ByteBuffer
    private lateinit var u8JammedChnlBuffer: ByteBuffer
    private lateinit var u8DropMsgBuffer: ByteBuffer
    private lateinit var u8AntennaQualityBuffer: ByteBuffer
    private lateinit var u8AlertResultBuffer: ByteBuffer
    /**
     * These sizes are computed at construction, before initialize, from the entry named "v". If no
     * such entry exists the size is -1, and allocateDirect in initialize throws
     * IllegalArgumentException.
     */
    private val JAMMED_BUFFER_SIZE = getValue("v", GtCommandStrVal.populateGtAlertJammedChannelTlvT())
    private val DROPMSG_BUFFER_SIZE = getValue("v", GtCommandStrVal.populateGtAlertDropMsgTlvT())
    private val ANT_BUFFER_SIZE = getValue("v", GtCommandStrVal.populateGtAlertAntennaQualityTlvT())
    private val ALERT_RESULT_BUFFER_SIZE = 5

    companion object {
        /**
         * These are byte capacities. Because put never grows a buffer, checkCommandAndResponse
         * throws BufferOverflowException for a command or response longer than 512 bytes.
         */
        private const val RESPONSE_BUFFER_SIZE = 512
        private const val COMMAND_BUFFER_SIZE = 512
        private const val U64_BUFFER_SIZE = 4098
        private const val U32_BUFFER_SIZE = 4098
        private const val U16_BUFFER_SIZE = 1028
        private const val U8_BUFFER_SIZE = 1028
    }

    internal lateinit var messages: NativeMessages
    internal lateinit var properties: NativeProperties
    internal lateinit var commands: NativeCommands
    internal lateinit var deviceAlerts: NativeDeviceAlerts

    /**
     * Stays uninitialized until setCommandMode receives BLUETOOTH or USB; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var commandMode: CommandMode

    internal fun getNativeInterfaceName(): String {
        return getString()
    }

    internal fun initialize() {
        // Each buffer is direct, which register requires, and in native byte order, so multi-byte
        // puts and gets here agree with the codec.
        commandBuffer = ByteBuffer.allocateDirect(COMMAND_BUFFER_SIZE)
        commandBuffer.order(ByteOrder.nativeOrder())
        commandBuffer.rewind()
        nativeSetCommandBuffer(commandBuffer, COMMAND_BUFFER_SIZE)

        responseBuffer = ByteBuffer.allocateDirect(RESPONSE_BUFFER_SIZE)
        responseBuffer.order(ByteOrder.nativeOrder())
        responseBuffer.rewind()
        nativeSetResponseBuffer(responseBuffer, RESPONSE_BUFFER_SIZE)

        u64Buffer = ByteBuffer.allocateDirect(U64_BUFFER_SIZE)
        u64Buffer.order(ByteOrder.nativeOrder())
        u64Buffer.rewind()
        nativeSetU64Buffer(u64Buffer, U64_BUFFER_SIZE)

        u32Buffer = ByteBuffer.allocateDirect(U32_BUFFER_SIZE)
        u32Buffer.order(ByteOrder.nativeOrder())
        u32Buffer.rewind()
        nativeSetU32Buffer(u32Buffer, U32_BUFFER_SIZE)

        u16Buffer = ByteBuffer.allocateDirect(U16_BUFFER_SIZE)
        u16Buffer.order(ByteOrder.nativeOrder())
        u16Buffer.rewind()
        nativeSetU16Buffer(u16Buffer, U16_BUFFER_SIZE)

        u8Buffer = ByteBuffer.allocateDirect(U8_BUFFER_SIZE)
        u8Buffer.order(ByteOrder.nativeOrder())
        u8Buffer.rewind()
        nativeSetU8Buffer(u8Buffer, U8_BUFFER_SIZE)

        u8JammedChnlBuffer = allocateNew(JAMMED_BUFFER_SIZE)
        u8DropMsgBuffer = allocateNew(DROPMSG_BUFFER_SIZE)
        u8AntennaQualityBuffer = allocateNew(ANT_BUFFER_SIZE)
        u8AlertResultBuffer = allocateNew(ALERT_RESULT_BUFFER_SIZE)

        // Arguments go in the order antenna quality, jammed channel, dropped message, alert
        // result, matching the parameter order of nativeSetU8AlertBuffers.
        nativeSetU8AlertBuffers(
            u8AntennaQualityBuffer,
            ANT_BUFFER_SIZE,
            u8JammedChnlBuffer,
            JAMMED_BUFFER_SIZE,
            u8DropMsgBuffer,
            DROPMSG_BUFFER_SIZE,
            u8AlertResultBuffer,
            ALERT_RESULT_BUFFER_SIZE
        )

        // The helpers are built last, after registration, and receive the same buffer objects, so
        // the data they stage is what the codec reads.
        messages = NativeMessages(commandBuffer, u8Buffer, u32Buffer, u64Buffer)
        properties = NativeProperties(commandBuffer, u8Buffer, u32Buffer)
        commands = NativeCommands(commandBuffer, u8Buffer)
        deviceAlerts = NativeDeviceAlerts(u8Buffer, u8AlertResultBuffer, u8JammedChnlBuffer, u8DropMsgBuffer, u8AntennaQualityBuffer)
    }

    internal fun allocateNew(byteBufferSize: Int): ByteBuffer {
        val byteBuffer: ByteBuffer = ByteBuffer.allocateDirect(byteBufferSize)
        byteBuffer.order(ByteOrder.nativeOrder())
        byteBuffer.rewind()
        return byteBuffer
    }

    internal fun setCommandMode(commandMode: CommandMode) {
        // The codec's frame type is set before the mode is recorded. Any other mode changes
        // neither, and the codec's return value is ignored.
        when (commandMode) {
            CommandMode.BLUETOOTH -> {
                nativeSetFrameTypeBle()
                this.commandMode = CommandMode.BLUETOOTH
            }
            CommandMode.USB -> {
                nativeSetFrameTypeUsb()
                this.commandMode = CommandMode.USB
            }
            else -> {
            }
        }
    }

    // Returns the value of the last entry whose name matches the key, or -1 if none does.
    private fun getValue(key: String, values: List<Pair<String, Int>>): Int {
        // For [("v", 8), ("x", 3), ("v", 12)] the loop ends with 12.
        var value = -1
        for (entry in values) {
            if (entry.first == key) {
                value = entry.second
            }
        }
        return value
    }

    /**
     * The name comes from the runtime class of the NativeCodec reference, not from this class.
     */
    private fun getString(): String = NativeCodec.javaClass.simpleName

    // The codec reads and writes each buffer through the object holding it, so registering one
    // only checks that it is direct and as large as claimed.
    fun nativeSetCommandBuffer(buffer: ByteBuffer, length: Int) = NativeCodec.register(buffer, length)

    fun nativeSetFrameTypeBle(): Int = NativeCodec.setFrameType(FrameType.GT_FRAME_TYPE_BLE)

    fun nativeSetFrameTypeUsb(): Int = NativeCodec.setFrameType(FrameType.GT_FRAME_TYPE_USB)

    fun nativeSetResponseBuffer(buffer: ByteBuffer, length: Int) = NativeCodec.register(buffer, length)

    /**
     * The codec gets the staged command and response, the response length passed in as buffer, and
     * u16Buffer to write its results into.
     */
    fun nativeCheckCommandResponse(buffer: Int): Int = NativeCodec.checkResponse(commandBuffer, responseBuffer, buffer, u16Buffer)

    fun nativeSetU64Buffer(buffer: ByteBuffer, length: Int) = NativeCodec.register(buffer, length)

    fun nativeSetU32Buffer(buffer: ByteBuffer, length: Int) = NativeCodec.register(buffer, length)

    fun nativeSetU16Buffer(buffer: ByteBuffer, length: Int) = NativeCodec.register(buffer, length)

    fun nativeSetU8Buffer(buffer: ByteBuffer, length: Int) = NativeCodec.register(buffer, length)

    fun nativeSetU8AlertBuffers(
        buffer: ByteBuffer,
        length: Int,
        jammedChannel: ByteBuffer,
        jammedChnlBufferSize: Int,
        droppedMsg: ByteBuffer,
        dropMsgBufferSize: Int,
        alertReson: ByteBuffer,
        alertReasonSize: Int
    ) {
        NativeCodec.register(buffer, length)
        NativeCodec.register(jammedChannel, jammedChnlBufferSize)
        NativeCodec.register(droppedMsg, dropMsgBufferSize)
        NativeCodec.register(alertReson, alertReasonSize)
    }

    internal fun checkCommandAndResponse(command: ByteArray, response: ByteArray): GTCheckCommand {
        // clear then put leaves the position at the end of the copied bytes; rewind returns it to
        // 0, the state in which every buffer is handed over.
        commandBuffer.clear()
        commandBuffer.put(command)
        commandBuffer.rewind()

        responseBuffer.clear()
        responseBuffer.put(response)
        responseBuffer.rewind()

        // clear only resets position and limit, so any bytes the codec does not overwrite keep
        // their values from the previous check.
        u16Buffer.clear()
        u16Buffer.rewind()

        val errorCheck = nativeCheckCommandResponse(response.size)

        // transactionId is the single signed byte at offset 0. result is the byte at offset 2
        // masked into 0..255, so a stored -16 becomes 240.
        val transactionId = u16Buffer.get(0)
        val result = ByteUtils.toUnsigned(u16Buffer.get(2)).toInt() and 0xff

        return GTCheckCommand(errorCheck, transactionId, result)
    }

}
