/*
 * Shares one stored counter of a given width once init has supplied a Context.
 */
package com.taldera.modules.encryption.utils

import android.content.Context

object GlobalByteCounter {
    private var context: Context? = null
    private lateinit var byteCounter: GeneralByteCounter
    private var counterSize: Int? = null


    fun init(context: Context) {
        this.context = context
    }

    /**
     * Returns null before init; asking for a different width rebuilds the counter, which then
     * reads that width's value from storage.
     */
    fun getCounter(counterSize: Int, autoIncrease: Boolean = true) = context?.let { context ->
        if (this.counterSize == null || this.counterSize != counterSize) {
            byteCounter = GeneralByteCounter(context, counterSize)
            this.counterSize = counterSize
        }

        byteCounter.getCounter(autoIncrease)
    }

}
