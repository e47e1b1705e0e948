/*
 * Binds a list of FrequencyViewModel items to list rows, drawing section headers as plain text
 * rows and every other item as a slot row managed by FrequencyViewHolder. Each view model's
 * getType picks the row type and also keys ListView recycling, so header and slot views are never
 * swapped. Each holder keeps the model it last loaded, so the click listeners it registers once
 * report the current row to the FrequencyClickListener. setViewModelSelected sets a single choice
 * and redraws the list.
 */
package com.taldera.atak.settings.frequencies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldera.atak.plugin.R;

import java.util.ArrayList;

/**
 * Shows frequency slot view models together with their section headers
 */
public class FrequencySlotAdapter extends ArrayAdapter<FrequencyViewModel> {

    public FrequencySlotAdapter(Context context, FrequencyClickListener frequencyClickListener) {
        // Starts from an empty modifiable ArrayList so that ArrayAdapter's add, addAll and clear
        // work. The bandwidth label array is read once and reused for every row.
        super(context, R.layout.item_frequency, new ArrayList<FrequencyViewModel>());
        this.frequencyClickListener = frequencyClickListener;
        bandwidthTypes = context.getResources().getStringArray(R.array.bandwidth_types);
    }

    /**
     * Sets the selected view model
     *
     * @param selectedViewModel {@link FrequencyViewModel} object which represents a {@link com.taldera.android.sdk.frequency.FrequencySlot} object
     */
    public void setViewModelSelected(FrequencyViewModel selectedViewModel) {
        // loop through our view models and mark the correct slot as selected and the rest as unselected
        for (int i = 0; i < this.getCount(); i++) {
            // Selection is by identity, not equals, so only the passed instance ends up selected.
            // Passing null, or a model not in the list, clears every slot row. Header rows keep
            // their state.
            FrequencyViewModel viewModel = this.getItem(i);
            if (viewModel != null && !viewModel.isHeader()) {
                viewModel.setSelected(viewModel == selectedViewModel);
            }
        }
        // Redraws the rows so the radio buttons reflect the new flags.
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        final FrequencyViewModel viewModel = getItem(position);
        // Header rows are not clickable; a missing item counts as enabled.
        return viewModel == null || !viewModel.isHeader();
    }

    @Override
    public int getItemViewType(int position) {
        final FrequencyViewModel viewModel = getItem(position);
        // ListView requires this to stay within 0 to getViewTypeCount() - 1, so every getType
        // value must be below FrequencyViewModel.getTypeCount().
        return viewModel == null ? 0 : viewModel.getType();
    }

    @Override
    public int getViewTypeCount() {
        return FrequencyViewModel.getTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FrequencyViewModel viewModel = getItem(position);
        if (viewModel == null) {
            // With no item, the recycled view is handed back unchanged.
            return convertView;
        }

        switch (viewModel.getType()) {
            // types 0 and 1 are header rows
            case 0:
            case 1:
                // Header rows are inflated fresh on every call and not recycled; the cast means
                // the header layout's root must be a TextView.
                convertView = LayoutInflater.from(getContext())
                                            .inflate(R.layout.item_frequency_header, parent, false);
                ((TextView)convertView).setText(viewModel.getHeaderText());
                break;
            default:
                final FrequencyViewHolder viewHolder;

                // A recycled view without a holder tag is treated like no view and inflated again,
                // so the cast below only sees views built here.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(getContext())
                                                .inflate(R.layout.item_frequency, parent, false);
                    viewHolder = new FrequencyViewHolder(convertView, frequencyClickListener);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (FrequencyViewHolder) convertView.getTag();
                }

                // Detail layout visibility depends only on use-only here, since this adapter
                // always passes false for hideRadioButton.
                viewHolder.load(getContext(), viewModel, bandwidthTypes, false);
                break;
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is rebuilt.
        return position;
    }

    public static class FrequencyViewHolder {

        private RadioButton radioButton;
        private View detailLayout;
        private TextView useOnlyTextView;
        private TextView nameTextView;
        private TextView infoTextView;

        /**
         * Updated on every load, so the listeners created once in the constructor act on whichever
         * model the recycled row currently shows.
         */
        private FrequencyViewModel viewModel;

        public FrequencyViewHolder(View parentView, FrequencyClickListener FrequencyClickListener) {
            radioButton = parentView.findViewById(R.id.frequencyRadioButton);
            detailLayout = parentView.findViewById(R.id.frequencyDetailLayout);
            useOnlyTextView = parentView.findViewById(R.id.useOnlyTextView);
            nameTextView = parentView.findViewById(R.id.frequencyNameTextView);
            infoTextView = parentView.findViewById(R.id.frequencyInfoTextView);

            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on use-only rows, or before any load, are ignored.
                    if (FrequencyClickListener != null && viewModel != null && !viewModel.isUseOnly()) {
                        FrequencyClickListener.frequencyDetailClicked(viewModel);
                    }
                }
            });

            detailLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (FrequencyClickListener != null && viewModel != null && !viewModel.isUseOnly()) {
                        FrequencyClickListener.frequencyDetailLongClicked(viewModel);
                        return true;
                    }
                    // Returning false leaves an ignored long press unconsumed.
                    return false;
                }
            });
        }

        /**
         * Loads data onto the view components
         *
         * @param gtFrequencyViewModel the view model we are updating the view with
         */
        public void load(Context context, FrequencyViewModel gtFrequencyViewModel, String[] bandwidthTypes, boolean hideRadioButton) {
            this.viewModel = gtFrequencyViewModel;

            radioButton.setChecked(gtFrequencyViewModel.isSelected());

            nameTextView.setText(gtFrequencyViewModel.getName());

            // The deviation value indexes bandwidthTypes directly, so it must lie within the
            // array; that label and the power level fill the info format string.
            String info = context.getString(R.string.frequency_set_info_format,
                    gtFrequencyViewModel.getPowerLevel(),
                    bandwidthTypes[gtFrequencyViewModel.getFrequencySlot().getDeviation()]);
            infoTextView.setText(info);
            // INVISIBLE rather than GONE keeps the row's layout space when the detail area is
            // hidden, either for a use-only row or on request.
            detailLayout.setVisibility(!hideRadioButton && !gtFrequencyViewModel.isUseOnly() ? View.VISIBLE : View.INVISIBLE);
            // The use-only label shows only on use-only rows, whose detail area the line above
            // hides.
            useOnlyTextView.setVisibility(!gtFrequencyViewModel.isUseOnly() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Call backs for the different views in the ListViewAdapter
     */
    public interface FrequencyClickListener {
        /**
         * When we click on Frequency Data
         *
         * @param viewModel the view model associated with the frequency data
         */
        void frequencyDetailClicked(FrequencyViewModel viewModel);

        /**
         * When we long click on the Frequency Data
         *
         * @param viewModel the view model associated with the frequency data
         */
        void frequencyDetailLongClicked(FrequencyViewModel viewModel);

    }

    /**
     * Filled once from resources in the constructor and passed to every holder load.
     */
    protected String[] bandwidthTypes;
    /**
     * May be null; the holders check it before every callback.
     */
    protected FrequencyClickListener frequencyClickListener;
}
