/*
 * Builds the rows of a deploy list; each FrequencyViewModel's type picks the layout. Types 0 and 1
 * become header text rows, type 3 becomes a deploy-mode checkbox row, and any other type becomes a
 * frequency slot row with a checkbox, a name and a power and bandwidth line. The items,
 * bandwidthTypes and frequencyClickListener come from FrequencySlotAdapter; this subclass only
 * builds and binds views. A tap on a slot row and a change to the deploy-mode checkbox both report
 * through frequencyDetailClicked. The deploy-mode row first writes the new checked state into its
 * view model.
 */
package com.taldera.atak.settings.frequencies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taldera.atak.plugin.R;

class FrequencyDeployAdapter extends FrequencySlotAdapter {

    FrequencyDeployAdapter(Context context, FrequencyClickListener frequencyClickListener) {
        super(context, frequencyClickListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrequencyViewModel viewModel = getItem(position);
        int type;

        if (viewModel == null) {
            // For a null item, the recycled view is returned unchanged, and that view may itself
            // be null.
            return convertView;
        }

        type = viewModel.getType();

        switch (type) {
            // Header rows
            case 0:
            case 1:
                // Header rows are inflated anew every time and never get a tag, so a header view
                // that reaches the tag checks below is always inflated again.
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_frequency_header, parent, false);
                TextView headerText = (TextView) convertView;

                headerText.setText(viewModel.getHeaderText());
                break;
            // Any other type is shown as a frequency slot row
            default:
                FrequencyViewHolder viewHolder;
                // An untagged view, such as a former header, gets a fresh layout and holder; a
                // tagged view reuses its holder.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_deploy_frequency, parent, false);
                    viewHolder = new FrequencyViewHolder(convertView, frequencyClickListener);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (FrequencyViewHolder) convertView.getTag();
                }

                // Rebinding the holder to this position's model means a tap reports the row now
                // shown, not the one first bound to the view.
                viewHolder.load(getContext(), viewModel, bandwidthTypes);
                break;
            // Deploy mode row
            case 3:
                DeployModeViewHolder deployModeViewHolder;

                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_deploy_mode, parent, false);
                    deployModeViewHolder = new DeployModeViewHolder(convertView, frequencyClickListener);
                    convertView.setTag(deployModeViewHolder);
                } else {
                    deployModeViewHolder = (DeployModeViewHolder) convertView.getTag();
                }

                deployModeViewHolder.load(viewModel);
                break;
        }


        return convertView;
    }

    private static class FrequencyViewHolder {
        private CheckBox checkBox;
        private TextView nameTextView;
        private TextView infoTextView;

        /**
         * Set by load, so the click listener made once in the constructor always reports the model
         * currently bound.
         */
        private FrequencyViewModel viewModel;

        FrequencyViewHolder(View view, final FrequencyClickListener frequencyClickListener) {
            checkBox = view.findViewById(R.id.frequencyCheckBox);
            nameTextView = view.findViewById(R.id.frequencyNameTextView);
            infoTextView = view.findViewById(R.id.frequencyInfoTextView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All clicks are reported as a frequency detail click
                    if (viewModel != null) {
                        frequencyClickListener.frequencyDetailClicked(viewModel);
                    }
                }
            });
        }

        void load(Context context, FrequencyViewModel viewModel, String[] bandwidthTypes) {
            this.viewModel = viewModel;

            // Use-only rows show a gray name, gray info and a disabled checkbox; other rows show a
            // white name with onboarding_detail info.
            int nameColorId = viewModel.isUseOnly() ? R.color.disabled_gray : R.color.white;
            int infoColorId = !viewModel.isUseOnly() ? R.color.onboarding_detail : R.color.disabled_gray;

            checkBox.setChecked(viewModel.isSelected());
            checkBox.setEnabled(!viewModel.isUseOnly());
            nameTextView.setText(viewModel.getName());
            nameTextView.setTextColor(context.getResources().getColor(nameColorId));
            infoTextView.setText(context.getString(R.string.frequency_set_info_format,
                    viewModel.getPowerLevel(), bandwidthTypes[viewModel.getFrequencySlot().getDeviation()]));
            infoTextView.setTextColor(context.getResources().getColor(infoColorId));
        }
    }

    private static class DeployModeViewHolder {
        private CheckBox deployModeCheckbox;
        private FrequencyViewModel viewModel;

        DeployModeViewHolder(View view, final FrequencyClickListener frequencyClickListener) {
            deployModeCheckbox = view.findViewById(R.id.deployModeCheckbox);

            deployModeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (viewModel != null) {
                        // Update the checked state of the deploy mode in the view model, then
                        // inform the fragment that the selection was changed
                        viewModel.setSelected(checked);
                        frequencyClickListener.frequencyDetailClicked(viewModel);
                    }
                }
            });
        }

        void load(FrequencyViewModel viewModel) {
            // The model is assigned before setChecked. If a recycled checkbox holds a different
            // state, the listener fires for this model: it sets selected to the model's own value
            // and calls frequencyDetailClicked.
            this.viewModel = viewModel;

            deployModeCheckbox.setChecked(viewModel.isSelected());
        }
    }
}
