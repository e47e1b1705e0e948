/*
 * Message priorities, each with an integer value; the lower the value, the higher the priority.
 */
package com.taldera.android.sdk.session.messages

enum class GTMessagePriority(val value: Int) {
    HIGHEST(0),
    HIGH(1),
    NORMAL(2),
    LOWEST(3)
}
