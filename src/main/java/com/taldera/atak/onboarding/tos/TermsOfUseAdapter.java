/*
 * Renders the terms-of-use list as one header row followed by one row per section, choosing each
 * row's layout from the view model's type. Section rows keep a holder in the view tag, so a
 * recycled row only rebinds its text, while the header row is inflated fresh each time and cannot
 * be clicked.
 */
package com.taldera.atak.onboarding.tos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldera.atak.plugin.R;

import java.util.List;

class TermsOfUseAdapter extends ArrayAdapter<TermsOfUseViewModel> {

    TermsOfUseAdapter(Context context, List<TermsOfUseViewModel> objects) {
        super(context, R.layout.item_tos, objects);
    }

    @Override
    public boolean isEnabled(int position) {
        TermsOfUseViewModel item = getItem(position);
        return (item == null || item.getType() == TermsOfUseViewModel.TYPE_SECTION);
    }

    @Override
    public int getItemViewType(int position) {
        // The type values 0 and 1 double as view type indices, so they must stay below the count
        // of 2 returned by getViewTypeCount; that lets the list recycle a row only into another
        // row of the same kind.
        TermsOfUseViewModel item = getItem(position);
        return item == null ? 0 : item.getType();
    }

    @Override
    public int getViewTypeCount() {
        return TermsOfUseViewModel.getTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TermsOfUseViewModel termsOfUseViewModel = getItem(position);
        View rowView;
        // The header view model carries no section info, so it is never bound through the holder.
        if (termsOfUseViewModel.getType() == TermsOfUseViewModel.TYPE_HEADER) {
            // Create the header view and return it.
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_tos_header, parent, false);
        } else {
            // A view without a tag was not built by the branch below, so a new row is inflated
            // instead of reusing it.
            if (convertView != null && convertView.getTag() != null) {
                rowView = convertView;
                TermsOfUseViewHolder viewHolder = (TermsOfUseViewHolder) rowView.getTag();
                viewHolder.load(termsOfUseViewModel);
            } else {
                // Create a new item view.
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_tos, parent, false);
                TermsOfUseViewHolder viewHolder = new TermsOfUseViewHolder(rowView);
                viewHolder.load(termsOfUseViewModel);
                rowView.setTag(viewHolder);
            }
        }

        return rowView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class TermsOfUseViewHolder {

        private TextView headerTextView;

        TermsOfUseViewHolder(View itemView) {
            this.headerTextView = itemView.findViewById(R.id.tosItemHeader);
        }

        void load(TermsOfUseViewModel termsOfUseViewModel) {
            headerTextView.setText(termsOfUseViewModel.getHeaderText());
        }
    }
}
