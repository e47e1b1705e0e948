/*
 * Backs a ByteCounter with the encryption cache, so the counter value outlives this object.
 */
package com.taldera.modules.encryption.utils

import android.content.Context
import com.taldera.modules.core.io.GTCache

class GeneralByteCounter constructor(private val context: Context, private val counterSize: Int) {

    val localStorage: GTCache = GTCache.ofType(context, GTCache.CacheType.ENCRYPTION)

    /**
     * The key includes counterSize, so counters of different widths are stored separately.
     */
    val KEY_COUNTER = "KEY_COUNTER_${counterSize}_BYTE"

    private val byteCounter = ByteCounter(counterSize, object: CounterProvider {
        override fun setCounterValue(counter: ByteArray) {
            localStorage.putBytes(KEY_COUNTER, counter)
        }

        override fun getCounterValue() = localStorage.getBytes(KEY_COUNTER)
    })

    fun getCounter(autoIncrease: Boolean = true) = byteCounter.getCounter(autoIncrease)
}
