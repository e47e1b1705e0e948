/*
 * Carries an IV split into its counter and extras parts, with IV defaulting to their
 * concatenation. Equality and hashing use the contents of all three arrays.
 */
package com.taldera.modules.encryption.algorithm

data class IVParameter(val counter: ByteArray, val extras: ByteArray, val IV: ByteArray = counter + extras) {

    // Compares array contents rather than references
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IVParameter

        if (!counter.contentEquals(other.counter)) return false
        if (!extras.contentEquals(other.extras)) return false
        // IV is compared as well, since a caller may pass one that differs from counter + extras.
        if (!IV.contentEquals(other.IV)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = counter.contentHashCode()
        result = 31 * result + extras.contentHashCode()
        result = 31 * result + IV.contentHashCode()
        return result
    }
}
