package com.taldera.android.sdk.transport.responses

/**
 * Receives the device's response to a command.
 */
fun interface GTCommandResponseListener {
    fun onResponse(response: GTResponse)
}
