/*
 * Pushes a list of frequency channels to the device through the command center and turns the reply
 * into a success or failure callback. A POSITIVE response code means success. Any other code, or
 * an error from the error listener, means failure.
 */
package com.taldera.android.sdk.frequency

import com.taldera.android.sdk.logs.Logger
import com.taldera.android.sdk.transport.GTConnectionManager
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTErrorListener
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

class SetFrequenciesInteractor(connectionManager: GTConnectionManager) {

    private val gtCommandCenter = connectionManager.commandCenter

    /**
     * The list is passed on as given, with no check here for emptiness or duplicates. The outcome
     * arrives only through the listener.
     */
    fun setTaldeRaFrequencies(frequencyChannelList: List<GTFrequencyChannel>, setTaldeRaFrequenciesListener: SetTaldeRaFrequenciesListener) {
        gtCommandCenter.sendSetFrequencyChannels(frequencyChannelList, object : GTCommandResponseListener {
            override fun onResponse(response: GTResponse) {
                if (response.responseCode == GTResponseCode.POSITIVE) {
                    setTaldeRaFrequenciesListener.onFrequenciesSetSuccessfully()
                } else {
                    // Only the error path logs anything. A non-positive response code is reported
                    // without a log entry.
                    setTaldeRaFrequenciesListener.onFrequenciesSetFailure()
                }
            }
        }, object : GTErrorListener {
            override fun onError(error: GTError) {
                Logger.w(error.toString())
                setTaldeRaFrequenciesListener.onFrequenciesSetFailure()
            }
        })
    }

    interface SetTaldeRaFrequenciesListener {
        fun onFrequenciesSetSuccessfully()

        fun onFrequenciesSetFailure()
    }
}
