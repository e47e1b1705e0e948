package com.taldera.atak.components;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.onboarding.GetStartedFragment;
import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.FirmwareUpdateFragment;
import com.taldera.atak.settings.deploy.DeployViewModel;
import com.taldera.atak.settings.deploy.DeployViewModelFactory;
import com.taldera.atak.settings.deploy.ShareDeploymentPackFragment;
import com.taldera.atak.settings.home.HomeFragment;
import com.taldera.modules.core.user.UserDataStore;

/**
 * This fragment contains the ChildFragmentManager that will
 * show all necessary Fragments for the taldera plugin.
 * This allows us to access fragments based upon tags,
 * or to simply add a Fragment to the view hierarchy, which
 * also includes the ability to add to a backstack.
 */
public class MainFragment extends GTBaseFragment {

    /**
     * Argument keys read in setup(); each factory below sets at most one of them.
     */
    private static final String KEY_SHOW_FIRMWARE_UPDATE = "SHOW_FIRMWARE_UPDATE";
    private static final String KEY_SHOW_SHARE_DEPLOYMENT_PACK = "SHOW_SHARE_DEPLOYMENT_PACK";

    private FragmentManager fragmentManager;
    private DeployViewModelFactory deployViewModelFactory;
    private DeployViewModel deployViewModel;

    public static final String TAG = "MainFragment";

    /************************** INTERFACE **********************************/

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the plugin context so the layout is found among the plugin's own
        // resources.
        return LayoutInflater.from(pluginContext).inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setup();
    }

    /**
     * Returns true only when the back press was consumed here or by the top child fragment.
     */
    @Override
    public boolean onBackPressed() {
        int entry = fragmentManager.getBackStackEntryCount();
        if (entry > 1) {
            // Back stack entries are named with the same tag used to add the fragment, so the name
            // finds the fragment on top.
            String tag = fragmentManager.getBackStackEntryAt(entry - 1).getName();
            // Let the fragment on top handle the back press
            Fragment currentFragment = fragmentManager.findFragmentByTag(tag);
            // A top fragment that is not a GTBaseFragment is not asked, and the press is reported
            // as not consumed.
            if (currentFragment instanceof GTBaseFragment) {
                return ((GTBaseFragment) currentFragment).onBackPressed();
            }
        }

        if (entry == 1){
            String tag = fragmentManager.getBackStackEntryAt(entry - 1).getName();
            // With a single entry only the share deployment pack screen handles the back press itself
            Fragment currentFragment = fragmentManager.findFragmentByTag(tag);

            if ( currentFragment instanceof ShareDeploymentPackFragment) {
                return ((GTBaseFragment) currentFragment).onBackPressed();
            }
            else if (tag == null) {
                navigateToHomeWithoutBackStack();
                return true;
            }
        }

        // Not consumed, so the drop down's default back handling runs.
        return false;
    }

    /************************** CONSTRUCTOR **********************************/

    /**
     * Create a new instance of {@link MainFragment} normally, which will create a
     * new fragment based on the user's account credentials.
     *
     * @param pluginContext The plugins Context
     * @param atakContext   The ATAK Context
     * @return A new instance of {@link MainFragment}
     */
    public static MainFragment newInstance(Context pluginContext, Context atakContext) {
        MainFragment fragment = new MainFragment();
        // The contexts live only in fields, not in the arguments bundle, so they are not restored
        // if the system recreates the fragment.
        fragment.pluginContext = pluginContext;
        fragment.activityContext = atakContext;

        return fragment;
    }

    /**
     * Create a new instance of {@link MainFragment} explicitly so that it shows the firmware update.
     *
     * @param pluginContext The plugins Context
     * @param atakContext   The ATAK Context
     * @return A new instance of {@link MainFragment}
     */
    public static MainFragment newInstanceForFirmware(Context pluginContext, Context atakContext) {
        MainFragment fragment = newInstance(pluginContext, atakContext);

        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_FIRMWARE_UPDATE, true);
        // Set on the fresh fragment before it is shown; setup() reads the flag in onViewCreated.
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Create a new instance of {@link MainFragment} explicitly so that it shows the ShareDeploymentPack.
     *
     * @param pluginContext The plugins Context
     * @param atakContext   The ATAK Context
     * @return A new instance of {@link MainFragment}
     */
    public static MainFragment newInstanceForShareDeploymentPack(Context pluginContext, Context atakContext) {
        MainFragment fragment = newInstance(pluginContext, atakContext);

        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_SHARE_DEPLOYMENT_PACK, true);
        fragment.setArguments(bundle);

        return fragment;
    }

    /************************** PRIVATE METHODS **********************************/

    /**
     * Set up the UI and logic for the primary portion of this fragment
     */
    private void setup() {
        // See if we were passed a show firmware update flag
        boolean isShowingFirmwareUpdate = false;
        boolean isShowingShareDeploymentPack = false;

        Bundle bundle = getArguments();
        if (bundle != null) {
            isShowingFirmwareUpdate = bundle.getBoolean(KEY_SHOW_FIRMWARE_UPDATE);
            isShowingShareDeploymentPack = bundle.getBoolean(KEY_SHOW_SHARE_DEPLOYMENT_PACK);
        }

        fragmentManager = getChildFragmentManager();

        deployViewModelFactory = new DeployViewModelFactory(getActivity(), pluginContext);
        // Scoped to the host activity, so the same view model is shared with other fragments of
        // that activity and outlives this fragment.
        deployViewModel = new ViewModelProvider(getActivity(), deployViewModelFactory).get(DeployViewModel.class);

        String tag;
        GTBaseFragment mainFragment;
        // Check to see if we are currently logged in before showing the home screen
        UserDataStore userDataStore = new UserDataStore(TaldeRa.INSTANCE.getContext());
        // A valid user and finished onboarding are both required; otherwise the firmware and share
        // flags are ignored and the get started screen is shown.
        if (userDataStore.hasValidUser() && OnboardingCache.didFinishOnboarding()) {
            if (isShowingFirmwareUpdate) {
                tag = "FirmwareUpdateFragment";
                mainFragment = FirmwareUpdateFragment.newInstance(pluginContext, activityContext, false);
            } else if (isShowingShareDeploymentPack) {
                tag = "ShareDeploymentPackFragment";
                mainFragment = ShareDeploymentPackFragment.Companion.newInstance(pluginContext, activityContext);
            } else {
                // Show the home screen
                tag = "HomeFragment";
                mainFragment = HomeFragment.newInstance(pluginContext, activityContext);
            }
        } else {
            // Show the get started fragment if the user's credentials are invalid
            tag = "GetStartedFragment";
            mainFragment = GetStartedFragment.newInstance(pluginContext, activityContext);
        }

        // Opening the share screen leaves an active hotspot running; every other entry point stops
        // it first.
        if(!isShowingShareDeploymentPack) {
            checkForHotspot();
        }

        // The tag is both the fragment tag and the back stack entry name, which onBackPressed
        // relies on to find the top fragment.
        if (fragmentManager != null && mainFragment != null && tag != null) {
            // Make sure we replace instead of add the fragment
            fragmentManager.beginTransaction()
                    .replace(R.id.mainContainer, mainFragment, tag)
                    .addToBackStack(tag)
                    .commit();
        }
    }

    private void navigateToHomeWithoutBackStack() {
        HomeFragment fragment = HomeFragment.newInstance(pluginContext, activityContext);
        // Pops the current entry before adding home, so home replaces it instead of stacking on
        // top.
        fragmentManager.popBackStack();
        fragmentManager.beginTransaction()
                .replace(R.id.mainContainer, fragment, "HomeFragment")
                .addToBackStack("HomeFragment")
                .commit();
    }

    private void checkForHotspot() {
        // Does nothing unless the view model reports an active hotspot; then it clears the pack
        // folder and stops both the hotspot and the server.
        if (deployViewModel.isHotspotActive()) {
            deployViewModel.cleanDeploymentPackFolder();
            deployViewModel.getHotspot().stop();
            deployViewModel.setHotspotActive(false);
            deployViewModel.getKtorServer().stop();
        }
    }
}
