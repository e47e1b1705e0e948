package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.session.properties.Properties.GTOperationMode

/**
 * Generic listener for a response with one of the [GTOperationMode]
 *
 */
interface GTOperationModeResponseListener : GTErrorListener {

    /**
     * Gives an [GTOperationMode] result
     *
     * @param operationMode
     */
    fun onResponse(operationMode: GTOperationMode)
}
