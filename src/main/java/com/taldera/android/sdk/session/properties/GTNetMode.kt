package com.taldera.android.sdk.session.properties

/**
 * The network mode property: listenOnly is a [Properties.GTOnOffState] value. size is its encoded
 * length in bytes.
 */
class GTNetMode(val listenOnly: Int) {

    constructor(listenOnly: Byte) : this(listenOnly.toInt())

    val size: Int = 1
}
