package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.session.properties.GTNetMode

/**
 * Generic listener for a response with one of the [GTNetMode]
 *
 */
interface GTNetworkModeResponseListener : GTErrorListener {

    /**
     * Gives an [GTNetMode] result
     *
     * @param networkMode
     */
    fun onResponse(networkMode: GTNetMode)
}
