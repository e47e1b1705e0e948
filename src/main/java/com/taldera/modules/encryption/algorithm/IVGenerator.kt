/*
 * Builds 12-byte IV parameters from a 4-byte counter taken from GlobalByteCounter, followed by
 * bytes derived from a caller-supplied long.
 */
package com.taldera.modules.encryption.algorithm

import com.taldera.android.sdk.utils.ByteUtils
import com.taldera.modules.encryption.utils.GlobalByteCounter

object IVGenerator {
    private val defaultCounterSize: Int = 4

    fun generateIVParameter(extras: Long): IVParameter{
        val counter = GlobalByteCounter.getCounter(defaultCounterSize)!!
        return concatenateIV(counter, extras)
    }

    fun concatenateIV(counter: ByteArray, extras: Long): IVParameter {
        val ivLength = 12
        // Example: a 4-byte counter leaves padding 8. copyOf then cuts or zero-pads the long's
        // bytes to 8, giving a 12-byte IV.
        val padding = ivLength - counter.size
        if (padding < 0){
            throw IllegalArgumentException("Counter size is larger than IV length!")
        }
        val extrasByte = ByteUtils.longToByteArray(extras).copyOf(padding)
        return IVParameter(counter, extrasByte)
    }
}
