/*
 * Shows one terms-of-use section on its own screen. newInstance packs the header and detail
 * strings into the fragment arguments and sets both contexts, onCreateView inflates the layout and
 * finds the two text views, and onViewCreated then copies the arguments into those views.
 */
package com.taldera.atak.onboarding.tos;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.plugin.R;

public class TermsOfUseDetailFragment extends GTBaseFragment {

    public final static String TAG = "TermsOfUseDetailFragment";

    private static final String KEY_HEADER = "KEY_HEADER";
    private static final String KEY_DETAIL = "KEY_DETAIL";

    // UI references
    private TextView headerTextView;
    private TextView detailTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates from pluginContext, which newInstance must have set beforehand; the inflater
        // passed in is not used.
        View layout = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_tos_detail, container, false);

        findViews(layout);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // With no arguments, both views keep their layout text; a missing key makes getString
        // return null, which leaves that view empty.
        if (args != null) {
            headerTextView.setText(args.getString(KEY_HEADER));
            detailTextView.setText(args.getString(KEY_DETAIL));
        }
    }

    public static TermsOfUseDetailFragment newInstance(Context pluginContext, Context atakContext, String header, String detail) {
        Bundle args = new Bundle();
        args.putString(KEY_HEADER, header);
        args.putString(KEY_DETAIL, detail);

        TermsOfUseDetailFragment fragment = new TermsOfUseDetailFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = atakContext;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Helper method to find the views from the fragment view.
     */
    private void findViews(View layout) {
        headerTextView = layout.findViewById(R.id.tosHeader);
        detailTextView = layout.findViewById(R.id.tosDetail);
    }
}
