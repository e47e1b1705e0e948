/*
 * Enumerates the nine firmware update states; toString returns each constant's name text, with one
 * exception.
 */
package com.taldera.android.sdk.firmware

enum class FirmwareUpdateState {
    INACTIVE,
    INITIALIZING,
    WRITING,
    ABORT,
    FINALIZING,
    WAITING_FOR_REBOOT,
    WAITING_FOR_REBOOT_TIMEOUT,
    UPDATE_FAILED,
    UPDATE_SUCCEEDED;

    override fun toString() = when (this) {
        INACTIVE -> "INACTIVE"
        INITIALIZING -> "INITIALIZING"
        WRITING -> "WRITING"
        ABORT -> "ABORT"
        FINALIZING -> "FINALIZING"
        WAITING_FOR_REBOOT -> "WAITING_FOR_REBOOT"
        UPDATE_FAILED -> "UPDATE_FAILED"
        UPDATE_SUCCEEDED -> "UPDATE_SUCCEEDED"
        // Unlike the other branches, this string uses spaces instead of underscores, so it differs
        // from name and valueOf cannot parse it back.
        WAITING_FOR_REBOOT_TIMEOUT -> "WAITING FOR REBOOT TIMEOUT"
    }
}
