/*
 * Groups two integer settings, defaulting to 1 and 3, with a required spin flag.
 */
package com.taldera.android.sdk.session.properties

data class GTNetMackMode(
        var backPressure: Int = 1,
        var backOffMethod: Int = 3,
        var spinModeEnable: Boolean
)
