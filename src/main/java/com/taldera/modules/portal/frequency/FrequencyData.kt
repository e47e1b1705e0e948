/*
 * Holds the raw bytes of one encrypted frequency export sequence.
 */
package com.taldera.modules.portal.frequency

data class FrequencyData(val data: ByteArray)
