/*
 * Decodes a frequency channel list reply into GTFrequencyChannel objects for the parent runnable's
 * channel listener, or reports a GTError.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.extensions.toBoolean
import com.taldera.android.sdk.frequency.GTFrequencyChannel
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTError
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

import java.nio.ByteBuffer
import java.util.ArrayList

class FrequencyChannelsResponseListener internal constructor(private val parent: FrequencyChannelsRunnable) : GTCommandResponseListener {
    override fun onResponse(response: GTResponse) {
        if (response.responseCode == GTResponseCode.POSITIVE) {
            val data = response.data
            if (data != null) {
                // Reads in ByteBuffer's default big-endian order: one count byte, then for each
                // channel a four-byte int frequency and one availability byte, five bytes each, so
                // a count of 2 needs 11 bytes in all.
                val byteBuffer = ByteBuffer.wrap(data)
                val numChannels = byteBuffer.get()
                val channelList = ArrayList<GTFrequencyChannel>(numChannels.toInt())
                // A payload shorter than the count implies makes ByteBuffer throw
                // BufferUnderflowException inside this loop.
                for (index in 0 until numChannels.toInt()) {
                    val freqKhz = byteBuffer.int
                    val available = byteBuffer.get().toBoolean()
                    channelList.add(GTFrequencyChannel(freqKhz, available))
                }
                parent.channelListener.onResponse(channelList)
            } else
                parent.channelListener.onError(GTError.nackError())
        } else
            parent.channelListener.onError(GTError.taldeRaFailedToProcessCommand())
    }
}
