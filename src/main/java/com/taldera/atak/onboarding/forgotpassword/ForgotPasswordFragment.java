/*
 * Shows the forgot-password form, which has an email field, a submit button and a ProgressDialog
 * built up front. Each text change goes to ForgotPasswordPresenter, which trims the email and
 * shows or hides the submit button. A submit tap has the presenter validate the field, check
 * connectivity and call AuthController. The presenter then calls back the dialog, toast and
 * finishScreen methods here. The presenter lives from onCreateView to onDestroyView, where the
 * dialog is also dismissed.
 */
package com.taldera.atak.onboarding.forgotpassword;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.AppExecutors;
import com.taldera.modules.portal.auth.AuthController;

public class ForgotPasswordFragment extends GTBaseFragment implements TextWatcher, View.OnClickListener,
        ForgotPasswordPresenter.ForgotPasswordView {

    public static final String TAG = "ForgotPasswordFragment";

    // Presenter
    private ForgotPasswordPresenter presenter;

    // Views
    private EditText emailEditText;
    private View submitButtonLayout;

    // Progress Dialog
    private ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = (LayoutInflater.from(pluginContext).inflate(R.layout.fragment_forgot_password, container, false));
        findViews(view);
        setupClickListeners();
        // setup() creates the dialog and registers the text watcher, and both must exist before
        // the presenter can call back.
        setup();
        presenter = new ForgotPasswordPresenter(new AuthController(TaldeRa.INSTANCE.getContext()));
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here means no dialog stays on screen after the form's view is gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        presenter.detachView();
        presenter = null;
        super.onDestroyView();
    }

    /**
     * Create an instance of this fragment
     *
     * @param pluginContext  The {@link Context} of the plugin
     * @param activityContext The {@link Context} of the hosting application
     */
    public static ForgotPasswordFragment newInstance(Context pluginContext, Context activityContext) {
        ForgotPasswordFragment f = new ForgotPasswordFragment();
        // Must set the pluginContext and activity before returning
        f.pluginContext = pluginContext;
        f.activityContext = activityContext;
        return f;
    }

    private void findViews(View view) {
        emailEditText = view.findViewById(R.id.forgotPasswordEmailEditTextEditText);
        submitButtonLayout = view.findViewById(R.id.forgotPasswordSubmitButtonLayout);
    }

    private void setupClickListeners() {
        submitButtonLayout.setOnClickListener(this);
    }

    private void setup() {
        // The dialog window uses the host activity context, while its message comes from the
        // plugin's resources.
        progressDialog = new ProgressDialog(activityContext);
        progressDialog.setMessage(pluginContext.getString(R.string.forgot_password_please_wait));
        // Not cancelable, so the user can't back out of the dialog while the reset request is in
        // flight.
        progressDialog.setCancelable(false);

        emailEditText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        int hashCode = s.hashCode();
        String newStringValue = s.toString();
        // Forwards the text only when the changed Editable's hash code equals that of the email
        // field's current text.
        if (hashCode == emailEditText.getText().hashCode()) {
            presenter.onEmailChanged(newStringValue);
        }
    }

    @Override
    public void showNextButton() {
        submitButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNextButton() {
        // GONE rather than INVISIBLE, so the button takes no space while the email is empty.
        submitButtonLayout.setVisibility(View.GONE);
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
        GTUtils.showToast(pluginContext.getString(R.string.not_connected_internet));
    }

    @Override
    public void showResetFailureMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.forgot_password_failed));
    }

    @Override
    public void showPasswordResetSentMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.forgot_password_sent));
    }

    @Override
    public void finishScreen() {
        // Posting to the main-thread handler runs the back-stack pop on the UI thread, whichever
        // thread calls finishScreen.
        AppExecutors.getMainThreadHandler().post(() -> getFragmentManager().popBackStackImmediate());
    }

    @Override
    public void onClick(View v) {
        // Taps are matched by identity against the stored submit layout.
        if (v == submitButtonLayout) {
            presenter.onSubmitClicked();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }
}
