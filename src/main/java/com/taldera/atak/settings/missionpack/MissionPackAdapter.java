/*
 * Feeds a ListView with one row per MissionPackViewModel, inflating item_mission_pack and caching
 * each row's widgets in a view holder stored as the row's tag. Each bind hands the current model
 * to the holder. The holder sets the name, then picks the progress bar, button text, colour and
 * ripple according to the download state. A tap on the button area is forwarded to the
 * MissionPackClickListener given at construction, with the model the row last showed.
 * updateProgress changes a model in place and calls notifyDataSetChanged so that visible rows
 * rebind.
 */
package com.taldera.atak.settings.missionpack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.plugin.R;

class MissionPackAdapter extends ArrayAdapter<MissionPackViewModel> {

    /**
     * Receives the model of the row whose button was tapped; MissionPackFragment implements it and
     * passes the model on to its presenter.
     */
    interface MissionPackClickListener {

        void onMissionPackClicked(MissionPackViewModel missionPack);
    }

    /**
     * Shared by every view holder this adapter creates; it may be null because the click handler
     * checks for that.
     */
    private MissionPackClickListener listener;

    MissionPackAdapter(Context context, MissionPackClickListener listener) {
        // getView below inflates this layout itself and does not rely on ArrayAdapter's default
        // row binding.
        super(context, R.layout.item_mission_pack);
        this.listener = listener;
    }

    /**
     * Linear scan that stops at the first item with a matching id; if none matches, nothing
     * changes and no refresh happens. For example, with items of ids 3, 5, 5 and id 5, only the
     * second item gets the progress.
     */
    void updateProgress(int id, int progress) {
        for (int i = 0; i < getCount(); i++) {
            MissionPackViewModel missionPack = getItem(i);

            if (missionPack.getId() == id) {
                missionPack.setDownloadProgress(progress);
                // The model is changed in place, so the list must be told explicitly to redraw;
                // returning here skips any later matches.
                this.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MissionPackViewModel missionPack = getItem(position);
        MissionPackViewHolder holder;
        // Rows are recycled, and a convertView without a holder tag is treated as unusable, so the
        // cast below only runs on rows this adapter tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mission_pack, parent, false);
            holder = new MissionPackViewHolder(convertView, listener);
            convertView.setTag(holder);
        } else {
            holder = (MissionPackViewHolder) convertView.getTag();
        }

        // Binding runs for both new and recycled rows, so a recycled row never keeps the previous
        // item's state.
        holder.load(missionPack);
        return convertView;
    }

    /**
     * Keeps the looked-up widgets of one row plus the model it currently shows, so findViewById
     * runs only once per inflated row.
     */
    private static class MissionPackViewHolder {

        /**
         * Reassigned on every load and read by the click handler at tap time, so a recycled row
         * reports its current item, not the one it was created for.
         */
        private MissionPackViewModel viewModel;

        private Context pluginContext;

        private TextView nameTextView;

        private ProgressBar progressBar;

        private TextView buttonTextView;

        private FrameLayout buttonLayout;

        MissionPackViewHolder(View view, MissionPackClickListener listener) {
            // Strings, colours and drawables in load are resolved through this plugin context
            // rather than the row view's context.
            this.pluginContext = TaldeRaMapComponent.getPluginContext();
            nameTextView = view.findViewById(R.id.nameTextView);
            progressBar = view.findViewById(R.id.progressBar);
            buttonTextView = view.findViewById(R.id.buttonTextView);

            buttonLayout = view.findViewById(R.id.buttonLayout);
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before the first load, or with a null listener, does nothing.
                    if (viewModel != null && listener != null) {
                        listener.onMissionPackClicked(viewModel);
                    }
                }
            });
        }

        private void load(MissionPackViewModel viewModel) {
            this.viewModel = viewModel;

            nameTextView.setText(viewModel.getName());

            // Each branch sets all four widgets so recycled rows are fully overwritten.
            // DOWNLOADING clears the ripple foreground and shows progress text such as 42%. NONE
            // and DOWNLOADED differ only in the button label.
            switch (viewModel.getDownloadState()) {
                case NONE:
                    progressBar.setVisibility(View.GONE);
                    buttonTextView.setText(pluginContext.getString(R.string.download_mission_pack));
                    buttonTextView.setTextColor(pluginContext.getResources().getColor(R.color.onboarding_button_background));
                    buttonLayout.setForeground(pluginContext.getResources().getDrawable(R.drawable.ripple_background));
                    break;
                case DOWNLOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(viewModel.getDownloadProgress());
                    buttonTextView.setText(viewModel.getDownloadProgressText());
                    buttonTextView.setTextColor(pluginContext.getResources().getColor(R.color.white));
                    buttonLayout.setForeground(null);
                    break;
                case DOWNLOADED:
                    progressBar.setVisibility(View.GONE);
                    buttonTextView.setText(pluginContext.getString(R.string.import_mission_pack));
                    buttonTextView.setTextColor(pluginContext.getResources().getColor(R.color.onboarding_button_background));
                    buttonLayout.setForeground(pluginContext.getResources().getDrawable(R.drawable.ripple_background));
                    break;
            }
        }
    }
}
