/*
 * Wraps a FrequencySlot so it can travel as a FREQUENCY_DATA message and be rebuilt from one.
 * Outgoing, toSerializableData turns the slot into a GMFrequency, mapping power level and
 * bandwidth by enum position and each channel to a pair of frequency in hertz and control flag.
 * Incoming, the header constructor reverses these mappings into a new FrequencySlot. The slot is
 * the only state and can be replaced through the setter.
 */
package com.taldera.atak.data;

import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.frequency.GTFrequencyChannel;
import com.taldera.android.sdk.frequency.GTInvalidFrequencyChannelException;
import com.taldera.android.sdk.frequency.GTPowerLevel;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.modules.messaging.atak.GMMessage;
import com.taldera.modules.messaging.atak.content.GMFrequencySlot;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.modules.messaging.atak.data.frequency.GMBandwidthType;
import com.taldera.modules.messaging.atak.data.frequency.GMPowerType;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class GTFrequencyData extends GTBaseData {

    private FrequencySlot frequencySlot;

    /**
     * Used for locally created data; only the no-argument base constructor runs, so no header is
     * taken in.
     */
    public GTFrequencyData(FrequencySlot frequencySlot) {
        this.frequencySlot = frequencySlot;
    }

    public GTFrequencyData(GMAtakHeader header, GMFrequencySlot gmFrequencyData) {
        super(header);
        this.frequencySlot = getFrequencySlotFrom(gmFrequencyData.getFrequency());
    }


    @Override
    public GMMessage toSerializableData() {
        GMAtakHeader gmAtakHeader = super.getPayloadHeader(GMAtakMessageType.FREQUENCY_DATA);
        // The first GMFrequencySlot argument is always an empty string here.
        GMFrequencySlot frequencyData = new GMFrequencySlot("", getGmFrequencyFrom(frequencySlot));
        return new GMMessage(gmAtakHeader, frequencyData);
    }


    /**
     * Power is mapped by ordinal. Bandwidth indexes GMBandwidthType by the slot's integer
     * deviation, so a deviation of 2 picks the third bandwidth constant, and a value outside the
     * enum's range throws ArrayIndexOutOfBoundsException.
     */
    private GMFrequencySlot.GMFrequency getGmFrequencyFrom(FrequencySlot frequencySlot) {
        return new GMFrequencySlot.GMFrequency(
                frequencySlot.getId(),
                frequencySlot.getName(),
                frequencySlot.getCallSign(),
                GMPowerType.values()[frequencySlot.getPowerLevel().ordinal()],
                GMBandwidthType.values()[frequencySlot.getDeviation()],
                frequencySlot.isUseOnly(),
                mapGmFrequencyChannels(frequencySlot.getFrequencyChannels())
        );
    }

    /**
     * Reverses getGmFrequencyFrom: the bandwidth constant's ordinal is stored as the deviation, so
     * the third constant gives deviation 2. setBandwidth takes no argument and is called only
     * after the deviation has been set.
     */
    private FrequencySlot getFrequencySlotFrom(GMFrequencySlot.GMFrequency freqData) {
        FrequencySlot frequencySlot = new FrequencySlot();
        frequencySlot.setId(freqData.getId());
        frequencySlot.setName(freqData.getTitle());
        frequencySlot.setCallSign(freqData.getCallSign());
        frequencySlot.setPowerLevel(GTPowerLevel.values()[freqData.getPower().ordinal()]);
        frequencySlot.setDeviation((int) freqData.getBandwidth().ordinal());
        frequencySlot.setBandwidth();
        frequencySlot.setUseOnly(freqData.getUseOnly());
        frequencySlot.setFrequencyChannels(
                mapChannels(freqData.getChannels())
        );
        return frequencySlot;
    }

    /**
     * Builds one channel per pair. Pairs the GTFrequencyChannel constructor rejects are logged and
     * dropped, so the result can be shorter than the input, and an empty input gives an empty
     * list.
     */
    private List<GTFrequencyChannel> mapChannels(List<Pair<Integer, Boolean>> channels) {
        List<GTFrequencyChannel> gtFrequencyChannels = new ArrayList<>();
        for (Pair<Integer, Boolean> channel : channels) {
            try {
                gtFrequencyChannels.add(new GTFrequencyChannel(channel.getFirst(), channel.getSecond()));
            } catch (GTInvalidFrequencyChannelException e) {
                Logger.d("Error creating new GTFrequency channel with " + channel.getFirst() + "hz", e);
            }
        }
        return gtFrequencyChannels;

    }

    /**
     * Goes the other way: every channel becomes a pair, in the same order, with nothing filtered
     * out.
     */
    private List<Pair<Integer, Boolean>> mapGmFrequencyChannels(List<GTFrequencyChannel> frequencyChannels) {
        List<Pair<Integer, Boolean>> channelDataList = new ArrayList<>();
        for (GTFrequencyChannel frequencyChannel : frequencyChannels) {
            channelDataList.add(new Pair<>(frequencyChannel.getFrequencyHz(), frequencyChannel.isControlChannel()));
        }
        return channelDataList;
    }

    public void setFrequencySlot(FrequencySlot frequencySlot) {
        this.frequencySlot = frequencySlot;
    }

    public FrequencySlot getFrequencySlot() {
        return frequencySlot;
    }

    @Override
    public String toString() {
        // Reports only the number of channels, not the slot's other fields.
        return "GTFrequencyData{" +
                "frequencySlot channels size=" + frequencySlot.getFrequencyChannels().size() +
                '}';

    }
}
