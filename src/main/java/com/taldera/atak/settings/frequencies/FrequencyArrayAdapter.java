package com.taldera.atak.settings.frequencies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.android.sdk.frequency.GTFrequencyChannel;
import com.taldera.atak.plugin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This is used as the adapter for the list view
 */

class FrequencyArrayAdapter extends ArrayAdapter<GTFrequencyChannel> {

    private List<GTFrequencyChannel> frequencyChannelList;
    private Context pluginContext;
    private List<GTFrequencyChannel> channelsWithWarning;

    private FrequenciesArrayAdapterListener frequenciesArrayAdapterListener;

    FrequencyArrayAdapter(Context context, int resourceId, List<GTFrequencyChannel> frequencyChannelList) {
        // The adapter and this field share one list, so setFrequencyChannelList changes what the
        // adapter shows in place. The list must therefore support clear() and addAll().
        super(context, resourceId, frequencyChannelList);
        this.pluginContext = context;
        this.frequencyChannelList = frequencyChannelList;
        channelsWithWarning = new ArrayList<>();
    }

    /**
     * This marks the frequencies that are displayed as warning symbols
     *
     * @param channelsWithWarning The channels to show warning symbols for
     */
    void setFrequenciesWithWarnings(List<GTFrequencyChannel> channelsWithWarning) {
        // The list is stored by reference. Warnings are matched with contains(), so they depend on
        // GTFrequencyChannel equality.
        this.channelsWithWarning = channelsWithWarning;
        notifyDataSetChanged();
    }

    /**
     * Clear out any warning symbols which are displayed
     */
    void clearFrequenciesWithWarnings() {
        channelsWithWarning = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * This sets the frequency list that is being currently held
     *
     * @param frequencyChannels The frequency list to set
     */
    void setFrequencyChannelList(List<GTFrequencyChannel> frequencyChannels) {
        // frequencyChannels must be a different list from the one held here, because clear() runs
        // first and would empty it.
        frequencyChannelList.clear();
        frequencyChannelList.addAll(frequencyChannels);
        notifyDataSetChanged();
    }

    void setFrequenciesArrayAdapterListener(FrequenciesArrayAdapterListener frequenciesArrayAdapterListener) {
        this.frequenciesArrayAdapterListener = frequenciesArrayAdapterListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FrequencyViewHolder frequencyViewHolder;
        View view = convertView;
        if (view == null || view.getTag() == null) {
            // Create a new view if it doesn't exist
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.cell_frequency, parent, false);
            frequencyViewHolder = new FrequencyViewHolder(view);
        } else {
            // Grab the existing view holder
            frequencyViewHolder = (FrequencyViewHolder) view.getTag();
        }

        // Get the frequency object for this specific position
        final GTFrequencyChannel frequencyChannel = frequencyChannelList.get(position);

        // Control channels are numbered by raw position. Data channels are numbered after all
        // control channels, which assumes the control channels come first. For example, with 2
        // control channels, position 3 becomes data channel 2. The control count is recounted over
        // the whole list for every data row.
        if (frequencyChannel.isControlChannel()) {
            // Display whether this is a control channel or data channel
            frequencyViewHolder.channelNameTextView.setText(pluginContext.getString(R.string.control_channel_text, position + 1));
        } else {
            int counter = position - calculateControlChannelCount(frequencyChannelList);
            frequencyViewHolder.channelNameTextView.setText(pluginContext.getString(R.string.data_channel_text, counter + 1)); // Add one since data channel counter starts at 1
        }

        // Display a warning if this frequency channel is too close to another one
        if (channelsWithWarning.contains(frequencyChannel)) {
            frequencyViewHolder.spacingWarningImageView.setVisibility(View.VISIBLE);
        } else {
            frequencyViewHolder.spacingWarningImageView.setVisibility(View.GONE);
        }

        // Show the frequency of the channel in MHz
        frequencyViewHolder.mhzTextView.setText(pluginContext.getString(R.string.mhz_display_string, String.format(Locale.US, "%.5f", frequencyChannel.getFrequencyMhz())));

        // Notify the listener if this is pressed
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frequenciesArrayAdapterListener != null) {
                    frequenciesArrayAdapterListener.onCellPressed(frequencyChannel);
                }
            }
        });

        // Returning true consumes the long press, so releasing the finger does not also fire the
        // click listener and onCellPressed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (frequenciesArrayAdapterListener != null) {
                    frequenciesArrayAdapterListener.onCellLongPress(frequencyChannel);
                }
                return true;
            }
        });

        return view;
    }

    /**
     * Simple private class to show the ViewHolder approach to making cells
     */
    private static class FrequencyViewHolder {
        TextView channelNameTextView;
        TextView mhzTextView;
        ImageView spacingWarningImageView;

        FrequencyViewHolder(View view) {
            channelNameTextView = view.findViewById(R.id.channelNameTextView);
            mhzTextView = view.findViewById(R.id.mhzTextView);
            spacingWarningImageView = view.findViewById(R.id.spacingWarningListItemImageView);
        }
    }

    /**
     * Simple private method to calculate the total amount of control channels in the list
     *
     * @param frequencyChannels The frequency channels to calculate the control channel count
     */
    private static int calculateControlChannelCount(List<GTFrequencyChannel> frequencyChannels) {

        // Counts every control channel in the list, not only those before a given position.
        int count = 0;
        for (GTFrequencyChannel frequencyChannel : frequencyChannels) {
            if (frequencyChannel.isControlChannel()) {
                count++;
            }
        }

        return count;

    }

    /**
     * Notify the displaying fragment if a cell was pressed
     */
    interface FrequenciesArrayAdapterListener {

        /**
         * Notifies the fragment that this cell was pressed
         *
         * @param frequencyChannel The frequency channel that this cell was tied to
         */
        void onCellPressed(GTFrequencyChannel frequencyChannel);

        /**
         * Notifies the fragment that this cell was long pressed
         *
         * @param frequencyChannel The frequency channel that this cell was tied to
         */
        void onCellLongPress(GTFrequencyChannel frequencyChannel);
    }

}
