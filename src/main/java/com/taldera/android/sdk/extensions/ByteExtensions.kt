/*
 * Converts signed bytes to unsigned 0..255 integers or nonzero-is-true flags; for example, byte -1
 * gives 255.
 */
package com.taldera.android.sdk.extensions

fun ByteArray.toUIntList(): List<Int> = map { it.toUInt() }.toList()

fun Byte.toUInt(): Int {
    return java.lang.Byte.toUnsignedInt(this)
}

fun Byte.toBoolean(): Boolean {
    return toInt() != 0
}
