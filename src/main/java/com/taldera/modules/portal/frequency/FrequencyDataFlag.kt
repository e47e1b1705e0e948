package com.taldera.modules.portal.frequency

/**
 * A utility class for creating a flag that indicates the data is used-only.
 */
class FrequencyDataFlag(
        var isUseOnly: Boolean = true
) {

    /**
     * Serializes the data to a byte array.
     */
    fun serialize(): ByteArray {
        val serializedFlag = String.format("%d", if (isUseOnly) 1 else 0)
        return serializedFlag.toByteArray(charset("utf-8"))
    }
}
