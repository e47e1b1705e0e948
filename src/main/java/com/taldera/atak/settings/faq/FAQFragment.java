/*
 * Shows FAQs on two levels: categories from FAQManager, then the questions of a tapped category,
 * then a detail fragment for a tapped question. FAQArrayAdapter swaps its own rows on a tap and
 * calls back through didSelectFAQCategory or didSelectFAQQuestion, and this fragment updates the
 * action bar title and the scroll position. In question mode, a back press reloads the categories
 * and scrolls to the category that was opened; otherwise the base class handles it. Create it
 * through newInstance so that pluginContext and activityContext are set before the view is built.
 */
package com.taldera.atak.settings.faq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.managers.FAQManager;
import com.taldera.atak.model.FAQCategory;
import com.taldera.atak.model.FAQQuestion;
import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

/**
 * Handles the UI for FAQs
 */

public class FAQFragment extends GTBaseFragment implements FAQArrayAdapter.FAQCellListener {

    public static final String TAG = "FAQFragment";

    private ListView faqListView;
    private FAQArrayAdapter faqArrayAdapter;
    /**
     * Row index of the last category tapped, saved in didSelectFAQCategory and restored in
     * onBackPressed; it starts at 0.
     */
    private int previousSelection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with pluginContext instead of the inflater passed in.
        return LayoutInflater.from(pluginContext).inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupViews(view);

        actionBar = new GTActionBar(pluginContext)
                .setLayout(view)
                .setTitle(pluginContext.getString(R.string.faqs))
                .showNextButton(View.GONE).showQRCodeButton(View.GONE).showMenuButton(View.GONE);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // The adapter enters QUESTION mode after a category tap, and resetToCategoryViewMode sets
        // it back to CATEGORY. Example: tapping the category in row 3 stores 3 and scrolls the
        // list to 0; back then reloads the categories and selects row 3.
        if (faqArrayAdapter.getFAQViewMode().equals(FAQArrayAdapter.FAQViewMode.QUESTION)) {
            // Second level, return to first level & update nav bar
            actionBar.setTitle(pluginContext.getResources().getString(R.string.faqs));
            faqArrayAdapter.resetToCategoryViewMode();
            faqListView.setSelection(previousSelection);
            // Returning true consumes the back press, so the base class handles nothing.
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Instantiates a new instance of the FAQFragment
     *
     * @param pluginContext   The plugin context, used mainly for the navigation buttons
     * @param activityContext The activity context, used for instantiating the adapters & fragments
     */
    public static FAQFragment newInstance(Context pluginContext, Context activityContext) {
        FAQFragment faqFragment = new FAQFragment();
        faqFragment.pluginContext = pluginContext;
        faqFragment.activityContext = activityContext;
        return faqFragment;
    }

    /**
     * Sets up the views for the fragment
     */
    private void setupViews(View view) {
        faqListView = view.findViewById(R.id.faqListView);
        // The adapter shows a copy of this list and keeps the original for its reset, so its
        // clear() calls leave FAQManager's list unchanged.
        faqArrayAdapter = new FAQArrayAdapter(activityContext, pluginContext, R.layout.cell_faq, FAQManager.getInstance().getFaqDataArrayList(), this);
        faqListView.setAdapter(faqArrayAdapter);
    }

    @Override
    public void didSelectFAQCategory(FAQCategory faqCategory, int positionSelected) {
        actionBar.setTitle(faqCategory.toString());
        previousSelection = positionSelected;
        // The list now shows this category's questions, so it scrolls to the top rather than
        // keeping the category's offset.
        faqListView.setSelection(0);
    }

    @Override
    public void didSelectFAQQuestion(FAQQuestion faqQuestion) {
        // The detail fragment is added over mainContainer and put on the back stack, so back
        // removes it and this list returns still in question mode.
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, FAQQuestionDetailFragment.newInstance(pluginContext, activityContext, faqQuestion.questionText, faqQuestion.answerText), FAQQuestionDetailFragment.TAG)
                .addToBackStack(FAQQuestionDetailFragment.TAG).commit();
    }
}
