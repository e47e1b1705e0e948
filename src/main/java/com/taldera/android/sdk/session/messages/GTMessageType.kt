/*
 * Message kinds, each tied to a fixed integer value from 0 to 3.
 */
package com.taldera.android.sdk.session.messages

enum class GTMessageType(val value: Int) {
    PRIVATE(0),
    GROUP(1),
    BROADCAST(2),
    EMERGENCY(3)
}
