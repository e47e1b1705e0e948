package com.taldera.android.sdk

import unnamed.CommandConstants
import unnamed.ErrorConstants
import unnamed.FrameType
import unnamed.LimitConstants
import unnamed.PowerConstants
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * The wire codec behind the functions of the Native* classes and GIDUtils. Frame type and sequence
 * counter are process-wide. Encoders write a frame into the command buffer from offset 0 with
 * absolute puts and return its length, or a negative ErrorConstants code: ERROR_B bad input,
 * ERROR_C no room in the buffer, ERROR_D malformed frame (markers, length or CRC), ERROR_E a reply
 * that does not answer the command. A stand-in device uses [frame], [readFrame] and [responseFrame].
 *
 * Choices of this codec where the repository fixes no detail: the CRC is CRC-16/CCITT-FALSE (poly
 * 0x1021, init 0xFFFF) over command id, sequence number and payload, sent high byte first; the
 * payload of a reply starts with the result byte and the data follows it; multi-byte fields are
 * big-endian; command ids are CommandConstants.OPT_C..OPT_Y in the order of the vals below, and
 * the three commands with no constant get 22, 23 and 31; the RSSI request is GET_PROPERTY with
 * PowerConstants.POWER_D; the received-message TLV types are 0x40 (metadata) and 0x41 (ack) and
 * an alert TLV's type is its bit in available_alert; a stored-message record is the 19-byte
 * transport header as GTMessageData reads it followed by the body; a GID hashes to the CRC of its
 * 8 little-endian bytes.
 */
internal object NativeCodec {
    val ECHO = CommandConstants.OPT_C
    val SET_TOKEN = CommandConstants.OPT_D
    val SET_PROPERTY = CommandConstants.OPT_E
    val GET_PROPERTY = CommandConstants.OPT_F
    val GET_SYS_INFO = CommandConstants.OPT_G
    val SET_GID = CommandConstants.OPT_H
    val RESET_GID = CommandConstants.OPT_I
    val DELETE_GID = CommandConstants.OPT_J
    val FW_INIT = CommandConstants.OPT_K
    val FW_DOWNLOAD = CommandConstants.OPT_L
    val FW_FINALIZE = CommandConstants.OPT_M
    val SEND_MESSAGE = CommandConstants.OPT_N
    val GET_FIRST_STORED_MSG = CommandConstants.OPT_O
    val DELETE_FIRST_STORED_MSG = CommandConstants.OPT_P
    val DELETE_ALL_STORED_MSGS = CommandConstants.OPT_Q
    val GET_NOTIFICATION = CommandConstants.OPT_R
    val GET_DEVICE_ALERT = CommandConstants.OPT_S
    val DO_CHANNEL_SCAN = CommandConstants.OPT_T
    val GET_CHANNEL_SCAN_DATA = CommandConstants.OPT_U
    val IF_TEST = CommandConstants.OPT_V
    val GET_STAT = CommandConstants.OPT_W
    val GET_FAULT_INFO = CommandConstants.OPT_X
    val GET_DDI = CommandConstants.OPT_Y
    const val STORE_EMERGENCY_MSG: Byte = 22
    const val SEND_MORSE: Byte = 23
    const val BER_TEST: Byte = 31
    val PROP_RSSI = PowerConstants.POWER_D

    const val RX_METADATA_TLV_TYPE = 0x40
    const val RX_ACK_TLV_TYPE = 0x41
    const val TRANSPORT_HEADER_SIZE = 19
    const val RESULT_INVALID_DATA = 0xFF

    val OK = ErrorConstants.ERROR_A.toInt()
    val BAD_INPUT = ErrorConstants.ERROR_B.toInt()
    val NO_ROOM = ErrorConstants.ERROR_C.toInt()
    val BAD_FRAME = ErrorConstants.ERROR_D.toInt()
    val NOT_THIS_COMMAND = ErrorConstants.ERROR_E.toInt()

    private const val USB_MARKER = LimitConstants.LIMIT_A
    private const val DLE = LimitConstants.LIMIT_B
    private const val STX = LimitConstants.LIMIT_C
    private const val ETX = LimitConstants.LIMIT_D

    class Frame(val command: Byte, val sequence: Int, val payload: ByteArray)

    @Volatile
    var frameType = FrameType.GT_FRAME_TYPE_UNKNOWN
        private set
    private var sequence = 0

    fun register(buffer: ByteBuffer, length: Int) {
        require(buffer.isDirect && length in 0..buffer.capacity()) { "Buffer of $length bytes not usable" }
    }

    fun setFrameType(type: FrameType): Int {
        frameType = type
        return OK
    }

    @Synchronized
    private fun nextSequence(): Int = sequence.also { sequence = (it + 1) and 0xFF }

    fun crc16(data: ByteArray, from: Int = 0, to: Int = data.size): Int {
        var crc = 0xFFFF
        for (i in from until to) {
            crc = crc xor ((data[i].toInt() and 0xFF) shl 8)
            repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
            crc = crc and 0xFFFF
        }
        return crc
    }

    /** Big-endian fields of a payload. */
    fun fields(size: Int, fill: ByteBuffer.() -> Unit): ByteArray = ByteBuffer.allocate(size).apply(fill).array()

    /** length bytes of buffer from offset 0, or null when they do not fit. */
    fun staged(buffer: ByteBuffer, length: Int): ByteArray? =
        if (length < 0 || length > buffer.capacity()) null else ByteArray(length) { buffer.get(it) }

    /** A whole frame of the given type, DLE-stuffed on BLE. */
    fun frame(type: FrameType, command: Byte, sequence: Int, payload: ByteArray): ByteArray {
        val body = byteArrayOf(command, sequence.toByte()) + payload
        val crc = crc16(body)
        val checked = body + byteArrayOf((crc shr 8).toByte(), crc.toByte())
        val out = ByteArrayOutputStream()
        if (type == FrameType.GT_FRAME_TYPE_USB) {
            out.write(byteArrayOf(USB_MARKER, (checked.size shr 8).toByte(), checked.size.toByte()))
            out.write(checked)
        } else {
            out.write(byteArrayOf(DLE, STX))
            for (b in checked) {
                out.write(b.toInt())
                if (b == DLE) out.write(b.toInt())
            }
            out.write(byteArrayOf(DLE, ETX))
        }
        return out.toByteArray()
    }

    /** The reply a device sends to [command]: same id and sequence, result byte, then data. */
    fun responseFrame(type: FrameType, command: Frame, result: Int, data: ByteArray = ByteArray(0)): ByteArray =
        frame(type, command.command, command.sequence, byteArrayOf(result.toByte()) + data)

    /** Writes a frame of the current type with the next sequence number into out. */
    fun writeFrame(out: ByteBuffer, command: Byte, payload: ByteArray? = ByteArray(0)): Int {
        val type = frameType
        if (payload == null || (type != FrameType.GT_FRAME_TYPE_BLE && type != FrameType.GT_FRAME_TYPE_USB)) {
            return BAD_INPUT
        }
        val frame = frame(type, command, nextSequence(), payload)
        if (frame.size > out.capacity()) return NO_ROOM
        frame.forEachIndexed { i, b -> out.put(i, b) }
        return frame.size
    }

    /**
     * Drops the DLE stuffing of a BLE frame, keeping both markers and ending at the first unescaped
     * DLE ETX. Null when the bytes are no such frame.
     */
    fun removeDle(wire: ByteArray): ByteArray? {
        if (wire.size < 4 || wire[0] != DLE || wire[1] != STX) return null
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(DLE, STX))
        var i = 2
        while (i < wire.size - 1) {
            if (wire[i] == DLE) {
                if (wire[i + 1] == ETX) {
                    out.write(byteArrayOf(DLE, ETX))
                    return out.toByteArray()
                }
                if (wire[i + 1] != DLE) return null
                i++
            }
            out.write(wire[i++].toInt())
        }
        return null
    }

    /** Reads a frame as it comes off the wire. Null when markers, length or CRC are wrong. */
    fun readFrame(type: FrameType, wire: ByteArray): Frame? =
        if (type == FrameType.GT_FRAME_TYPE_USB) readClean(type, wire) else removeDle(wire)?.let { readClean(type, it) }

    private fun headerSize(type: FrameType) = if (type == FrameType.GT_FRAME_TYPE_USB) 5 else 4

    private fun readClean(type: FrameType, f: ByteArray): Frame? {
        val header = headerSize(type)
        val end = if (type == FrameType.GT_FRAME_TYPE_USB) f.size - 2 else f.size - 4
        if (end < header) return null
        if (type == FrameType.GT_FRAME_TYPE_USB) {
            val length = ((f[1].toInt() and 0xFF) shl 8) or (f[2].toInt() and 0xFF)
            if (f[0] != USB_MARKER || length != f.size - 3) return null
        } else if (f[0] != DLE || f[1] != STX || f[f.size - 2] != DLE || f[f.size - 1] != ETX) {
            return null
        }
        val crc = ((f[end].toInt() and 0xFF) shl 8) or (f[end + 1].toInt() and 0xFF)
        if (crc != crc16(f, header - 2, end)) return null
        return Frame(f[header - 2], f[header - 1].toInt() and 0xFF, f.copyOfRange(header, end))
    }

    /**
     * Checks the un-stuffed reply in response against the command frame in command. Writes the
     * data index at results[0..1] and the result code at results[2..3] (native order) and returns
     * the data size, or a negative code with the result INVALID_DATA.
     */
    fun checkResponse(command: ByteBuffer, response: ByteBuffer, responseSize: Int, results: ByteBuffer): Int {
        results.putShort(0, 0)
        results.putShort(2, RESULT_INVALID_DATA.toShort())
        val type = frameType
        val reply = staged(response, responseSize)?.let { readClean(type, it) } ?: return BAD_FRAME
        val header = headerSize(type)
        if (reply.command != command.get(header - 2) || reply.sequence != (command.get(header - 1).toInt() and 0xFF)) {
            return NOT_THIS_COMMAND
        }
        if (reply.payload.isEmpty()) return BAD_FRAME
        results.putShort(0, (header + 1).toShort())
        results.putShort(2, (reply.payload[0].toInt() and 0xFF).toShort())
        return reply.payload.size - 1
    }
}
