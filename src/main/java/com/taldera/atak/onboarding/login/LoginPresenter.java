package com.taldera.atak.onboarding.login;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.firmware.GTFirmwareUpdateManager;
import com.taldera.atak.utils.InternetConnectedAgent;
import com.taldera.modules.portal.PortalResponse;
import com.taldera.modules.portal.auth.AuthController;
import com.taldera.modules.portal.auth.PortalUser;
import com.taldera.modules.portal.proconfig.ProConfigHelper;
import com.taldera.modules.portal.proconfig.UserSettingController;

import org.json.JSONObject;

/**
 * Presenter for the {@link LoginFragment#TAG} fragment
 */

class LoginPresenter {

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_FREQUENCY_SLOTS = "frequency_sets";

    /**
     * HTTP 401 Unauthorized.
     */
    private static final int AUTH_ERROR_CODE = 401;

    private AuthController authController;
    private UserSettingController configController;

    private LoginView view;

    private String organization;
    private String name;
    private String password;

    /**
     * Both controllers are built here, so the TaldeRa context must already be available when the
     * fragment creates this presenter.
     */
    LoginPresenter() {
        authController = new AuthController(TaldeRa.INSTANCE.getContext());
        configController = new UserSettingController();
    }

    /**
     * Update organization field
     *
     * @param organization The new organization text
     */
    void onOrganizationChanged(String organization) {
        // Input is trimmed, so whitespace-only text counts as empty in checkFields and no edge
        // spaces reach PortalUser.
        this.organization = organization.trim();
        checkFields();
    }

    /**
     * Update name field
     *
     * @param name The new name text
     */
    void onNameChanged(String name) {
        this.name = name.trim();
        checkFields();
    }

    /**
     * Update password field
     *
     * @param password The new password text
     */
    void onPasswordChanged(String password) {
        this.password = password.trim();
        checkFields();
    }

    /**
     * Open offline setup screen
     */
    void onSetupClicked() {
        view.showOfflineSetup();
    }

    /**
     * Open Forgot Password screen
     */
    void onForgotPasswordClicked() {
        view.showForgotPasswordScreen();
    }

    /**
     * Attempt portal login with provided fields
     */
    void onNextClicked() {
        // checkFields also shows or hides the next button as a side effect.
        if (!checkFields()) {
            view.showFieldsMustBeFilledMessage();
            return;
        }

        // Connectivity is checked before the progress dialog is shown, so an offline attempt never
        // opens the dialog.
        if (!InternetConnectedAgent.isConnectedToInternet()) {
            view.showInternetErrorMessage();
            return;
        }

        view.showProgressDialog();

        PortalUser portalUser = new PortalUser(organization, name, password);

        authController.authenticate(portalUser, new AuthController.OnAuthListener() {
            @Override
            public void onAuthSuccess(String tokenData) {
                if (tokenData == null) {
                    Logger.w("No token data");
                    if (view != null) {
                        view.dismissProgressDialog();
                        view.showLoginFailureMessage();
                    }
                } else {
                    /** Portal Auth request returns Access & Refresh tokens for
                     * further API calls.  Download Pro Configuration options via
                     * Portal and present TOS to the user**/
                    downloadProConfig(tokenData);
                    Logger.d("Received Access & Refresh Token");
                }
            }

            @Override
            public void onAuthFailure(String message, PortalResponse response) {
                // The fragment may have detached while the request was in flight.
                if (view == null)
                    return;

                view.dismissProgressDialog();
                // A code of 0 is reported as a connectivity error, and any other code as a login
                // failure.
                if (response.getCode() == 0) {
                    view.showInternetErrorMessage();
                } else {
                    view.showLoginFailureMessage();
                }
            }
        });
    }

    /**
     * Check the user-entered fields, fails if a field is not filled in
     *
     * @return boolean
     */
    private boolean checkFields() {
        // Fields stay null until their first edit. The first empty field hides the button and
        // stops the check.
        if (organization == null || organization.isEmpty()) {
            view.hideNextButton();
            return false;
        }

        if (name == null || name.isEmpty()) {
            view.hideNextButton();
            return false;
        }

        if (password == null || password.isEmpty()) {
            view.hideNextButton();
            return false;
        }

        view.showNextButton();
        return true;
    }

    private void downloadProConfig(String token) {

        configController.getConfigFileAsJson(token, new UserSettingController.OnConfigListener() {
            @Override
            public void onConfigSuccess(String proConfigString) {
                try {
                    // A parse error or a missing frequency_sets key lands in the catch below,
                    // which logs and reports a config failure.
                    JSONObject proConfig = new JSONObject(proConfigString);

                    // Save Pro Configuration Options
                    ProConfigHelper configHelper = new ProConfigHelper(TaldeRa.INSTANCE.getContext());
                    // Order matters here: the config is saved, then frequency slots are cached,
                    // and only then is firmware requested, since the firmware step relies on the
                    // slot info.
                    configHelper.setProConfigJson(proConfig);

                    // TODO:  This shouldn't be here either
                    FrequencySlotCache.setInitialFrequencySlots(proConfig.getJSONArray(KEY_FREQUENCY_SLOTS));

                    // Now that we have frequency slot info, download our current firmware
                    GTFirmwareUpdateManager.getInstance().downloadPortalFirmwareForCacheIfNecessary();

                    // The dialog is dismissed only after every save step above has succeeded.
                    if (view != null) {
                        view.dismissProgressDialog();

                        // Now we can show the terms of use since we are logged in
                        // to the portal and have the config
                        view.showTermsOfUseScreen();
                    }

                } catch (Exception e) {
                    Logger.w(e);
                    if (view != null) {
                        view.dismissProgressDialog();
                        view.showConfigFailureMessage();
                    }
                }
            }

            @Override
            public void onConfigFailure(String message, int code) {
                if (view != null) {
                    // A 401 means the portal rejected the token, which gets its own message. Other
                    // codes get the generic config failure.
                    if (code == AUTH_ERROR_CODE) {
                        view.dismissProgressDialog();
                        view.showConfigAuthErrorMessage();
                    } else {
                        view.dismissProgressDialog();
                        view.showConfigFailureMessage();
                    }
                }
            }
        });
    }

    void attachView(LoginView view) {
        this.view = view;
    }

    void detachView() {
        view = null;
    }

    /**
     * Operations the presenter drives on its screen. The presenter holds at most one view, set by
     * attachView and cleared by detachView.
     */
    interface LoginView {
        void showTermsOfUseScreen();

        void showOfflineSetup();

        void showForgotPasswordScreen();

        void showNextButton();

        void hideNextButton();

        void showProgressDialog();

        void dismissProgressDialog();

        void showFieldsMustBeFilledMessage();

        void showInternetErrorMessage();

        void showLoginFailureMessage();

        void showConfigFailureMessage();

        void showConfigAuthErrorMessage();
    }
}
