/*
 * Pairs a power level with a bandwidth in one mutable value, both required.
 */
package com.taldera.android.sdk.session.properties

import com.taldera.android.sdk.frequency.GTBandwidth
import com.taldera.android.sdk.frequency.GTPowerLevel

data class PowerBandwidthValues(

        var power: GTPowerLevel,

        var bandwidth: GTBandwidth
)
