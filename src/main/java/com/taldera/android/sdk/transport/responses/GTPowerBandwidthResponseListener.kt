package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.frequency.GTBandwidth
import com.taldera.android.sdk.frequency.GTPowerLevel

/**
 * Generic listener for a response with power and bandwidth information
 *
 */
interface GTPowerBandwidthResponseListener : GTErrorListener {

    /**
     * Return power and bandwidth info
     *
     * @param [GTPowerLevel] of the taldera
     * @param [GTBandwidth] of the taldera
     */
    fun onResponse(powerLevel: GTPowerLevel, bandwidth: GTBandwidth)
}
