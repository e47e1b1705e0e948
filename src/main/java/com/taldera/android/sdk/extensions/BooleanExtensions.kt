package com.taldera.android.sdk.extensions

/**
 * true is 1 and false is 0, as the native side reads flags.
 */
fun Boolean.toInt(): Int {
    return if (this) 1 else 0
}
