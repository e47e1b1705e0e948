/*
 * Supplies encryption key rows to a list, using two layouts: a placeholder row for the empty-state
 * model and a key row for every other model. Key rows reuse a view holder kept in the view's tag.
 * The holder remembers the row position so its detail button can report that position to the
 * EncryptionKeyClickListener. updateData swaps in a whole new list.
 */
package com.taldera.atak.settings.encryption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.plugin.R;

import java.util.List;

class EncryptionKeyListAdapter extends ArrayAdapter<EncryptionKeyViewModel>
{
    private EncryptionKeyClickListener itemClickListener;

    /**
     * The given list becomes the adapter's initial contents; the listener is handed to every view
     * holder created later.
     */
    EncryptionKeyListAdapter(Context context, int resource, List<EncryptionKeyViewModel> staticZoneKeys,
                             EncryptionKeyClickListener clickListener)
    {
        super(context, resource, staticZoneKeys);
        this.itemClickListener = clickListener;
    }

    void updateData(List<EncryptionKeyViewModel> encryptionKeyViewModelList)
    {
        // Replaces every item rather than merging, so the caller passes the complete list each
        // time.
        clear();
        addAll(encryptionKeyViewModelList);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position)
    {
        // The placeholder row is disabled, so it cannot be clicked or selected.
        return !(getItem(position).isEmptyState());
    }

    @Override
    public int getItemViewType(int position)
    {
        // The model's type is 0 for empty and 1 for a key, which keeps it inside the range 0 to
        // getViewTypeCount() - 1 that the list requires.
        return getItem(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View returnView;
        EncryptionKeyViewModel encryptionKeyViewModel = getItem(position);

        if(encryptionKeyViewModel.isEmptyState())
        {
            returnView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.item_encryption_key_empty_state, parent ,false);
        }
        else
        {
            EncryptionKeyViewHolder viewHolder;
            // Empty-state rows are inflated without a tag, so a recycled view with no holder is
            // never cast; a new key row is inflated instead.
            if (convertView == null || convertView.getTag() == null)
            {

                returnView = LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.item_encryption_key, parent, false);
                viewHolder = new EncryptionKeyViewHolder(returnView, itemClickListener);
                returnView.setTag(viewHolder);
            } else
            {
                viewHolder = (EncryptionKeyViewHolder) convertView.getTag();
                returnView = convertView;
            }
            // Runs for both new and recycled holders, so text, visibility and position from a
            // previous row are overwritten.
            viewHolder.load(encryptionKeyViewModel, position);
        }

        return returnView;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    private static class EncryptionKeyViewHolder
    {
        private int position;
        private TextView keyTextView;
        private TextView sourceTextView;
        private RadioButton selectKeyRadioButton;
        private View detailButton;

        EncryptionKeyViewHolder(View rootView, EncryptionKeyClickListener listener)
        {
            keyTextView = rootView.findViewById(R.id.keyNameTextView);
            sourceTextView = rootView.findViewById(R.id.sourceTextView);
            selectKeyRadioButton = rootView.findViewById(R.id.selectKeyRadioButton);

            detailButton = rootView.findViewById(R.id.encryptionKeyButton);
            detailButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        // Reads position when clicked, which is the value set by the latest load,
                        // so the report stays correct after the view is recycled.
                        listener.onKeyDetailsClicked(position);
                    }
                }
            });
        }

        void load(EncryptionKeyViewModel encryptionKeyViewModel, int position)
        {
            this.position = position;
            keyTextView.setText(encryptionKeyViewModel.getKeyName());
            // There are three cases: a null pincode shows the needs-validation label and hides the
            // radio while keeping its space, the user's own key shows the source label and the
            // radio, and any other key shows only the radio.
            if(encryptionKeyViewModel.getATAKBroadcastKey().getPincode() == null)
            {
                Context pluginContext = TaldeRaMapComponent.getPluginContext();
                sourceTextView.setVisibility(View.VISIBLE);
                sourceTextView.setText(pluginContext.getText(R.string.needs_validation));
                selectKeyRadioButton.setVisibility(View.INVISIBLE);
            }
            else if(encryptionKeyViewModel.getATAKBroadcastKey().isMyKey())
            {
                Context pluginContext = TaldeRaMapComponent.getPluginContext();
                sourceTextView.setVisibility(View.VISIBLE);
                sourceTextView.setText(pluginContext.getText(R.string.source));
                selectKeyRadioButton.setVisibility(View.VISIBLE);
                // The checked state is recomputed from the repository's selected UUID each time
                // the row is bound.
                selectKeyRadioButton.setChecked(encryptionKeyViewModel.isSelected());
            }
            else
            {
                selectKeyRadioButton.setVisibility(View.VISIBLE);
                sourceTextView.setVisibility(View.INVISIBLE);
                selectKeyRadioButton.setChecked(encryptionKeyViewModel.isSelected());
            }
        }

        int getPosition()
        {
            return position;
        }
    }

    interface EncryptionKeyClickListener
    {
        void onValidateButtonClicked(int position);

        void onKeyDetailsClicked(int position);
    }
}
