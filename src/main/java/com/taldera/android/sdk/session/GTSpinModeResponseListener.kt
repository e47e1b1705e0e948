/*
 * Callback with one success path that carries a GTNetMackMode and one failure path that carries no
 * details.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.session.properties.GTNetMackMode

interface GTSpinModeResponseListener {
    fun onSuccess(macMode: GTNetMackMode)
    fun onFailure()
}
