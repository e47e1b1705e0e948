/*
 * Shows the pairing-success screen as the view for PairedPresenter. It offers a test button that
 * sends an echo command and a next button that reads "finish" for mesh devices. A "try again" link
 * is built as a clickable, coloured span under the wrong-device text. Navigation goes three ways:
 * to the home screen with the back stack cleared, pushing the frequency screen, or popping back to
 * device setup.
 */
package com.taldera.atak.onboarding.pairing;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.onboarding.frequency.SetFrequencyFragment;
import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.home.HomeFragment;

@SuppressWarnings({"WeakerAccess", "unused"})
public class PairedFragment extends GTBaseFragment implements View.OnClickListener, PairedPresenter.PairedView {

    public static final String TAG = "PairedFragment";

    private View testButtonLayout;
    private TextView wrongDeviceTextView;
    private View nextButtonLayout;
    private TextView nextButtonTextView;

    private PairedPresenter presenter;

    // setup() builds the span whose click calls presenter. The presenter is created right after,
    // within the same call, before any tap can arrive. onCreate is called here because the button
    // views already exist.
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_paired, container, false);

        findViews(view);
        setupClickListeners();
        setup();

        presenter = new PairedPresenter();
        presenter.attachView(this);
        presenter.onCreate();

        return view;
    }

    @Override
    public void onDestroyView() {
        // detachView also unregisters the presenter's connection listener.
        presenter.detachView();
        presenter = null;
        super.onDestroyView();
    }

    public static PairedFragment newInstance(Context pluginContext, Context activityContext) {
        PairedFragment fragment = new PairedFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = activityContext;
        return fragment;
    }

    private void findViews(View view) {
        testButtonLayout = view.findViewById(R.id.pairedTestButtonLayout);
        wrongDeviceTextView = view.findViewById(R.id.pairedWrongDeviceTextView);
        nextButtonLayout = view.findViewById(R.id.pairedNextButtonLayout);
        nextButtonTextView = view.findViewById(R.id.pairedNextButtonTextView);
    }

    private void setupClickListeners() {
        testButtonLayout.setOnClickListener(this);
        nextButtonLayout.setOnClickListener(this);
    }

    private void setup() {
        String pairedText = pluginContext.getString(R.string.paired_wrong_device);
        String tryAgainString = pluginContext.getString(R.string.pair_try_again);
        // The + 1 skips the "\n" separator. For example, with a 10-character pairedText, index 10
        // is the newline and the link covers index 11 to the end.
        int tryAgainStart = pairedText.length() + 1;
        SpannableString spannable = new SpannableString(pairedText + "\n" + tryAgainString);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                presenter.onTryAgainClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the span's colour but drops the default link underline.
                ds.setUnderlineText(false);
            }
        };

        int linkTextColor = pluginContext.getResources().getColor(R.color.onboarding_button_background);

        // The span covers only the try-again text. EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either boundary outside it.
        spannable.setSpan(clickableSpan, tryAgainStart, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(linkTextColor), tryAgainStart, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        wrongDeviceTextView.setText(spannable);
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan.
        wrongDeviceTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v == testButtonLayout) {
            presenter.onTestClicked();
        } else if (v == nextButtonLayout) {
            presenter.onNextButtonClicked();
        }
    }

    @Override
    public void showFinishButton() {
        nextButtonTextView.setText(pluginContext.getString(R.string.pair_finish_button));
    }

    @Override
    public void showHomeScreen() {
        // Pops the back-stack entries up to and including the one with identifier 0. It then
        // replaces the container with HomeFragment without a back-stack entry, so back does not
        // return into onboarding.
        getFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction()
                .replace(R.id.mainContainer, HomeFragment.newInstance(pluginContext, activityContext), "HomeFragment")
                .commit();
    }

    @Override
    public void showSetFrequency() {
        // Added with a back-stack entry so the frequency screen can pop back here.
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, SetFrequencyFragment.newInstance(pluginContext, activityContext), "SetFrequencyFragment")
                .addToBackStack("SetFrequencyFragment")
                .commit();
    }

    @Override
    public void showPreviousScreen() {
        // Pops the top entry, which is the one DeviceSetupFragment added for this screen,
        // returning to setup.
        getFragmentManager().popBackStack();
    }
}
