package com.taldera.atak.settings.faq;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.MyTagHandler;
import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

/**
 * Shows the detail for FAQQuestion
 */
public class FAQQuestionDetailFragment extends GTBaseFragment {

    public static final String TAG = "FAQQuestionDetailFragment";

    private String questionText;
    private String answerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated from the plugin context so plugin resources resolve.
        return LayoutInflater.from(pluginContext).inflate(R.layout.fragment_faqquestion_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupViews(view);
        actionBar = new GTActionBar(pluginContext)
                .setLayout(view)
                .showNextButton(View.GONE).showQRCodeButton(View.GONE).showMenuButton(View.GONE);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Creates a new instance of FAQ question detail
     *
     * @param pluginContext   The plugin context, utilized mainly for navigation buttons
     * @param activityContext The activity context, used for instantiating adapters & fragments
     * @param questionText    The question that should be shown in the question text view
     * @param answerText      The answer that should be shown in the answer text view
     */
    public static FAQQuestionDetailFragment newInstance(Context pluginContext, Context activityContext, String questionText, String answerText) {
        FAQQuestionDetailFragment faqQuestionDetailFragment = new FAQQuestionDetailFragment();
        faqQuestionDetailFragment.questionText = questionText;
        faqQuestionDetailFragment.answerText = answerText;
        faqQuestionDetailFragment.pluginContext = pluginContext;
        faqQuestionDetailFragment.activityContext = activityContext;
        return faqQuestionDetailFragment;
    }

    /**
     * Sets up the views for this question detail screen
     */
    private void setupViews(View view) {
        final TextView questionTextView = view.findViewById(R.id.questionTextView);
        final TextView answerTextView = view.findViewById(R.id.answerTextView);

        // A null question or answer leaves that view with its layout text.
        if (questionText != null) {
            questionTextView.setText(questionText);
        }

        if (answerText != null) {
            // MyTagHandler receives the tags that the framework HTML parser does not handle
            // itself.
            Spanned answerSpanned = Html.fromHtml(answerText, null, new MyTagHandler());
            // Make the reference to the website FAQs a link that opens them in a browser
            if (answerText.contains("FAQs on our website")) {
                SpannableStringBuilder sbl = new SpannableStringBuilder(answerSpanned);
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        Uri uri = Uri.parse("http://www.radio-vendor.example/pages/faqs");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Lets the browser reuse one window for links opened from this app.
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, activityContext.getPackageName());

                        // If no app can open the link, the tap is only logged.
                        try {
                            activityContext.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Logger.w("Activity was not found for intent %s ", intent.toString());
                        }
                    }
                };

                // Span positions refer to the rendered text, not the HTML source
                int linkStart = sbl.toString().indexOf("FAQs on our website");
                if (linkStart >= 0) {
                    // The link covers everything from the phrase to the end of the text, not just
                    // the phrase. For example, with a 120-character text and the phrase at 90,
                    // characters 90 to 119 are clickable.
                    sbl.setSpan(clickableSpan, linkStart, sbl.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                answerTextView.setText(sbl);
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
                answerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                answerTextView.setText(Html.fromHtml(answerText, null, new MyTagHandler()));
            }
        }

    }
}
