package com.taldera.android.sdk.transport

/**
 * The version of the SDK inside the device, as its three bytes.
 */
data class GTCSdkVersion(val major: Byte, val minor: Byte, val build: Byte)
