package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.NativeInterface
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.session.GTCommand
import com.taldera.android.sdk.session.GTCommandType
import com.taldera.android.sdk.transport.CommandMode
import com.taldera.android.sdk.utils.ByteUtils

/**
 * This factory object is responsible for taking in byte arrays
 * and building [GTResponse] objects out of the data
 */
object GTResponseFactory {

    /**
     * This converts the given [responseData] ByteArray into a [GTResponse]
     *
     * @param nativeInterface
     * @param responseData ByteArray of the data the [taldera] returns when responding after a write
     * @param command
     * @param commandMode
     * @return [GTResponse]
     */
    internal fun buildResponse(
        nativeInterface: NativeInterface,
        responseData: ByteArray,
        command: GTCommand?,
        commandMode: CommandMode
    ): GTResponse {
        var cleanedData = responseData
        val response = GTResponse()

        // Over bluetooth the DLE escaping is removed before the sequence number is read
        when (commandMode) {
            CommandMode.BLUETOOTH -> {
                cleanedData = nativeInterface.messages.extractDleFromBleResponse(cleanedData)
                if (cleanedData.size < MIN_RESPONSE_DATA_BLUETOOTH) return markInvalidData(response)
                response.sequenceNumber = cleanedData[SEQUENCE_NUMBER_INDEX_BLUETOOTH].toInt() and 0xFF
            }
            CommandMode.USB -> {
                if (cleanedData.size < MIN_RESPONSE_DATA_USB) return markInvalidData(response)
                response.sequenceNumber = cleanedData[SEQUENCE_NUMBER_INDEX_USB].toInt() and 0xFF
            }
            else -> {
                // No sequence number to read for other command modes
            }
        }

        if (command == null) {
            // Invalid response.
            Logger.w("Command was null")
            response.responseCode = GTResponseCode.INVALID_DATA
            response.responseCodeValue = 255
        } else {
            if (command.commandType === GTCommandType.IF_TEST) {
                response.responseCode = GTResponseCode.POSITIVE
                response.responseCodeValue = 0
            } else {
                val resultCode = nativeInterface.checkCommandAndResponse(command.payload, cleanedData)
                response.responseCode = GTResponseCode.fromValue(resultCode.responseCode)
                response.responseCodeValue = resultCode.responseCode

                response.data = extractPayloadData(
                    cleanedData,
                    resultCode.responseDataIndex,
                    resultCode.responseSize
                )
            }
        }

        when (commandMode) {
            CommandMode.BLUETOOTH -> {
                response.checksum = extractChecksum(cleanedData)
            }
            CommandMode.USB -> {
                response.checksum = extractChecksum(cleanedData)
            }
            else -> {
                // No checksum to read for other command modes
            }
        }

        return response
    }

    private fun markInvalidData(response: GTResponse): GTResponse {
        Logger.w("Response data too short")
        response.responseCode = GTResponseCode.INVALID_DATA
        response.responseCodeValue = 255
        return response
    }

    private fun extractChecksum(cleanedData: ByteArray): ByteArray {
        // The checksum sits just before the last two bytes of the data
        val checksumStartIndex = cleanedData.size - 4
        val checksumEndIndex = cleanedData.size - 2
        return ByteUtils.safeCopyOfRange(cleanedData, checksumStartIndex, checksumEndIndex)
    }

    private fun extractPayloadData(cleanedData: ByteArray, payloadDataStartIndex: Int, payloadDataSize: Int): ByteArray? {
        if (cleanedData.size > payloadDataSize) {
            val payloadDataEndIndex = payloadDataStartIndex + payloadDataSize
            return ByteUtils.safeCopyOfRange(cleanedData, payloadDataStartIndex, payloadDataEndIndex)
        } else {
            return null
        }
    }

    private val MIN_RESPONSE_DATA_BLUETOOTH = 8
    private val SEQUENCE_NUMBER_INDEX_BLUETOOTH = 3
    private val PAYLOAD_DATA_START_INDEX_BLUETOOTH = 4

    private val MIN_RESPONSE_DATA_USB = 5
    private val SEQUENCE_NUMBER_INDEX_USB = 4
    private val PAYLOAD_DATA_START_INDEX_USB = 5
}
