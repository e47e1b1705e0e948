package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.alert.GTNackError
import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.session.GTCommand
import com.taldera.android.sdk.session.GTCommandCenter
import com.taldera.android.sdk.session.GTCommandTimeoutTracker
import com.taldera.android.sdk.session.GTCommandType
import com.taldera.android.sdk.session.MessageAckTracker
import com.taldera.android.sdk.utils.ByteUtils

/**
 * Hands a response to the listeners of the command it answers, on the main thread.
 *
 * The command is marked answered and its timeout stopped. A negative result keeps its
 * [GTNackError]. A rejected token reaches the error listener as [GTError.invalidAppToken] and a
 * rejected message as [GTError.nackError]; every other response goes to the response listener,
 * which reads the result code itself. An accepted private message is held until the mesh ack of
 * its message id arrives (see [processMessageAckResponse]); its timeout keeps running meanwhile.
 */
internal object GTResponseDispatcher {

    internal fun processResponse(response: GTResponse,
                                 command: GTCommand,
                                 commandCenter: GTCommandCenter,
                                 timeoutTracker: GTCommandTimeoutTracker,
                                 ackTracker: MessageAckTracker) {
        Logger.d("RESPONSE FOR %s: %s", command.name, response.toString())

        if (response.responseCode == GTResponseCode.NEGATIVE) {
            response.nackError = GTNackError.getError(response.responseCodeValue)
        }

        var error: GTError? = null
        when (command.commandType) {
            GTCommandType.SET_TOKEN -> if (response.responseCode != GTResponseCode.POSITIVE) {
                error = GTError.invalidAppToken()
            }
            GTCommandType.PRIVATE_MESSAGE, GTCommandType.BROADCAST_MESSAGE, GTCommandType.STORE_EMERGENCY_BEACON_MESSAGE -> {
                if (response.responseCode != GTResponseCode.POSITIVE) {
                    error = GTError.nackError()
                } else {
                    val messageId = ByteUtils.safeSubData(response.data ?: ByteArray(0), MESSAGE_ID_INDEX, MESSAGE_ID_SIZE)
                    if (messageId.isNotEmpty()) {
                        response.sendMessageResponseData = GTResponse.SendMessageResponseData(ByteUtils.bytesToHexString(messageId))
                        if (command.commandType == GTCommandType.PRIVATE_MESSAGE) {
                            ackTracker.addCommandWaitingForAck(command, response)
                            return
                        }
                    }
                }
            }
            else -> {
            }
        }

        finish(response, command, timeoutTracker, error)
    }

    /**
     * The mesh ack of a held private message arrived: its response goes to the listener now.
     */
    internal fun processMessageAckResponse(originalResponse: GTResponse,
                                           originalCommand: GTCommand,
                                           timeoutTracker: GTCommandTimeoutTracker) {
        finish(originalResponse, originalCommand, timeoutTracker, null)
    }

    private fun finish(response: GTResponse, command: GTCommand, timeoutTracker: GTCommandTimeoutTracker, error: GTError?) {
        command.responseReceived = true
        timeoutTracker.invalidateTimeout(command)

        TaldeRa.runOnUiThread(Runnable {
            if (error == null) {
                command.responseListener?.onResponse(response)
            } else {
                command.errorListener?.onError(error)
            }
        })
    }

    // gtCmdSendMessageAckRespT: ack, msg_id0, msg_id1
    private const val MESSAGE_ID_INDEX = 1
    private const val MESSAGE_ID_SIZE = 2
}
