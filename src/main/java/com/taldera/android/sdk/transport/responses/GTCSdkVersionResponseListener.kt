package com.taldera.android.sdk.transport.responses

import com.taldera.android.sdk.transport.GTCSdkVersion

/**
 * This interface receives the response regarding the C-Device's internal SDK version.
 */
interface GTCSdkVersionResponseListener : GTErrorListener {

    /**
     * Called upon receiving the GTCSdkVersion
     * @param cSdkVersion GTCSdkVersion provided by the C-Device
     */
    fun onResponse(cSdkVersion: GTCSdkVersion)
}
