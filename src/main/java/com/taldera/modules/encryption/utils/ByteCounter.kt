/*
 * Hands out a fixed-width byte counter that advances by one on each read. The current value comes
 * from the optional CounterProvider when one is given, or else from memory. Each new value is
 * written to both, so a provider can carry it across instances.
 */
package com.taldera.modules.encryption.utils

class ByteCounter constructor(private val counterSize: Int, private var counterProvider: CounterProvider? = null) {

    private var counter: ByteArray? = null

    private fun setCounterValue(counter: ByteArray) {
        val newCounter = counter.copyOf(counterSize)
        this.counterProvider?.setCounterValue(newCounter)
        this.counter = newCounter
    }

    private fun getCurrentCounter(): ByteArray {
        this.counterProvider?.let {
            this.counter = it.getCounterValue()
        }

        if (this.counter == null) {
            // A missing value starts as counterSize zero bytes, and this write also reaches the
            // provider.
            setCounterValue(ByteArray(0))
        }

        this.counter = this.counter!!.copyOf(counterSize)
        return this.counter!!
    }

    /**
     * Returns the value before incrementing: with counterSize 2 and a stored [0xFF, 0x00], it
     * returns that and stores [0x00, 0x01].
     */
    @Synchronized
    fun getCounter(autoIncrease: Boolean = true): ByteArray {
        val counter = getCurrentCounter()
        if (autoIncrease) {
            setCounterValue(increaseCounter(counter))
        }
        return counter
    }

    // Increments starting at the first byte with carry; wraps to all zeros on overflow.
    private fun increaseCounter(current: ByteArray): ByteArray {
        val currentCounter = current.copyOf(counterSize)
        val bytes = currentCounter.copyOf(currentCounter.size)
        var carry = 1

        for (i in bytes.indices) {
            if ((bytes[i].toInt() and 0xFF) >= 0xFF) {
                bytes[i] = 0
                carry = 1
            } else {
                bytes[i] = (bytes[i] + 1).toByte()
                carry = 0
                break
            }
        }
        return if (carry > 0){
            ByteArray(0).copyOf(counterSize)
        }else bytes.copyOf(bytes.size)
    }
}
