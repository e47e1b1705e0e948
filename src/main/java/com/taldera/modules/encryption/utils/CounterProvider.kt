/*
 * Storage hooks that ByteCounter uses to read and write its current value.
 */
package com.taldera.modules.encryption.utils

interface CounterProvider {
    fun setCounterValue(counter: ByteArray)
    fun getCounterValue() : ByteArray?
}
