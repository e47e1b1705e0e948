package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener
import com.taldera.android.sdk.utils.ByteUtils
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

/**
 * One encoded command for the device, with the listeners that hear its outcome.
 *
 * Commands order by [queuePriority] (REQUIRED first) and, within one priority, by creation, so
 * commands queued together at the same priority are written in the order they were built.
 */
class GTCommand(
        val commandType: GTCommandType,
        commandDescription: String? = null,
        val commandCode: String,
        val sequenceNumber: Int,
        commandPayload: ByteArray,
        commandQueuePriority: QueuePriority,
        val clearsQueue: Boolean = false,
        val commandTimeout: Long = DEFAULT_COMMAND_TIMEOUT,
        var responseListener: GTCommandResponseListener? = null,
        var errorListener: GTErrorListener? = null
) : Comparable<GTCommand> {

    /** Shown in the logs; the command type unless a description was given. */
    var name: String = commandDescription ?: commandType.name

    /** The whole frame as written to the transport. */
    val payload: ByteArray = commandPayload

    /** Read by the queue when the command is added, so set it before queueing. */
    var queuePriority: QueuePriority = commandQueuePriority

    /** Set once a matching response (or the timeout) has arrived; the queue waits for it. */
    @Volatile
    var responseReceived: Boolean = false

    private val creationOrder: Long = CREATION_COUNTER.getAndIncrement()

    private var attempt: Int = 1

    /**
     * Whether the command is kept in the queue while the connection is down. Only commands that
     * carry the user's messages are kept; everything else is sent again by whoever needs it once
     * the connection is back.
     */
    val isPausable: Boolean
        get() = commandType == GTCommandType.PRIVATE_MESSAGE ||
                commandType == GTCommandType.BROADCAST_MESSAGE ||
                commandType == GTCommandType.STORE_EMERGENCY_BEACON_MESSAGE

    /** Whether a failed command may be written once more. */
    val shouldRetry: Boolean
        get() = attempt < MAX_ATTEMPTS

    /**
     * Readies the command to be queued again after a failed attempt: it counts the attempt and
     * waits for a new response.
     */
    fun prepareForNextAttempt() {
        attempt++
        responseReceived = false
    }

    /** Called on the main thread when no response came within [commandTimeout]. */
    fun onTimeout() {
        errorListener?.onError(GTError.timeoutError(sequenceNumber))
    }

    override fun compareTo(other: GTCommand): Int {
        val byPriority = queuePriority.compareTo(other.queuePriority)
        return if (byPriority != 0) byPriority else creationOrder.compareTo(other.creationOrder)
    }

    override fun toString(): String {
        return String.format(Locale.US, "Command: %s\nType: %s\nCode: %s\nSequence: %d\nPriority: %s\nPayload: %s\n",
                name, commandType, commandCode, sequenceNumber, queuePriority, ByteUtils.bytesToHexString(payload))
    }

    companion object {
        /** Time a command waits for its response unless its builder gives another. */
        const val DEFAULT_COMMAND_TIMEOUT = 10_000L

        /** A command is written at most this many times. */
        private const val MAX_ATTEMPTS = 3

        private val CREATION_COUNTER = AtomicLong()
    }
}
