package com.taldera.android.sdk.transport.packets

import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.transport.CommandMode
import com.taldera.android.sdk.utils.ByteUtils
import com.taldera.android.sdk.utils.EndianUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Arrays

/**
 * Class that takes in chunks and deciphers when a complete message is ready to be sent back to the listener.
 *
 * @constructor commandMode - the command mode or transport that we are currently in. (Bluetooth or USB)
 *
 * @property commandMode
 * @property listener - Listener that is told when a message has been fully processed and is ready to be returned.
 */
internal class ChunkProcessor(private val commandMode: CommandMode, private val listener: ChunkProcessorListener) {
    /**
     * The growing list of chunks that we are using to make up a complete message.
     */
    private val currentChunksProcessing = ArrayList<ByteArray>()

    /**
     * Interface for notifying the listener that we have received a complete message from the device.
     */
    interface ChunkProcessorListener {

        /**
         * Notifies the listener that we are fully done reading a message.
         *
         * @param responseData The data that we have received from the device.
         * @param commandMode  The command mode that we are using (Bluetooth or USB).
         */
        fun onResponseReady(responseData: ByteArray, commandMode: CommandMode)
    }

    /**
     * Registers a new chunk with the list of chunks we are using to assemble a complete message.
     *
     *
     * If the message does not start with the correct chars for the command mode we are using, we clear the list. This can
     * be done in any of the read callbacks because we clear the [.currentChunksProcessing] list once a complete message
     * is formed, so each subsequent chunk has the previous message chars as well as relevant information.
     *
     *
     * Once we have received all of the necessary chunks to form a complete message, we tell the mListener that we are
     * ready to send back a response.
     *
     * @param chunk The chunk of data to process.
     */
    internal fun registerIncomingReadChunk(chunk: ByteArray) {
        // Chunks and clear() may arrive on different threads. Both lock the same list, so a clear
        // never lands in the middle of an assembly.
        synchronized(currentChunksProcessing) {
            currentChunksProcessing.add(chunk)

            // The whole buffer is checked, not just the new chunk, so a stray chunk arriving
            // between messages is dropped. A buffer too short to hold the start marker is also
            // dropped.
            if (!messageHasInitialChunk()) {
                Logger.d("NO INITIAL CHUNK. CLEARING $commandMode CHUNK PROCESSOR")
                currentChunksProcessing.clear()
            } else if (messageHasFinalChunk()) {
                // Every check rebuilds the full message from all chunks, so the cost grows with
                // the number of chunks held.
                val fullResponse = concatenateChunks(currentChunksProcessing)

                // Reset the chunk processor
                currentChunksProcessing.clear()

                // The buffer is already empty here, so a chunk registered from inside the listener
                // starts a new message. The listener runs while the lock is held.
                listener.onResponseReady(fullResponse, commandMode)
            }
        }
    }

    /**
     * Simply clears out the [.currentChunksProcessing] list. This is helpful specifically when we are
     * dropping the connection and need to clear out the remaining items.
     */
    internal fun clear() {
        synchronized(currentChunksProcessing) {
            Logger.d("CLEARING $commandMode CHUNK PROCESSOR")
            currentChunksProcessing.clear()
        }
    }

    /**
     * Checks to see if the [.currentChunksProcessing] array has received the final chunks for a complete message.
     *
     * @return True if it contains the final chunk, false if it does not contain the final chunk.
     */
    private fun messageHasFinalChunk(): Boolean {
        return if (commandMode == CommandMode.USB) {
            usbMessageHasFinalChunk()
        } else {
            bluetoothMessageHasFinalChunk()
        }
    }

    /**
     * Checks to see if a USB message has a final chunk by checking to see if the number of bytes we have received
     * matches the number of bytes that the initial chunk have said is to be received.
     *
     * @return True if we have received all of the bytes we need to form a complete message, false otherwise.
     */
    private fun usbMessageHasFinalChunk(): Boolean {
        val completeResponse = concatenateChunks(currentChunksProcessing)

        // At least the marker byte and the two length bytes must be present before the length can
        // be read.
        if (completeResponse.size < USB_DATA_START_INDEX) {
            return false
        }

        val lengthData = Arrays.copyOfRange(completeResponse, USB_LENGTH_DATA_START_INDEX, USB_LENGTH_DATA_END_INDEX)
        val actualData = Arrays.copyOfRange(completeResponse, USB_DATA_START_INDEX, completeResponse.size)
        val length = EndianUtils.bytesToInteger(lengthData)

        // The length counts only the bytes after the header. For example, 7E, then a length field
        // decoding to 5, then 5 data bytes (8 in total) is complete. Surplus bytes beyond the
        // declared length also complete the message, so the buffer is still cleared.
        return actualData.size >= length
    }

    /**
     * Loops through the [.currentChunksProcessing] ArrayList, one byte at a time to see if the last two bytes received
     * are the combination of DLE (10) and ETX (03). This will let us know that a bluetooth message is complete. However,
     * if we get DLE twice in a row, we are clearing it out.
     *
     * @return True if the message has a final chunk, false otherwise
     */
    private fun bluetoothMessageHasFinalChunk(): Boolean {
        val responseChunk = concatenateChunks(currentChunksProcessing)
        val dle = ByteUtils.hexStringToByteArray("10")
        val etx = ByteUtils.hexStringToByteArray("03")

        // The whole buffer is scanned pairwise for DLE followed by ETX. The leading 10 02 is not
        // an end because 02 is not ETX.
        var firstByte: ByteArray? = Arrays.copyOfRange(responseChunk, 0, 1)
        for (i in 0 until responseChunk.size - 1) {
            val secondByte = Arrays.copyOfRange(responseChunk, i + 1, i + 2)
            if (firstByte == null || !ByteUtils.containsSameData(firstByte, dle)) {
                firstByte = secondByte
                continue
            }

            // An escaped DLE (10 10) resets the state, so in 10 10 03 the 03 does not end the
            // message, while 10 03 does.
            if (ByteUtils.containsSameData(secondByte, dle)) {
                // The bytes are showing "10 10" which means they are escape characters, so just move forward
                firstByte = null
                continue
            } else if (ByteUtils.containsSameData(secondByte, etx)) {
                return true
            }

            firstByte = secondByte
        }

        return false
    }

    /**
     * Look to make sure the item has the correct characters for the beginning of the message
     */
    private fun messageHasInitialChunk(): Boolean {
        return if (commandMode == CommandMode.USB) {
            usbMessageHasInitialChunk()
        } else {
            bluetoothMessageHasInitialChunk()
        }
    }

    /**
     * For a USB message to have a initial chunk, it has to have 7E at the beginning
     *
     * @return True if it has it, false otherwise.
     */
    private fun usbMessageHasInitialChunk(): Boolean {
        val responseChunk = concatenateChunks(currentChunksProcessing)

        if (responseChunk.isEmpty()) {
            return false
        }

        val expectedBytes = ByteUtils.hexStringToByteArray("7E")
        val firstByte = Arrays.copyOfRange(responseChunk, 0, 1)

        return ByteUtils.containsSameData(firstByte, expectedBytes)
    }

    /**
     * For a bluetooth message to have an initial chunk, it has to start with 10 02
     *
     * @return True if it has it, false otherwise.
     */
    private fun bluetoothMessageHasInitialChunk(): Boolean {
        val responseChunk = concatenateChunks(currentChunksProcessing)

        if (responseChunk.size < 2) {
            return false
        }

        // The two-byte start marker 10 02 required at the front of every Bluetooth message.
        val baos = ByteArrayOutputStream()
        try {
            baos.write(ByteUtils.hexStringToByteArray("10"))
            baos.write(ByteUtils.hexStringToByteArray("02"))
        } catch (e: IOException) {
            Logger.w("%s: %s", commandMode, e)
        }

        val beginningChars = baos.toByteArray()

        val firstTwoBytes = Arrays.copyOfRange(responseChunk, 0, 2)

        return ByteUtils.containsSameData(firstTwoBytes, beginningChars)
    }

    /**
     * Concatenates up all of the byte arrays in the given list so we have one large byte array.
     *
     * @param chunks The byte array list to concatenate.
     *
     * @return One big byte array with all of the values from the provided list
     */
    private fun concatenateChunks(chunks: List<ByteArray>): ByteArray {
        val outputStream = ByteArrayOutputStream()
        try {
            if (!chunks.isEmpty()) {
                for (chunk in chunks) {
                    outputStream.write(chunk)
                }
            }
        } catch (e: IOException) {
            Logger.w("%s: %s", commandMode, e)
        }

        return outputStream.toByteArray()
    }

    companion object {
        /**
         * USB layout: byte 0 is 7E, bytes 1 and 2 hold the data length, and the data starts at
         * byte 3.
         */
        private const val USB_LENGTH_DATA_START_INDEX = 1
        private const val USB_LENGTH_DATA_END_INDEX = 3
        private const val USB_DATA_START_INDEX = 3
    }
}
