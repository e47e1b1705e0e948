package com.taldera.android.sdk.session.properties

/**
 * The mask and bitrate property, one byte each. size is its encoded length in bytes.
 */
class MaskBitrate(val mask: Int, val bitrate: Int) {
    val size: Int = 2
}
