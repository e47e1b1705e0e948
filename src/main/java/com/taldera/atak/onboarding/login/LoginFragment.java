/*
 * Runs the portal login screen and passes the user's typing and clicks to a LoginPresenter, which
 * drives the screen back through the LoginView callbacks implemented here. onCreateView finds the
 * views, wires the listeners, builds the progress dialog and the offline-setup link, then creates
 * the presenter and attaches this fragment to it. The presenter answers by toggling the next
 * button, showing or dismissing the dialog, showing toasts, or pushing another onboarding
 * fragment. onDestroyView dismisses the dialog and detaches from the presenter before the view is
 * torn down.
 */
package com.taldera.atak.onboarding.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.onboarding.deployoffline.DeployOfflineFragment;
import com.taldera.atak.onboarding.forgotpassword.ForgotPasswordFragment;
import com.taldera.atak.onboarding.tos.TermsOfUseFragment;
import com.taldera.atak.plugin.R;

/**
 * Fragment for allowing the user to log in to the taldera portal.
 */
public class LoginFragment extends GTBaseFragment implements TextWatcher,
        View.OnClickListener, LoginPresenter.LoginView {

    public static final String TAG = "LoginFragment";

    private EditText organizationEditText;
    private EditText nameEditText;
    private EditText passwordEditText;
    private TextView forgotPasswordTextView;
    private TextView deployOfflineTextView;
    private View nextButtonLayout;

    /**
     * Built once per view in setup and reused for every login attempt; the presenter shows it
     * before authenticating and dismisses it on each success and failure path.
     */
    private ProgressDialog progressDialog;

    private LoginPresenter presenter;

    /**
     * Construct the View for this class
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Build with the plugin context
        View view = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_login, container,
                false);
        // findViews must run first because the two setup methods use the fields it fills.
        findViews(view);
        setupClickListeners();
        setup();

        // The presenter's constructor builds its auth controller from the TaldeRa context, so that
        // context must be ready when this view is created.
        presenter = new LoginPresenter();
        presenter.attachView(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Always make sure to dismiss any dialogs
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Detaching clears the presenter's view reference, and its auth and config callbacks skip
        // UI work when it is null, so a request that finishes after this point leaves the
        // destroyed screen alone.
        presenter.detachView();
        presenter = null;

        super.onDestroyView();
    }

    /**
     * Create a new instance of the {@link LoginFragment}
     *
     * @param pluginContext The plugin context
     * @return {@link LoginFragment}
     */
    public static LoginFragment newInstance(Context pluginContext,
                                            Context mapViewContext) {
        // The contexts are set straight on the fields rather than passed in a Bundle, so they
        // exist only on instances built by this method.
        LoginFragment instance = new LoginFragment();
        instance.pluginContext = pluginContext;
        instance.activityContext = mapViewContext;
        return instance;
    }

    /**
     * Find the UI elements for this screen
     *
     * @param view The view that was just created
     */
    private void findViews(View view) {
        organizationEditText = view.findViewById(R.id.loginOrganizationEditText);
        nameEditText = view.findViewById(R.id.loginNameEditText);
        passwordEditText = view.findViewById(R.id.loginPasswordEditText);
        forgotPasswordTextView = view.findViewById(R.id.forgotPasswordTextView);
        deployOfflineTextView = view.findViewById(R.id.loginDeployOfflineTextView);
        nextButtonLayout = view.findViewById(R.id.loginNextButtonLayout);
    }

    /**
     * Setup needed click listeners
     */
    private void setupClickListeners() {
        forgotPasswordTextView.setOnClickListener(this);
        nextButtonLayout.setOnClickListener(this);
    }

    /**
     * Do any extra setup for this screen
     */
    private void setup() {

        /* Progress dialog */
        progressDialog = new ProgressDialog(activityContext);
        // The dialog is built with the map view context because an Android dialog needs an
        // activity window, while its text comes from the plugin's resources.
        progressDialog.setMessage(pluginContext.getString(R.string.login_please_wait));
        // The dialog cannot be cancelled, so the user cannot close it while a request runs; only
        // dismissProgressDialog or onDestroyView closes it.
        progressDialog.setCancelable(false);

        /* Setup password typeface */
        passwordEditText.setTypeface(Typeface.DEFAULT);

        organizationEditText.addTextChangedListener(this);
        nameEditText.addTextChangedListener(this);
        passwordEditText.addTextChangedListener(this);

        // The keyboard's done key runs the same check-and-login path as the next button, and
        // returning false lets the keyboard's default handling of the action go on as well.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onNextClicked();
                }
                return false;
            }
        });

        String offlineString = pluginContext.getString(R.string.login_offline);
        String setupString = pluginContext.getString(R.string.login_setup);

        // The +1 skips the joining space, so the span covers only the setup text. For example, a
        // 10-character offline string and a 6-character setup string give a 17-character string,
        // and the span runs from index 11 to 17.
        int spanStart = offlineString.length() + 1;
        SpannableString spannableString = new SpannableString(offlineString + " " + setupString);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Underlining is turned off after super has applied the link styling, so only
                // colour marks the link.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                presenter.onSetupClicked();
            }
        };

        int colorOfSegment = pluginContext.getResources().getColor(R.color.onboarding_button_background);
        spannableString.setSpan(clickableSpan, spanStart, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(colorOfSegment), spanStart, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        deployOfflineTextView.setText(spannableString);
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan, and
        // onSetupClicked would never run.
        deployOfflineTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    // TextWatcher

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The presenter trims each edit and checks all three fields again, so the next button is shown
     * only while every trimmed field is non-empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The source field is found by matching this Editable by identity against each field's
        // current Editable. Fields are checked in the order organization, name, password.
        String text = s.toString();

        if (s == organizationEditText.getText()) {
            presenter.onOrganizationChanged(text);
        } else if (s == nameEditText.getText()) {
            presenter.onNameChanged(text);
        } else if (s == passwordEditText.getText()) {
            presenter.onPasswordChanged(text);
        }
    }

    // LoginView

    @Override
    public void showTermsOfUseScreen() {
        dismissKeyboard();

        // The new fragment is added rather than swapped in, so this screen stays underneath, and
        // the back stack entry lets back return to it. The presenter calls this only after the
        // config has been downloaded and saved.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer,
                        TermsOfUseFragment.newInstance(pluginContext, activityContext),
                        "TermsOfUseFragment")
                .addToBackStack("TermsOfUseFragment")
                .commit();
    }

    @Override
    public void showOfflineSetup() {
        dismissKeyboard();

        // Reached from the setup span; the fragment is pushed the same way as the terms screen.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer,
                        DeployOfflineFragment.newInstance(pluginContext, activityContext),
                        "DeployOfflineFragment")
                .addToBackStack("DeployOfflineFragment")
                .commit();
    }

    @Override
    public void showForgotPasswordScreen() {
        dismissKeyboard();

        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer,
                        ForgotPasswordFragment.newInstance(pluginContext, activityContext),
                        "ForgotPasswordFragment")
                .addToBackStack("ForgotPasswordFragment")
                .commit();
    }

    @Override
    public void showNextButton() {
        nextButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNextButton() {
        // GONE also removes the button from the layout, not just from view.
        nextButtonLayout.setVisibility(View.GONE);
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void showFieldsMustBeFilledMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.login_fill_fields));
    }

    @Override
    public void showInternetErrorMessage() {
        // Shown when there is no connection before the request starts, or when authentication
        // fails with a response code of 0.
        GTUtils.showToast(pluginContext.getString(R.string.not_connected_internet));
    }

    @Override
    public void showLoginFailureMessage() {
        // Shown when authentication fails with a nonzero code, or when it succeeds but returns no
        // token data.
        GTUtils.showToast(pluginContext.getString(R.string.login_failed));
    }

    @Override
    public void showConfigFailureMessage() {
        // Shown when the config request fails with any code other than 401, or when the config
        // cannot be parsed or has no frequency_sets array.
        GTUtils.showToast(pluginContext.getString(R.string.login_config_failed));
    }

    @Override
    public void showConfigAuthErrorMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.login_config_auth_failed));
    }

    @Override
    public void onClick(View view) {
        // One listener serves both views, so the clicked view is matched by identity; the setup
        // link is handled by its own span instead.
        if (view == forgotPasswordTextView) {
            presenter.onForgotPasswordClicked();
        } else if (view == nextButtonLayout) {
            presenter.onNextClicked();
        }
    }
}
