package com.taldera.android.sdk.transport

/**
 * The transport the commands are framed for.
 */
enum class CommandMode {
    BLUETOOTH,
    USB
}
