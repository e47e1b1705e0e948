package com.taldera.android.sdk.transport

/**
 * Where the connection to the device stands.
 */
enum class GTConnectionState {
    DISCONNECTED,
    SCANNING,
    CONNECTING,
    CONNECTED
}
