package com.taldera.android.sdk.transport

/**
 * Events of a connection: DEVICE_READY when the transport can carry commands,
 * CONNECTION_ESTABLISHED once the device confirmed the token and echo.
 */
enum class GTConnectionNotification {
    CONNECTION_ESTABLISHED,
    CONNECTION_LOST,
    DEVICE_READY,
    DISCONNECTED
}
