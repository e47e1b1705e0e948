package com.taldera.android.sdk.session.properties

/**
 * The network flood property, one byte for each message type. size is its encoded length in bytes.
 */
class NetFlood(val broadcast: Int, val group: Int, val private: Int, val emergency: Int) {
    val size: Int = 4
}
