/*
 * Holds a three-part version number and folds it into one Double, computed once in init, which
 * alone decides ordering. compareTo and compare both read only that Double, while equals and
 * hashCode also check the three parts.
 */
package com.taldera.android.sdk.firmware

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Comparator

class GTFirmwareVersion(val majorRevision: Int,
                        val minorRevision: Int,
                        val buildRevision: Int) : Comparable<GTFirmwareVersion>, Comparator<GTFirmwareVersion> {

    val firmwareVersion: Double

    /**
     * Delegates to compare, so natural ordering and Comparator ordering always agree.
     */
    override fun compareTo(other: GTFirmwareVersion): Int = compare(this, other)

    /**
     * Ignores the receiver and compares only the two arguments' combined values.
     */
    override fun compare(o1: GTFirmwareVersion, o2: GTFirmwareVersion): Int = o1.firmwareVersion.compareTo(o2.firmwareVersion)

    override fun toString(): String = "$majorRevision.$minorRevision.$buildRevision"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GTFirmwareVersion

        if (majorRevision != other.majorRevision) return false
        if (minorRevision != other.minorRevision) return false
        if (buildRevision != other.buildRevision) return false
        return firmwareVersion == other.firmwareVersion
    }

    override fun hashCode(): Int {
        var result = majorRevision
        result = 31 * result + minorRevision
        result = 31 * result + buildRevision
        result = 31 * result + firmwareVersion.hashCode()
        return result
    }

    companion object {
        private const val BUILD_REVISION_DECIMAL_SCALE = 4
    }

    init {
        // Dividing by 10000 always terminates, so this divide without a MathContext cannot throw
        // ArithmeticException.
        val buildRevisionNormalized = buildRevision.toBigDecimal().divide(BigDecimal(10000))
        val minorNormalized = minorRevision / 100.0
        // The Double sum carries binary error into the BigDecimal; for 1.2.3, this holds about
        // 1.0200000000000000177, and adding 0.0003 still leaves the error.
        val majorPlusMinor = BigDecimal(majorRevision + minorNormalized)
        var completeFirmwareVersion = majorPlusMinor.add(buildRevisionNormalized)

        // Rounding to four places drops that error, so 1.2.3 becomes exactly 1.0203.
        completeFirmwareVersion = completeFirmwareVersion.setScale(BUILD_REVISION_DECIMAL_SCALE, RoundingMode.HALF_DOWN)

        firmwareVersion = completeFirmwareVersion.toDouble()
    }
}
