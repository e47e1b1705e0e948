/*
 * First onboarding screen: it shows the app version and build, and its next button pushes the
 * following step. If the Terms of Use were already accepted and the cached device type is PRO, it
 * opens TermsOfUseFragment directly. Otherwise it stops location observation, clears app data and
 * restarts at device selection. newInstance must be used to create it, because onCreateView and
 * the click handler read the plugin and activity contexts that only newInstance sets.
 */
package com.taldera.atak.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.cache.DeviceSelectionCache;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.geo.MeshPlaceManager;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.managers.GTDataManager;
import com.taldera.atak.onboarding.deviceselect.DeviceSelectFragment;
import com.taldera.atak.onboarding.tos.TermsOfUseFragment;
import com.taldera.atak.plugin.R;

public class GetStartedFragment extends GTBaseFragment {

    public static final String TAG = "GetStartedFragment";

    private TextView versionTextView;
    private View nextButtonLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through pluginContext rather than the supplied inflater resolves the layout
        // against the plugin's own resources.
        View rootView = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_get_started, container, false);

        findViews(rootView);
        setupClickListeners();

        // The format string takes the version and the build as its two arguments.
        versionTextView.setText(pluginContext.getString(R.string.version_name_build,
                GTUtils.retrieveCurrentVersion(),
                GTUtils.retrieveCurrentBuild()));

        return rootView;
    }

    /**
     * The contexts are assigned straight onto the fields; without them onCreateView would have no
     * context to inflate with.
     */
    public static GetStartedFragment newInstance(Context pluginContext, Context activityContext) {
        GetStartedFragment getStartedFragment = new GetStartedFragment();

        getStartedFragment.pluginContext = pluginContext;
        getStartedFragment.activityContext = activityContext;

        return getStartedFragment;
    }

    private void findViews(View rootView) {
        versionTextView = rootView.findViewById(R.id.versionTextView);
        nextButtonLayout = rootView.findViewById(R.id.getStartedNextButtonLayout);
    }

    private void setupClickListeners() {
        nextButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTBaseFragment nextFragment;
                String fragmentTagToOpen;

                // If we've already agreed to the ToS and the selected device is GTDeviceType.PRO,
                // send the user back to the TermsOfUse Fragment.
                if (OnboardingCache.didAgreeToTos() && DeviceSelectionCache.getSelectedDevice() == GTDeviceType.PRO) {
                    nextFragment = TermsOfUseFragment.newInstance(pluginContext, activityContext);
                    fragmentTagToOpen = "TermsOfUseFragment";
                } else {
                    // Location observation is stopped before the data is cleared, so the
                    // device-selection flow starts from an empty state.
                    MeshPlaceManager.getInstance().stopObservingLocation();
                    GTDataManager.clearAppData();

                    nextFragment = DeviceSelectFragment.newInstance(pluginContext, activityContext);
                    fragmentTagToOpen = "DeviceSelectFragment";
                }

                // add keeps this screen beneath the new one, and the back-stack entry lets Back
                // return here. The same tag names both the fragment and the back-stack entry.
                getFragmentManager().beginTransaction()
                        .add(R.id.mainContainer, nextFragment, fragmentTagToOpen)
                        .addToBackStack(fragmentTagToOpen)
                        .commit();
            }
        });
    }
}
