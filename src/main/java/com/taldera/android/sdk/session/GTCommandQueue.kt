package com.taldera.android.sdk.session

import com.taldera.android.sdk.logs.Logger

import java.util.PriorityQueue

/**
 * This is the queue where [GTCommand]s are placed and stored, waiting to be written.
 *
 * [GTCommand]s stored in this queue are also given priority on when they will be executed.
 *
 */
internal class GTCommandQueue(private val commandTimeoutTracker: GTCommandTimeoutTracker,
                              private val listener: GTCommandQueueListener) {

    /**
     * Ordering comes from GTCommand's own comparison; the queue places each command only when it
     * is added. All access is guarded by locking on this queue.
     */
    private val commandQueue = PriorityQueue<GTCommand>()
    /**
     * Guards reads and replacements of currentCommand together with the queue lock.
     */
    private val currentCommandLock = Object()

    // The command that is currently being executed
    @get:Synchronized @set:Synchronized internal var currentCommand: GTCommand? = null

    // Time in milliseconds when the last GET_MESSAGE command was started
    @get:Synchronized @set:Synchronized var lastGetCommandTimestamp: Long = 0

    internal val isEmpty: Boolean
        get() = commandQueue.isEmpty()

    internal val size: Int
        get() = commandQueue.size

    /**
     * onWriteCommandPacket is called while both the queue lock and the current command lock are
     * held.
     */
    internal interface GTCommandQueueListener {

        /**
         * Ask the listener to write the given command
         *
         * @param commandToWrite the command to be written
         */
        fun onWriteCommandPacket(commandToWrite: GTCommand)
    }

    /**
     * Add a command to the queue using its current [QueuePriority].
     *
     * @param newCommand    the [GTCommand] to add
     */
    internal fun queueCommand(newCommand: GTCommand) {
        // Nudging happens after the lock is released; nudgeToNextCommand takes the locks itself.
        synchronized(commandQueue) {
            Logger.v("Queuing command: %s", newCommand.name)
            commandQueue.add(newCommand)
        }
        // This only starts a command if none is in flight or the one in flight has its response.
        nudgeToNextCommand()
    }

    /**
     * Add a command to the queue with the [QueuePriority] specified (using the QueuePriority parameter)
     *
     * @param newCommand    the [GTCommand] to add
     * @param queuePriority the [QueuePriority] of the command
     */
    internal fun queueCommand(newCommand: GTCommand, queuePriority: QueuePriority) {
        // The priority must be set before adding, because a PriorityQueue does not reorder an
        // element after it is inserted.
        newCommand.queuePriority = queuePriority
        queueCommand(newCommand)
    }

    /**
     * Add several commands to the queue using their current [QueuePriority]
     *
     * @param newCommands the [GTCommand]s to add
     */
    internal fun queueCommands(newCommands: List<GTCommand>) {
        synchronized(commandQueue) {
            Logger.v("Queuing " + newCommands.size + " commands")
            // All commands go in under one lock, and a single nudge follows for the whole batch.
            commandQueue.addAll(newCommands)
        }
        nudgeToNextCommand()
    }

    /**
     * Add several commands to the queue using the given [QueuePriority]
     *
     * @param newCommands   the [GTCommand]s to add
     * @param queuePriority the [QueuePriority] of the commands
     */
    internal fun queueCommands(newCommands: List<GTCommand>, queuePriority: QueuePriority) {
        // Priorities are set before insertion so each command lands in its final position.
        for (command in newCommands) {
            command.queuePriority = queuePriority
        }
        synchronized(commandQueue) {
            Logger.v("Queuing " + newCommands.size + " commands")
            commandQueue.addAll(newCommands)
        }
        nudgeToNextCommand()
    }

    /**
     * Removes all the commands that pass the predicate.
     *
     * @param predicate the predicate to filter all the commands in the queue. Only commands that pass the predicate get removed.
     * @return the removed commands
     */
    internal fun removeCommands(predicate: (GTCommand) -> Boolean): List<GTCommand> {
        synchronized(commandQueue) {
            // Filtering first gives a snapshot, so the queue is not changed while it is iterated.
            // The list follows the queue's iterator order, which is not priority order.
            val matchedCommands = commandQueue.filter { predicate(it) }
            commandQueue.removeAll(matchedCommands)
            return matchedCommands
        }
    }

    /**
     * Remove all the commands in the queue
     */
    internal fun clearCommands() {
        synchronized(commandQueue) {
            // The current command and its pending timeout are left as they are.
            commandQueue.clear()
            Logger.d("Command Queue cleared")
        }
    }

    /**
     * Pauses the queue. An unanswered current command that returns [GTCommand.isPausable] as true
     * is put back into the queue, and afterwards only the pausable commands are kept in the queue.
     */
    internal fun pauseQueue() {
        // Only an unanswered, pausable current command is put back. Its timeout is cancelled first
        // so it cannot fire for a command that is waiting again. Its place in the queue is set by
        // its priority like any other.
        synchronized(commandQueue) { synchronized(currentCommandLock) {
            // If the current Command is not complete, if it is pausable, pause it
            if (this.currentCommand != null && !this.currentCommand!!.responseReceived && this.currentCommand!!.isPausable) {
                commandTimeoutTracker.invalidateTimeout(this.currentCommand!!)

                // Then add the current command back into the queue so we don't forget to write it
                synchronized(commandQueue) {
                    commandQueue.add(this.currentCommand!!)
                }
                Logger.w("REINSERTING INCOMPLETE COMMAND: %s TO FRONT OF QUEUE.", this.currentCommand!!.name)
                // With no current command, canNudge lets the next command start once the queue
                // resumes.
                this.currentCommand = null
            }
        } }
        // removeCommands takes this same lock again, which is allowed because the lock is
        // reentrant. The result is a queue holding only pausable commands; no nudge follows.
        synchronized(commandQueue) {
            // Remove all commands that should be paused when the queue is paused.
            val pausedCommands = removeCommands {
                val shouldPause = it.isPausable

                if (shouldPause) {
                    Logger.v("Queuing command: " + it.name)
                }

                shouldPause
            }

            // Drop the remaining commands and re-insert the paused ones
            commandQueue.clear()
            commandQueue.addAll(pausedCommands)
        }
    }

    /**
     * Writes the next command in the queue
     * if [canNudge] returns true, otherwise nothing will happen.
     */
    internal fun nudgeToNextCommand() {
        // Returns when the queue is empty or the current command is still waiting for its
        // response.
        synchronized(commandQueue) {
            synchronized(currentCommandLock) {
                if (!canNudge()) {
                    return
                }
                // poll returns null on an empty queue.
                currentCommand = commandQueue.poll()

                Logger.d("Commands waiting to be executed: %d", commandQueue.size)

                if (currentCommand == null) {
                    // On an empty queue canNudge returns false at once, so this call ends without
                    // recursing further.
                    nudgeToNextCommand()
                } else {
                    Logger.i("COMMAND %d STARTING: %s", currentCommand!!.sequenceNumber, currentCommand!!.name)
                    // An empty payload is neither timed nor written, and it stays the current
                    // command.
                    if (currentCommand!!.payload.isEmpty()) {
                        Logger.w("Command " + currentCommand!!.name + " payload was empty")
                        return
                    }

                    // System.nanoTime gives monotonic time, not wall-clock time; 5,000,000,000 ns
                    // becomes 5000 ms. The result is only comparable with other values derived
                    // from nanoTime.
                    if (currentCommand!!.commandType === GTCommandType.GET_MESSAGE) {
                        lastGetCommandTimestamp = System.nanoTime() / 1000000L
                    }

                    // Set up the timeout in case the device does not respond to the command
                    commandTimeoutTracker.initiateWriteTimeoutCountdown(currentCommand!!)

                    // Now hand the command to the listener to be written.
                    listener.onWriteCommandPacket(currentCommand!!)
                }
            }
        }
    }

    /**
     * Determine if a new [GTCommand] can be executed
     *
     * @return true if is safe to write the next command, otherwise false
     */
    internal fun canNudge(): Boolean {
        synchronized(commandQueue) {
            synchronized(currentCommandLock) {
                // True only when something is queued and there is no current command or the
                // current command already has its response.
                return !commandQueue.isEmpty() && (currentCommand == null || currentCommand!!.responseReceived)
            }
        }
    }
}
