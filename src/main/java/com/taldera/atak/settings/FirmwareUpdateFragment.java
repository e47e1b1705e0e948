package com.taldera.atak.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.cache.FirmwareDebugUrlCache;
import com.taldera.atak.firmware.GTFirmwareUpdateManager;
import com.taldera.atak.helper.GTSystemInfoStore;
import com.taldera.atak.interactors.FirmwareUpdateProcessDisplayer;
import com.taldera.atak.model.FirmwareUpdateDescription;
import com.taldera.atak.model.GTSystemInfo;
import com.taldera.atak.plugin.BuildConfig;
import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

/**
 * Fragment that displays the firmware update interface to the user.
 * Where the build allows custom firmware, also displays a debug section for installing firmware from a URL.
 */
public class FirmwareUpdateFragment extends GTBaseFragment implements View.OnClickListener, GTSystemInfoStore.SystemInfoListener,
        FirmwareUpdateProcessDisplayer.FirmwareUpdateCompletionListener {
    public static final String TAG = "FirmwareUpdateFragment";

    private static final String KEY_SHOW_BACK_BUTTON = "SHOW_BACK_BUTTON";

    // region - View Elements

    private View updateButtonLayout;
    private TextView updateButtonTextView;
    private TextView versionTextView;
    private TextView descriptionTextView;

    // Dev only views
    private View debugUpdateButtonLayout;
    private EditText firmwareDebugUrlEditText;

    // endregion - View Elements

    private FirmwareUpdateProcessDisplayer firmwareUpdateProcessDisplayer;
    private GTFirmwareUpdateManager firmwareUpdateManager;
    private GTSystemInfoStore systemInfoStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_firmware_update, container, false);
        findViews(view);
        setupClickListeners();

        systemInfoStore = GTSystemInfoStore.getInstance();
        systemInfoStore.addSystemInfoListener(this);
        firmwareUpdateManager = GTFirmwareUpdateManager.getInstance();

        firmwareUpdateProcessDisplayer = new FirmwareUpdateProcessDisplayer();
        refreshUpdateUI();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        // Create the action bar
        actionBar = new GTActionBar(pluginContext)
                .setLayout(view)
                .setTitle(pluginContext.getString(R.string.firmware_update))
                .setHomeButtonVisibility(arguments.getBoolean(KEY_SHOW_BACK_BUTTON) ? View.VISIBLE : View.GONE)
                .showQRCodeButton(View.GONE)
                .showNextButton(View.GONE)
                .showMenuButton(View.GONE);

        firmwareUpdateManager.setShowingFirmwareUpdateScreen(true);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        systemInfoStore.removeSystemInfoListener(this);
        firmwareUpdateManager.setShowingFirmwareUpdateScreen(false);
        firmwareUpdateProcessDisplayer.cleanupAfterFirmwareUpdate();
        super.onDestroyView();
    }

    /**
     * Creates a new instance of the Firmware Update Fragment
     *
     * @param pluginContext   Our plugin context
     * @param activityContext The ATAK's activity context
     * @param showBackButton  Display the back button in the action bar
     */
    public static FirmwareUpdateFragment newInstance(Context pluginContext, Context activityContext, boolean showBackButton) {
        FirmwareUpdateFragment firmwareUpdateFragment = new FirmwareUpdateFragment();
        firmwareUpdateFragment.pluginContext = pluginContext;
        firmwareUpdateFragment.activityContext = activityContext;

        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_SHOW_BACK_BUTTON, showBackButton);
        firmwareUpdateFragment.setArguments(arguments);

        return firmwareUpdateFragment;
    }

    /**
     * Bind all of our view to our member fields
     *
     * @param view The inflated view for the screen
     */
    private void findViews(View view) {
        // Setup firmware information
        versionTextView = view.findViewById(R.id.firmwareVersionTextView);
        descriptionTextView = view.findViewById(R.id.firmwareDescriptionTextView);

        updateButtonLayout = view.findViewById(R.id.firmwareUpdateNowButtonLayout);
        updateButtonTextView = view.findViewById(R.id.updateButtonTextView);

        // Debug Stuff
        firmwareDebugUrlEditText = view.findViewById(R.id.firmwareDebugUrlEditText);
        debugUpdateButtonLayout = view.findViewById(R.id.firmwareDebugDownloadButtonLayout);

        view.findViewById(R.id.firmwareDebugLayout).setVisibility(BuildConfig.ALLOW_CUSTOM_FIRMWARE_DOWNLOAD ? View.VISIBLE : View.GONE);
        String savedUrl = FirmwareDebugUrlCache.getSavedFirmwareUrl();
        if (savedUrl != null) {
            firmwareDebugUrlEditText.setText(savedUrl);
        }
    }

    /**
     * Sets up the click listeners for the update button
     * and the dev only update buttons.
     */
    private void setupClickListeners() {
        updateButtonLayout.setOnClickListener(this);
        debugUpdateButtonLayout.setOnClickListener(this);
    }

    /**
     * Refreshes the UI with the associated firmware version and if there is an upgrade available
     */
    private void refreshUpdateUI() {
        FirmwareUpdateDescription firmwareUpdateDescription = firmwareUpdateManager.getAvailableFirmwareUpdateDescription();
        boolean isUpdateAvailable = firmwareUpdateManager.isFirmwareUpdateAvailable();

        // Only show the update UI if there is an upgrade available
        updateButtonLayout.setVisibility(isUpdateAvailable ? View.VISIBLE : View.GONE);

        versionTextView.setText(pluginContext.getString(R.string.firmware_version_format, firmwareUpdateDescription.getName()));
        descriptionTextView.setText(firmwareUpdateDescription.getDescription());
    }

    /**
     * Downloads the firmware from the entered debug URL,
     * then begins the flow of installing it onto a connected device.
     */
    private void downloadAndInstallCustomFirmware() {
        String firmwareUrl = firmwareDebugUrlEditText.getText().toString();
        if (!TextUtils.isEmpty(firmwareUrl)) {
            updateButtonTextView.setText(pluginContext.getString(R.string.firmware_updating));

            FirmwareDebugUrlCache.saveFirmwareUrl(firmwareUrl);
            firmwareUpdateProcessDisplayer.startDebugUpdateProcess(firmwareUrl, this);
        }
    }

    // region - Overrides

    @Override
    public void onFirmwareUpdateCompleted() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onFirmwareUpdateFailed() {
        updateButtonTextView.setText(pluginContext.getString(R.string.firmware_update_now));
    }

    @Override
    public void onClick(View view) {
        if (view == updateButtonLayout) {
            updateButtonTextView.setText(pluginContext.getString(R.string.firmware_updating));
            firmwareUpdateProcessDisplayer.startUpdateProcess(this);
        } else if (view == debugUpdateButtonLayout) {
            downloadAndInstallCustomFirmware();
        }
    }

    @Override
    public void onSystemInfoUpdated(GTSystemInfo systemInfo) {
        refreshUpdateUI();
    }

    // endregion - Overrides
}
