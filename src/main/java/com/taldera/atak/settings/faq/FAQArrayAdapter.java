package com.taldera.atak.settings.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldera.atak.model.FAQCategory;
import com.taldera.atak.model.FAQData;
import com.taldera.atak.model.FAQQuestion;
import com.taldera.atak.plugin.R;

import java.util.ArrayList;

/**
 * Handles the UI updating for the FAQArrayAdapter
 */

class FAQArrayAdapter extends ArrayAdapter<FAQData> {

    private FAQViewMode faqViewMode;
    private FAQCellListener faqCellListener;
    private Context pluginContext;
    private ArrayList<FAQData> dataList;
    private int layoutResourceId;

    /**
     * Constructor
     *
     * @param pluginContext      The plugin context, used for inflating the layout.
     * @param activityContext    The activity context, used to instantiate the adapter.
     * @param layoutResourceId   ID of the UI layout.
     * @param faqDataList        The list of FAQData objects.
     * @param faqCellListener    The listener that alerts the fragment when a cell was clicked.
     */
    FAQArrayAdapter(Context activityContext, Context pluginContext, int layoutResourceId, ArrayList<FAQData> faqDataList, FAQCellListener faqCellListener) {
        // The adapter gets its own copy of the list, so the clear() and addAll() calls below never
        // change faqDataList. dataList keeps the untouched category list for
        // resetToCategoryViewMode.
        super(activityContext, layoutResourceId, new ArrayList<>(faqDataList));
        this.pluginContext = pluginContext;
        this.layoutResourceId = layoutResourceId;
        this.faqCellListener = faqCellListener;
        this.dataList = faqDataList;
        faqViewMode = FAQViewMode.CATEGORY;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {

        View retView = convertView;
        FAQCell faqCell;
        if (retView == null) {
            // The layout is inflated with the plugin context so that plugin resources resolve. It
            // is not attached to parent, because the list view adds rows itself.
            retView = LayoutInflater.from(pluginContext).inflate(layoutResourceId, parent, false);

            // Initialize FAQCell and set the references for it
            faqCell = new FAQCell();
            faqCell.titleTextView = retView.findViewById(R.id.titleTextView);
            // The cell is stored in the tag so a recycled row skips findViewById.
            retView.setTag(faqCell);
        } else {
            // Load the FAQCell from the tag
            faqCell = (FAQCell) retView.getTag();
        }

        final FAQData faqData = getItem(position);
        if (faqData != null) {
            faqCell.titleTextView.setText(faqData.toString());

            // The listener is replaced on every bind, so a recycled row acts on the item and
            // position it now shows.
            retView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only categories and questions react to a click. Any other FAQData does
                    // nothing.
                    if (faqData instanceof FAQCategory) {
                        FAQCategory faqCategory = (FAQCategory) faqData;
                        // Clear the current displayed array and add the questions in this category
                        clear();
                        addAll(faqCategory.getQuestions());
                        notifyDataSetChanged();
                        faqViewMode = FAQViewMode.QUESTION;
                        faqCellListener.didSelectFAQCategory(faqCategory, position);
                    } else if (faqData instanceof FAQQuestion) {
                        // Display the detail - question and answer
                        FAQQuestion faqQuestion = (FAQQuestion) faqData;
                        faqCellListener.didSelectFAQQuestion(faqQuestion);
                    }

                }
            });


        }
        return retView;
    }

    /**
     * Reverts back to the FAQData category
     */
    void resetToCategoryViewMode() {
        // Refills the list from the category list kept at construction.
        clear();
        addAll(dataList);
        faqViewMode = FAQViewMode.CATEGORY;
        notifyDataSetChanged();
    }

    /**
     * The view mode of FAQData
     */
    public enum FAQViewMode {
        CATEGORY, QUESTION
    }

    // ViewHolder approach for this cell
    private static class FAQCell {
        TextView titleTextView;
    }

    /**
     * Getter for the FAQViewMode
     */
    FAQViewMode getFAQViewMode() {
        return faqViewMode;
    }

    /**
     * Implemented by the fragment that shows this list.
     */
    interface FAQCellListener {

        /**
         * The category has been selected, notify the owner
         *
         * @param faqCategory      The category that was selected
         * @param positionSelected The position in the list that was selected, used for scrolling purposes
         */
        void didSelectFAQCategory(FAQCategory faqCategory, int positionSelected);

        /**
         * The question has been selected, notify the owner
         */
        void didSelectFAQQuestion(FAQQuestion faqQuestion);
    }
}
