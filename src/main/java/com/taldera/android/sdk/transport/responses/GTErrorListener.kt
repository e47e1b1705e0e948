package com.taldera.android.sdk.transport.responses

/**
 * Interface to know of any errors that may occur while interacting with the C-Device bridge
 *
 */
interface GTErrorListener {

    /**
     * Called to notify of an error that occurred while executing a command
     * @param error GTError instance denoting the error
     */
    fun onError(error: GTError) {}
}
