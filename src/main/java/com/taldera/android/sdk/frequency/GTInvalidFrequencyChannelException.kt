/*
 * Exception carrying a frequency-channel validation message; isWarning distinguishes non-standard
 * spacing advisories from errors.
 */
package com.taldera.android.sdk.frequency

class GTInvalidFrequencyChannelException(message: String, val isWarning: Boolean = false) : Exception(message)
