/*
 * Describes one row of the frequency list: a section header, a frequency slot with its selection
 * flag, or a deploy-type entry. Each row carries one of four type constants that an adapter can
 * use as view types. The static factories fix the type, so only TYPE_FREQUENCY rows hold a slot.
 */
package com.taldera.atak.settings.frequencies;

import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.atak.plugin.R;

public class FrequencyViewModel {

    public static final int TYPE_DEFAULT_HEADER = 0;
    public static final int TYPE_CUSTOM_HEADER = 1;
    public static final int TYPE_FREQUENCY = 2;
    public static final int TYPE_DEPLOY_TYPE = 3;

    private boolean isSelected;

    private FrequencySlot frequencySlot;

    private int type;

    private FrequencyViewModel(int type) {
        this.type = type;
    }

    private FrequencyViewModel(int type, boolean isSelected) {
        this.type = type;
        this.isSelected = isSelected;
    }

    private FrequencyViewModel(FrequencySlot frequencySlot, boolean isSelected) {
        // Delegating sets the type to TYPE_FREQUENCY, so a slot row cannot be built with any other
        // type.
        this(TYPE_FREQUENCY);
        this.isSelected = isSelected;
        this.frequencySlot = frequencySlot;
    }

    public static FrequencyViewModel createDefaultHeaderViewModel() {
        return new FrequencyViewModel(TYPE_DEFAULT_HEADER);
    }

    public static FrequencyViewModel createCustomHeaderViewModel() {
        return new FrequencyViewModel(TYPE_CUSTOM_HEADER);
    }

    public static FrequencyViewModel createDeployTypeViewModel(boolean isSelected) {
        return new FrequencyViewModel(TYPE_DEPLOY_TYPE, isSelected);
    }

    public static FrequencyViewModel createFrequencyViewModel(FrequencySlot frequencySlot, boolean isSelected) {
        return new FrequencyViewModel(frequencySlot, isSelected);
    }

    public boolean isHeader() {
        return type == TYPE_DEFAULT_HEADER || type == TYPE_CUSTOM_HEADER;
    }

    public int getType() {
        return type;
    }

    /**
     * Any type other than TYPE_DEFAULT_HEADER yields the custom-section string, so the result is
     * only meaningful on header rows.
     */
    public int getHeaderText() {
        return type == TYPE_DEFAULT_HEADER ? R.string.default_frequency_slots : R.string.custom_frequency_slots;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public FrequencySlot getFrequencySlot() {
        return frequencySlot;
    }

    /**
     * These accessors read frequencySlot, which only createFrequencyViewModel sets, so they are
     * for slot rows only.
     */
    public String getName() {
        return frequencySlot.getName();
    }

    public String getPowerLevel() {
        // A slot with no power level is shown as an empty string.
        return frequencySlot.getPowerLevel() != null ? frequencySlot.getPowerLevel().toString() : "";
    }

    public String getId() {
        return frequencySlot.getId();
    }

    public boolean isUseOnly() {
        return frequencySlot.isUseOnly();
    }

    /**
     * Has to match the number of TYPE_ constants, which run from 0 to 3.
     */
    public static int getTypeCount() {
        return 4;
    }
}
