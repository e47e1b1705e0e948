package com.taldera.atak.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.android.sdk.session.properties.Properties;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.geo.ItuRegionCache;
import com.taldera.atak.geo.PlaceCache;
import com.taldera.atak.helper.GTSystemInfoStore;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.model.GTSystemInfo;
import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;
import com.taldera.modules.core.location.ItuRegion;

/**
 *  Fragment that shows a basic info screen
 *  about the currently connected taldeRa and the versions of the app.
 */
public class AboutFragment extends GTBaseFragment {

    public static final String TAG = "AboutFragment";

    // region - View Elements

    private TextView versionTextView;
    private TextView firmwareVersionTextView;
    private TextView batteryLevelTextView;
    private TextView serialNumberTextView;
    private TextView regionTextView;

    // endregion - View Elements

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_about, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Create the action bar
        actionBar = new GTActionBar(pluginContext)
                .setLayout(view)
                .setTitle(pluginContext.getString(R.string.about))
                .showQRCodeButton(View.GONE)
                .showNextButton(View.GONE)
                .showMenuButton(View.GONE);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        refreshUI();
        super.onResume();
    }

    /**
     * Creates a new instance of the About Fragment
     *
     * @param pluginContext   Our plugin context
     * @param activityContext The ATAK's activity context
     */
    public static AboutFragment newInstance(Context pluginContext, Context activityContext) {
        AboutFragment aboutFragment = new AboutFragment();
        aboutFragment.pluginContext = pluginContext;
        aboutFragment.activityContext = activityContext;

        return aboutFragment;
    }

    /**
     * Bind all of our view to our member fields
     *
     * @param view The now inflated fragment
     */
    private void findViews(View view) {
        versionTextView = view.findViewById(R.id.versionTextView);
        firmwareVersionTextView = view.findViewById(R.id.firmwareVersionTextView);
        batteryLevelTextView = view.findViewById(R.id.batteryLevelTextView);
        serialNumberTextView = view.findViewById(R.id.serialNumberTextView);
        regionTextView = view.findViewById(R.id.regionTextView);
    }

    /**
     * Refreshes the UI with the currently connected device info and the current
     * ATAK Plugin Application Info (version, build, etc.)
     */
    private void refreshUI() {
        GTSystemInfoStore gtSystemInfoStore = GTSystemInfoStore.getInstance();
        GTSystemInfo systemInfo = gtSystemInfoStore.currentSystemInfo();

        // Set the app version string
        final String atakBuildVersionString = pluginContext.getString(R.string.atak_core_version_name_build,
                GTUtils.retrieveATAKVersion(),
                GTUtils.retrieveCurrentVersion(),
                GTUtils.retrieveCurrentBuild());

        versionTextView.setText(pluginContext.getString(R.string.about_app_version, atakBuildVersionString));

        // Determine if we have a firmware version, and display that
        String firmwareVersionText = pluginContext.getString(R.string.not_available);
        if (null != systemInfo && null != systemInfo.getFirmwareVersion()) {
            firmwareVersionText = systemInfo.getFirmwareVersionPrintableString();
        }
        firmwareVersionTextView.setText(pluginContext.getString(R.string.about_firmware_version, firmwareVersionText));

        // Update the displayed battery level
        int batteryPercentage = 0;
        if (systemInfo != null) {
            batteryPercentage = systemInfo.getBatteryLevelPercentage();
        }
        batteryLevelTextView.setText(pluginContext.getString(R.string.about_battery_level, batteryPercentage));

        // Update the serial number
        String serialNumber = "?";
        if (systemInfo != null) {
            serialNumber = systemInfo.getTaldeRaSerialNumber();
        }
        serialNumberTextView.setText(pluginContext.getString(R.string.about_serial_number, serialNumber));

        // Update the region
        Properties.GTGeoRegion gtGeoRegion = PlaceCache.getPlace();
        ItuRegion ituRegion = ItuRegionCache.getItuRegion();
        regionTextView.setText(pluginContext.getString(R.string.mesh_region, textForPlace(gtGeoRegion), textForItuRegion(ituRegion)));
        regionTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns displayable text corresponding to a {@link com.taldera.android.sdk.session.properties.Properties.GTGeoRegion} value.
     */
    private String textForPlace(Properties.GTGeoRegion gtGeoRegion) {
        if (gtGeoRegion == null || gtGeoRegion == Properties.GTGeoRegion.UNKNOWN) {
            // Default to North America
            gtGeoRegion = Properties.GTGeoRegion.NORTH_AMERICA;
        }
        switch (gtGeoRegion) {
            case NORTH_AMERICA:
                return "North America";
            case EUROPE:
                return "Europe";
            case SOUTH_AFRICA:
                return "South Africa";
            case AUSTRALIA:
                return "Australia";
            case NEW_ZEALAND:
                return "New Zealand";
            case SINGAPORE:
                return "Singapore";
            case TAIWAN:
                return "Taiwan";
            case JAPAN:
                return "Japan";
            case SOUTH_KOREA:
                return "South Korea";
            case HONG_KONG:
                return "Hong Kong";
        }
        return null;
    }

    /**
     * Returns displayable text corresponding to an {@link com.taldera.modules.core.location.ItuRegion} value.
     */
    private String textForItuRegion(ItuRegion ituRegion) {
        if (ituRegion == ItuRegion.UNKNOWN) {
            // Default to Two
            ituRegion = ItuRegion.TWO;
        }
        switch (ituRegion) {
            case ONE:
                return "ITU 1";
            case TWO:
                return "ITU 2";
            case THREE:
                return "ITU 3";
        }
        return null;
    }

}
