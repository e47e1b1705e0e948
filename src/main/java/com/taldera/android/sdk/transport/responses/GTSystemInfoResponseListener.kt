package com.taldera.android.sdk.transport.responses

/**
 * Generic listener for a response with system info
 *
 */
interface GTSystemInfoResponseListener : GTErrorListener {

    /**
     * Return system info
     *
     * @param systemInfoResponseData
     */
    fun onResponse(systemInfoResponseData: SystemInfoResponseData)
}
