/*
 * Pairs a text label with a GMFrequency and converts both to and from the PBFrequencyMessageData
 * protobuf. serialize builds the nested PBFrequency through buildAndGetPbFrequency, which adds one
 * PBChannel per channel pair. GMFrequency.from reverses this field by field, mapping power and
 * bandwidth through their types' from functions. On the way out, the pbType values are used
 * instead.
 */
package com.taldera.modules.messaging.atak.content

import com.google.protobuf.ByteString
import com.taldera.modules.messaging.atak.GMSerializable
import com.taldera.modules.messaging.atak.data.frequency.GMBandwidthType
import com.taldera.modules.messaging.atak.data.frequency.GMPowerType
import com.taldera.modules.messaging.atak.protobuf.Frequency
import com.taldera.modules.messaging.atak.protobuf.Frequency.PBChannel
import com.taldera.modules.messaging.atak.protobuf.Frequency.PBFrequency
import com.taldera.modules.messaging.atak.protobuf.Message

class GMFrequencySlot(
        val text: String,
        val frequency: GMFrequency
) : GMSerializable {
    override fun serialize(): ByteString {
        return Message.PBFrequencyMessageData.newBuilder()
                .setText(text)
                .setFrequency(buildAndGetPbFrequency())
                .build()
                .toByteString()
    }

    /**
     * Copies the scalar fields, converts power and bandwidth through pbType, and appends every
     * channel in list order.
     */
    private fun buildAndGetPbFrequency(): Frequency.PBFrequency {
        val f = frequency
        return PBFrequency.newBuilder()
                .setId(f.id)
                .setTitle(f.title)
                .setPower(f.power.pbType)
                .setBandwidth(f.bandwidth.pbType)
                .setUseOnly(f.useOnly)
                .addAllChannels(buildAndGetPbChannels())
                .apply {
                    // A null and an empty call sign both leave the field unset, so after a round
                    // trip either one reads back as an empty string.
                    f.callSign?.takeIf { it.isNotEmpty() }?.let {
                        setCallSign(it)
                    }
                }
                .build()
    }

    /**
     * Each pair becomes one PBChannel, with first as hertz and second as the control flag. For
     * example, Pair(30000000, true) gives a channel with hertz 30000000 and isControl true. map
     * keeps the list order.
     */
    private fun buildAndGetPbChannels(): List<PBChannel> {
        return frequency.channels.map {
            PBChannel.newBuilder()
                    .setHertz(it.first)
                    .setIsControl(it.second)
                    .build()
        }
    }

    companion object {
        fun from(protoFrequency: Message.PBFrequencyMessageData): GMFrequencySlot {
            return GMFrequencySlot(
                    text = protoFrequency.text,
                    frequency = GMFrequency.from(protoFrequency.frequency)
            )
        }
    }

    /**
     * A value holder for one frequency. channels holds (hertz, isControl) pairs in the order they
     * are sent and received.
     */
    class GMFrequency(
            val id: String,
            val title: String,
            val callSign: String?,
            val power: GMPowerType,
            val bandwidth: GMBandwidthType,
            val useOnly: Boolean,
            val channels: List<Pair<Int, Boolean>>
    ) {
        companion object {
            fun from(protoFrequency: PBFrequency): GMFrequency {
                // callSign is never null after decoding: an absent field becomes an empty string,
                // so a decoded object cannot tell absent from empty. Channels are rebuilt as pairs
                // in message order.
                return GMFrequency(
                        id = protoFrequency.id,
                        title = protoFrequency.title,
                        callSign = if (protoFrequency.hasField(PBFrequency.getDescriptor().findFieldByNumber(PBFrequency.CALL_SIGN_FIELD_NUMBER)))
                            protoFrequency.callSign else "",
                        power = GMPowerType.from(protoFrequency.power),
                        bandwidth = GMBandwidthType.from(protoFrequency.bandwidth),
                        useOnly = protoFrequency.useOnly,
                        channels = protoFrequency.channelsList.map { Pair(it.hertz, it.isControl) }
                )
            }
        }
    }
}
