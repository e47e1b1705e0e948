package com.taldera.atak.onboarding.forgotpassword;

import com.taldera.atak.utils.InternetConnectedAgent;
import com.taldera.modules.portal.PortalResponse;
import com.taldera.modules.portal.auth.AuthController;

/**
 * This class handles the logic for resetting the forgotten password of
 * the Portal.
 */
class ForgotPasswordPresenter {

    // Member Variables
    private String email;

    // Interactors
    private final AuthController authController;

    // View
    private ForgotPasswordView view;

    ForgotPasswordPresenter(AuthController authController) {
        this.authController = authController;
    }

    /**
     * Used to tell the presenter the email string from the user input has changed
     * <p>
     * In turn it will set the email variable
     *
     * @param newEmailString - The latest email string from the user input
     */
    void onEmailChanged(String newEmailString) {
        // Trimmed, so input of only whitespace counts as empty.
        email = newEmailString.trim();
        checkFields();
    }

    /**
     * Order matters: fields first, then connectivity. The progress dialog shows only when a
     * request is actually sent.
     */
    void onSubmitClicked() {

        // First check the required fields
        if (!checkFields()) {
            view.showFieldsMustBeFilledMessage();
            return;
        }

        if (!InternetConnectedAgent.isConnectedToInternet()) {
            view.showInternetErrorMessage();
            return;
        }

        // Set the loading dialog to be VISIBLE
        view.showProgressDialog();

        authController.sendResetPasswordEmail(email, new AuthController.OnResetPasswordListener() {
            @Override
            public void onResetFailure(String result, PortalResponse portalResponse) {
                // The request can finish after the view was detached.
                if (view != null) {
                    view.dismissProgressDialog();
                    view.showResetFailureMessage();
                }
            }

            @Override
            public void onResetSuccess() {
                if (view != null) {
                    view.dismissProgressDialog();
                    view.showPasswordResetSentMessage();
                    // Closes the screen only after the success message has been shown.
                    view.finishScreen();
                }
            }
        });
    }

    /**
     * Go through the fields that the user needs to fill out and validate them
     *
     * @return true if fields are valid and good to proceed
     */
    private boolean checkFields() {
        // If the email is empty, hide the next button
        if (email == null || email.isEmpty()) {
            // Besides returning the result, this also toggles the submit button.
            view.hideNextButton();
            return false;
        } else { // If the user put in all required info, show the next button

            view.showNextButton();
            return true;
        }
    }

    void attachView(ForgotPasswordView view) {
        // Attach view
        this.view = view;
    }

    void detachView() {
        // Detach view
        view = null;
    }

    interface ForgotPasswordView {

        void showNextButton();

        void hideNextButton();

        void showProgressDialog();

        void dismissProgressDialog();

        void showFieldsMustBeFilledMessage();

        void showInternetErrorMessage();

        void showResetFailureMessage();

        void showPasswordResetSentMessage();

        void finishScreen();
    }

}
