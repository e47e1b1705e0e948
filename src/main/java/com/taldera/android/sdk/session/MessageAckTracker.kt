package com.taldera.android.sdk.session

import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.transport.responses.GTResponse

/**
 * Holds commands, together with their responses, that are waiting for a mesh ACK
 * from their destination until the ACK arrives.
 *
 */
class MessageAckTracker {

    /**
     * creationTime is monotonic nanoseconds from System.nanoTime, not wall-clock time, and it
     * takes part in data class equality.
     */
    data class CommandResponseContainer(internal val command: GTCommand, internal val response: GTResponse, internal val creationTime: Long = System.nanoTime())

    /**
     * Keyed by mesh message id, with at most one entry per id.
     */
    private val commandsWaitingForAck = HashMap<String, CommandResponseContainer>()

    /**
     * We need to hold on to commands that will be ACKed for, for as long as it takes to wait for them.
     *
     * @param command the command to keep track of
     * @param response the response to the command to keep track of
     */
    internal fun addCommandWaitingForAck(command: GTCommand, response: GTResponse) {
        /**
         * Throws if the response has no sendMessageResponseData.
         */
        val messageId = response.sendMessageResponseData!!.messageId

        Logger.i("WAITING FOR MESH ACK WITH ID: $messageId")

        synchronized(commandsWaitingForAck) {
            // A second command with the same message id replaces the first.
            commandsWaitingForAck[messageId] = CommandResponseContainer(command, response)
        }
    }

    /**
     * Remove a given command from this tracker so we know not to keep track of it anymore
     *
     * @param command the [GTCommand] to remove
     */
    internal fun removeCommandWaitingForAck(command: GTCommand) {
        synchronized(commandsWaitingForAck) {
            var removeKey: String? = null
            for (key in commandsWaitingForAck.keys) {
                val waitingCommand = commandsWaitingForAck[key]!!.command
                // Matches by identity, not equals, so only this exact instance is removed.
                if (waitingCommand === command) {
                    removeKey = key
                    break
                }
            }

            // The key is removed after the loop so the map is not changed while its keys are being
            // iterated. An untracked command leaves the map unchanged.
            if (removeKey != null) {
                Logger.d("STOPPED WAITING FOR MESH ACK WITH ID: $removeKey")
                commandsWaitingForAck.remove(removeKey)
            }
        }
    }

    /**
     * Return and stop tracking the [CommandResponseContainer] for the given message id
     *
     * @param messageId the message id of the [GTCommand]
     * @return a [CommandResponseContainer] containing the [GTCommand] and its corresponding [GTResponse]
     */
    internal fun getCommandResponseContainerForAck(messageId: String): CommandResponseContainer? {
        synchronized(commandsWaitingForAck) {
            // Returns null for an unknown id. Because the entry is removed, a repeated ACK for the
            // same id also gets null.
            val container = commandsWaitingForAck[messageId]
            commandsWaitingForAck.remove(messageId)
            return container
        }
    }
}
