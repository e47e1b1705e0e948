package com.taldera.atak.onboarding.tos;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.utils.GIDUtils;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.interactors.SetGidInteractor;
import com.taldera.atak.managers.FAQManager;
import com.taldera.atak.managers.GTDataManager;
import com.taldera.atak.utils.UIDUtils;
import com.taldera.modules.core.user.UserDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter which will take the incoming Terms of Use data with {@link #onCreate(List)}, transforming it into
 * {@link TermsOfUseViewModel} that will be shown in the UI.
 *
 * The presenter will also handle when the user accepts the terms or cancels out.
 */

class TermsOfUsePresenter {

    /**
     * Set by attachView and cleared by detachView. Every view callback below uses it without a
     * null check.
     */
    private TermsOfUseView view;
    /**
     * Built together with the presenter, using the SDK's context rather than the fragment's.
     */
    private final UserDataStore userDataStore = new UserDataStore(TaldeRa.INSTANCE.getContext());
    private final SetGidInteractor setGidInteractor = SetGidInteractor.getInstance();
    private final FAQManager faqManager = FAQManager.getInstance();

    /**
     * Callback for when the view is created. Presenter will take the incoming Terms of Use data,
     * transform it into {@link TermsOfUseViewModel}s and show it to the view.
     *
     * @param termsOfUseSectionInfoList The raw Terms of Use data as a List of {@link TermsOfUseSectionInfo}.
     */
    void onCreate(List<TermsOfUseSectionInfo> termsOfUseSectionInfoList) {
        createAndShowViewModels(termsOfUseSectionInfoList);
    }

    /**
     * Callback for when a section of the Terms of Use is clicked. The presenter will send out an indication
     * to the view so it can open the related section that the user clicked.
     *
     * @param termsOfUseViewModel the {@link TermsOfUseViewModel} that the user selected, which shows the header and detail.
     */
    void onSectionClicked(TermsOfUseViewModel termsOfUseViewModel) {
        // Only reached for TYPE_SECTION items, because the header item has no section info.
        view.openTermsOfUseContent(termsOfUseViewModel.getHeaderText(), termsOfUseViewModel.getContentText());
    }

    /**
     * Callback for when the user clicks "Cancel", telling the {@link TermsOfUseView} to show a dialog
     * asking the user to confirm this action.
     */
    void onCancelClicked() {
        view.showCancelConfirmationDialog();
    }

    /**
     * Callback for when the user first agrees to the Terms of Use.
     *
     * This will set off a few initial calls into the TaldeRa SDK through {@link UserDataStore}, as well as the {@link SetGidInteractor}.
     * It will also tell the {@link OnboardingCache} that the user agreed to the Terms, so other classes know
     * not to show the terms of use again.
     * And finally it will tell the {@link TermsOfUseView} to open the Device Setup screen.
     *
     * @param userCallsign the callsign of the device.
     */
    void onAgreeClicked(String userCallsign) {
        // Register the user with the SDK using the callsign and GID
        userDataStore.registerUser(userCallsign, generateGID());

        // Inits the setGidInteractor so that it can try to set the GID after the device is paired
        setGidInteractor.markSetGidRequired();
        setGidInteractor.startTimedChecking();
        // The requirement is marked before this immediate attempt, so the GID can still be set
        // after a device is paired.
        setGidInteractor.attemptToSetGidIfNecessary();

        // Start pulling down the FAQ data
        faqManager.loadFaqData();

        // Recorded only on agreement. Cancelling never sets it.
        OnboardingCache.setAgreedToTos();

        // Show the device setup screen
        view.showDeviceSetupScreen();
    }

    /**
     * Callback for when the user confirms that they don't want to agree to the terms.
     * The {@link GTDataManager} will clear the app data
     * and tell the view to show the Get Started screen, as if the app was freshly loaded.
     */
    void onCancelConfirmed() {
        // Clear the app data and show the get started screen.
        GTDataManager.clearAppData();
        // App data is cleared before navigating, so the Get Started screen starts from a blank
        // state.
        view.showGetStartedScreen();
    }

    /**
     * Sets up the view for the presenter.
     *
     * @param view an instance of {@link TermsOfUseView}, who will be the UI implementation.
     */
    void attachView(TermsOfUseView view) {
        this.view = view;
    }

    /**
     * Called when the view is destroyed.
     */
    void detachView() {
        view = null;
    }

    /**
     * Helper method to transform the incoming list of {@link TermsOfUseSectionInfo}s into
     * a List of {@link TermsOfUseViewModel}. Each section will be a type of {@link TermsOfUseViewModel#TYPE_SECTION},
     * and the whole list will start with a type of {@link TermsOfUseViewModel#TYPE_HEADER},
     * which will be used by the view to construct the list view.
     *
     * @param termsOfUseSectionInfoList the List of {@link TermsOfUseSectionInfo} needed to create the ViewModels.
     */
    private void createAndShowViewModels(List<TermsOfUseSectionInfo> termsOfUseSectionInfoList) {
        // Capacity is one short of the final size because of the header item, and the list grows
        // as needed. An empty input gives a list holding only the header.
        List<TermsOfUseViewModel> termsOfUseViewModels = new ArrayList<>(termsOfUseSectionInfoList.size());

        // Create the header first, so the view can create the list view with it
        termsOfUseViewModels.add(new TermsOfUseViewModel(TermsOfUseViewModel.TYPE_HEADER));

        // Now create the Terms of Use sections.
        for (TermsOfUseSectionInfo sectionInfo : termsOfUseSectionInfoList) {
            termsOfUseViewModels.add(new TermsOfUseViewModel(sectionInfo, TermsOfUseViewModel.TYPE_SECTION));
        }

        // Once the view models are created, then the view models will be passed into the view so the view can create the adapter and list view.
        view.showTermsOfUseItems(termsOfUseViewModels);
    }

    /**
     * Get the GID for the device. The GID will be returned from {@link UIDUtils} if the device
     * contains a MAC address. Otherwise the GID will be taken from {@link GIDUtils}.
     *
     * @return the GID to be used for this session.
     */
    private long generateGID() {
        // A MAC-based id is used when the device id contains one. Otherwise a randomized personal
        // GID is generated.
        if (UIDUtils.doesDeviceIdContainMacAddress()) {
            return UIDUtils.getMacAddress();
        } else {
            return GIDUtils.INSTANCE.generateRandomizedPersonalGID();
        }
    }

    /**
     * Interface to define what methods are needed in the Terms of Use view.
     */
    interface TermsOfUseView {

        /**
         * Show the list of Terms of Use items to the view.
         *
         * @param termsOfUseViewModels a list of {@link TermsOfUseViewModel}
         */
        void showTermsOfUseItems(List<TermsOfUseViewModel> termsOfUseViewModels);

        /**
         * Open a specific section from the Terms of Use details.
         *
         * @param header the header for the section.
         * @param detail the detail for the section.
         */
        void openTermsOfUseContent(String header, String detail);

        /**
         * Notify the view that the user has agreed to the ToS.
         * The view should open up the Device Setup screen to start the pairing process.
         */
        void showDeviceSetupScreen();

        /**
         * Show the cancel confirmation dialog.
         */
        void showCancelConfirmationDialog();

        /**
         * Show the Get Started screen.
         */
        void showGetStartedScreen();
    }
}
