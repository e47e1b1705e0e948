/*
 * Callback contract for delivering a parsed RSSI scan or reporting a failed retrieval.
 */
package com.taldera.android.sdk.transport.responses

interface RssiChannelScanListener : GTErrorListener {

    fun onRssiResultRetrieved(rssiScanResult: RssiScanResult)

    fun onRetrievalFailure(response: GTResponse)
}
