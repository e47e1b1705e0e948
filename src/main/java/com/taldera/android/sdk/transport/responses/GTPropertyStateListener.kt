package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.session.properties.Properties.GTOnOffState

/**
 * Generic listener for a response with a simple [GTOnOffState] value
 *
 */
interface GTPropertyStateListener : GTErrorListener {

    /**
     * Gives an [GTOnOffState] result
     *
     * @param onOffState [GTOnOffState]
     */
    fun onResponse(onOffState: GTOnOffState)
}
