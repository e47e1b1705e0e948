package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.frequency.GTFrequencyChannel

/**
 * Interface that receives a list of frequency channels.
 *
 */
interface GTFrequencyChannelResponseListener : GTErrorListener {

    /**
     * Called when the frequency channels are received.
     * @param frequencyChannels  List of GTFrequencyChannel instances
     */
    fun onResponse(frequencyChannels: List<GTFrequencyChannel>)
}
