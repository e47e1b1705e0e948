/*
 * Provides the screen where the user sets how their location is broadcast: an on/off switch, a
 * choice among fixed frequency, distance or custom frequency modes, and spinners for frequency,
 * distance and jitter percentage. Every change is written through LocationSettingsCache's static
 * methods, and while the switch is on an immediate update is requested from GTLocationManager.
 * Instances must come from newInstance so both contexts are set before the view is inflated. A
 * receiver for "CACHE_UPDATED" is registered in onViewCreated and unregistered in onDestroyView;
 * it rebuilds the frequency spinner, whose length depends on the pro config.
 */
package com.taldera.atak.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.atakmap.android.gui.PluginSpinner;
import com.atakmap.android.ipc.AtakBroadcast;
import com.taldera.android.sdk.TaldeRa;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.cache.LocationSettingsCache;
import com.taldera.atak.managers.GTDeviceSettingsManager;
import com.taldera.atak.managers.GTLocationManager;
import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.adapter.LocationSettingsAdapter;
import com.taldera.atak.views.GTActionBar;
import com.taldera.modules.portal.proconfig.ProConfigHelper;

import java.util.Locale;

/**
 * The fragment which allows the user to adjust the location settings.
 */
public class LocationSettingsFragment extends GTBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = LocationSettingsFragment.class.getSimpleName();

    /**
     * Fetched in onViewCreated and used only by forceLocationUpdateIfNeeded.
     */
    private GTLocationManager gtLocationManager;
    private PluginSpinner broadcastLocFrequencySpinner;
    private PluginSpinner broadcastLocDistanceSpinner;
    private PluginSpinner jitteringFrequencySpinner;
    private Switch locationSwitch;
    /**
     * True only in fixed-frequency mode; distance and custom modes both leave it false, which
     * onClick uses to skip re-saving the mode already active.
     */
    private boolean useFrequency;
    private ScrollView scrollView;
    private TextView distanceInfoTextView;
    private TextView customFrequencyValueTextView;
    private View frequencyLayout;
    private View distanceLayout;
    private View customFrequencyLayout;
    private RadioButton frequencyRadioButton;
    private RadioButton distanceRadioButton;
    private RadioButton customFrequencyRadioButton;
    /**
     * Each flag is set true just before its spinner gets a selection, so the next onItemSelected
     * call clears the flag instead of saving values the user never changed.
     */
    private boolean isLoadingFrequencySpinner;
    private boolean isLoadingDistanceSpinner;
    private boolean isLoadingJitteringSpinner;

    /**
     * Whether or not we have checked if we loaded the distance tab
     */
    private boolean loadedDistanceCheck;

    //region Fragment lifecycle overrides

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates through pluginContext rather than the supplied inflater, so the layout is
        // resolved in that context; pluginContext must already be set by newInstance.
        return LayoutInflater.from(pluginContext).
                inflate(R.layout.fragment_location_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Assigned before any listener can fire, because the spinner, switch and dialog callbacks
        // all reach forceLocationUpdateIfNeeded.
        gtLocationManager = GTLocationManager.getInstance();

        setupViews(view);

        // Only the title is shown; the QR code, next and menu buttons are all hidden.
        actionBar = new GTActionBar(pluginContext).setLayout(view)
                .setTitle(pluginContext.getString(R.string.location_update_title))
                .showQRCodeButton(View.GONE)
                .showNextButton(View.GONE)
                .showMenuButton(View.GONE);

        // Registered after setupViews because the receiver replaces the adapter on
        // broadcastLocFrequencySpinner, which must already exist.
        AtakBroadcast.a().a(proConfigBroadcastReceiver, new AtakBroadcast.DocumentedIntentFilter("CACHE_UPDATED"));

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {

        // Unregisters the same instance registered in onViewCreated, so no rebuild reaches the
        // views of a destroyed layout.
        AtakBroadcast.a().a(proConfigBroadcastReceiver);

        super.onDestroyView();
    }
    //endregion

    public static LocationSettingsFragment newInstance(final Context pluginContext, final Context atakContext) {

        // The two contexts are assigned straight to fields; every inflate, string lookup and
        // dialog in this class depends on them.
        final LocationSettingsFragment fragment = new LocationSettingsFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = atakContext;
        return fragment;
    }

    //region UI Methods

    private void setupViews(View view) {

        scrollView = view.findViewById(R.id.scrollView);

        locationSwitch = view.findViewById(R.id.broadcast_location_switch);
        // The saved state is applied before the listener is attached, so restoring it does not
        // save again or force an update.
        locationSwitch.setChecked(LocationSettingsCache.shouldBroadcastLocation());
        locationSwitch.setOnCheckedChangeListener(this);

        frequencyLayout = view.findViewById(R.id.frequencyLayout);
        distanceLayout = view.findViewById(R.id.distanceLayout);
        customFrequencyLayout = view.findViewById(R.id.customFrequencyLayout);

        distanceInfoTextView = view.findViewById(R.id.distanceInfoTextView);
        customFrequencyValueTextView = view.findViewById(R.id.customFrequencyValueTextView);

        frequencyRadioButton = view.findViewById(R.id.frequencyRadioButton);
        distanceRadioButton = view.findViewById(R.id.distanceRadioButton);
        customFrequencyRadioButton = view.findViewById(R.id.customFrequencyRadioButton);

        frequencyLayout.setOnClickListener(this);
        distanceLayout.setOnClickListener(this);
        customFrequencyLayout.setOnClickListener(this);

        // All three flags are raised before any spinner receives its adapter and selection.
        isLoadingFrequencySpinner = true;
        isLoadingDistanceSpinner = true;
        isLoadingJitteringSpinner = true;

        // Custom frequency takes precedence over the frequency/distance flag. When this branch
        // runs, loadedDistanceCheck stays false, so the next updateIntervalType call will not
        // scroll.
        if (LocationSettingsCache.shouldBroadcastUsingCustomFrequency()) {
            updateCustomIntervalType();
        } else {
            // First updateIntervalType call; loadedDistanceCheck is still false here, so it only
            // sets the radio buttons and the info text.
            updateIntervalType(LocationSettingsCache.shouldBroadcastUsingFrequency());
        }

        // Frequency Spinner
        ArrayAdapter<String> adapter = new LocationSettingsAdapter(pluginContext, R.layout.simple_list_item,
                getBroadcastLocationFrequencyStrings());
        adapter.setDropDownViewResource(R.layout.simple_list_item_white);
        broadcastLocFrequencySpinner = view.findViewById(R.id.broadcast_location_frequency);
        broadcastLocFrequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Do not want to save again if we are just loading
                if (isLoadingFrequencySpinner) {
                    isLoadingFrequencySpinner = false;
                } else {
                    // Saves all three spinners together, not just this one.
                    saveLocationSettings();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                // Do nothing
            }
        });
        broadcastLocFrequencySpinner.setAdapter(adapter);
        // The spinner position is the enum constant's index, and saveLocationSettings maps
        // positions back through getFrequency.
        broadcastLocFrequencySpinner.setSelection(LocationSettingsCache.getBroadcastFrequency().getIndex());

        // Jittering Spinner
        ArrayAdapter<String> jitteringAdapter = new ArrayAdapter<>(pluginContext, R.layout.simple_list_item,
                getJitteringPercentageStrings());
        jitteringAdapter.setDropDownViewResource(R.layout.simple_list_item_white);
        jitteringFrequencySpinner = view.findViewById(R.id.jittering_frequency);
        jitteringFrequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Do not want to save again if we are just loading
                if (isLoadingJitteringSpinner) {
                    isLoadingJitteringSpinner = false;
                } else {
                    saveLocationSettings();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                // Do nothing
            }
        });
        jitteringFrequencySpinner.setAdapter(jitteringAdapter);
        // Restores the saved jitter percentage by index; the flag set above absorbs the callback
        // this triggers.
        jitteringFrequencySpinner.setSelection(LocationSettingsCache.getJitteringPercentage().getIndex());

        // Distance Spinner
        ArrayAdapter<String> distanceAdapter = new ArrayAdapter<>(pluginContext, R.layout.simple_list_item,
                getBroadcastLocationDistanceStrings());
        distanceAdapter.setDropDownViewResource(R.layout.simple_list_item_white);
        broadcastLocDistanceSpinner = view.findViewById(R.id.broadcast_location_distance);
        broadcastLocDistanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Do not want to save again if we are just loading
                if (isLoadingDistanceSpinner) {
                    isLoadingDistanceSpinner = false;
                } else {
                    saveLocationSettings();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                // Do nothing
            }
        });
        broadcastLocDistanceSpinner.setAdapter(distanceAdapter);
        // Restores the saved distance by index; the flag set above absorbs the callback this
        // triggers.
        broadcastLocDistanceSpinner.setSelection(LocationSettingsCache.getBroadcastUpdateDistance().getIndex());
    }

    private void updateIntervalType(boolean isUsingFrequency) {

        // Also clears the custom radio button, so exactly one of the three modes shows as checked.
        useFrequency = isUsingFrequency;

        frequencyRadioButton.setChecked(isUsingFrequency);
        distanceRadioButton.setChecked(!isUsingFrequency);
        customFrequencyRadioButton.setChecked(false);

        // The distance info text is visible only in distance mode.
        distanceInfoTextView.setVisibility(isUsingFrequency ? View.GONE : View.VISIBLE);

        // If we've loaded the distance tab, we want to scroll down
        if (loadedDistanceCheck) {

            // Scrolls only when switching to distance mode after setup. Posting lets the layout
            // pass that shows the info text finish first, so fullScroll reaches the new bottom.
            if (!isUsingFrequency) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        }

        loadedDistanceCheck = true;
    }

    @Override
    public boolean onBackPressed() {

        // Notifies the device settings manager's menu listener before the base class handles the
        // back press.
        GTDeviceSettingsManager.getInstance().getUpdateMenuListener().onMenuUpdate();

        return super.onBackPressed();
    }

    private void updateCustomIntervalType() {

        // Cleared so that onClick treats a tap on the frequency layout as a mode change; the
        // distance branch relies on the cached custom flag instead.
        useFrequency = false;

        frequencyRadioButton.setChecked(false);
        distanceRadioButton.setChecked(false);
        customFrequencyRadioButton.setChecked(true);

        // The label shows the cached custom interval in seconds through the
        // custom_frequency_format string.
        customFrequencyValueTextView.setText(pluginContext.getString(R.string.custom_frequency_format,
                LocationSettingsCache.getCustomBroadcastUpdateFrequencySeconds()));

        distanceInfoTextView.setVisibility(View.GONE);
    }

    private void showCustomFrequencySettingDialog() {

        // Create a new edittext view and set the current value and selection
        final EditText input = (EditText) LayoutInflater.from(pluginContext).inflate(R.layout.custom_location_frequency_edit_text, null, false);
        // Formatted with two decimals in Locale.US so the dot separator parses back with
        // Double.valueOf; for example, 2.5 shows as "2.50".
        input.setText(String.format(Locale.US, "%.2f", LocationSettingsCache.getCustomBroadcastUpdateFrequencySeconds()));
        // Puts the cursor after the pre-filled text.
        input.setSelection(input.getText().length());
        input.setHint(pluginContext.getString(R.string.custom_frequency));

        // Display a dialog to allow the user to change the frequency
        new AlertDialog.Builder(activityContext)
                .setMessage(pluginContext.getString(R.string.enter_custom_frequency))
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        String potentialFrequency = input.getText().toString();

                        // Empty input closes the dialog without saving, and non-numeric input also
                        // returns without any change, so the mode stays as it was.
                        if (!potentialFrequency.isEmpty()) {
                            Double frequency;
                            try {
                                frequency = Double.valueOf(potentialFrequency);
                            } catch (NumberFormatException e) {
                                // Ignore input that is not a number
                                return;
                            }
                            // The custom flag is saved before the value, and
                            // updateCustomIntervalType then reads the value back from the cache to
                            // refresh the label.
                            LocationSettingsCache.saveShouldUseCustomFrequency(true);
                            LocationSettingsCache.saveCustomLocationFrequencySetting(frequency);
                            updateCustomIntervalType();
                            forceLocationUpdateIfNeeded();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Save the location settings
     */
    private void saveLocationSettings() {

        // Converts the current position of each of the three spinners into its enum value and
        // stores all three in one call.
        LocationSettingsCache.saveLocationSettings(LocationSettingsCache.BroadcastLocationFrequency.getFrequency(
                broadcastLocFrequencySpinner.getSelectedItemPosition()),
                LocationSettingsCache.BroadcastLocationDistance.getDistance(broadcastLocDistanceSpinner
                        .getSelectedItemPosition()),
                LocationSettingsCache.JitteringPercentage.getPercentage(jitteringFrequencySpinner.
                        getSelectedItemPosition()));

        forceLocationUpdateIfNeeded();
    }

    /**
     * Determine if we need to send a location update
     */
    private void forceLocationUpdateIfNeeded() {

        // If broadcast location switch is enabled, send a location update manually
        if (locationSwitch.isChecked()) {
            // A forced update is sent only while broadcasting is switched on.
            gtLocationManager.forceLocationUpdate(false);
        }
    }

    /**
     * Show a frequency warning dialog
     *
     * @param resource The message to display
     */
    private void showFrequencySettingWarning(int resource) {

        // The dialog has a title, the given message and an OK button that only dismisses it.
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.warning))
                .setMessage(pluginContext.getString(resource))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Get an array of the broadcast location frequency strings
     *
     * @return An array of the broadcast location frequency strings
     */
    private String[] getBroadcastLocationFrequencyStrings() {

        // Quick PLI updates are offered only when pro config JSON exists and has them enabled.
        ProConfigHelper proConfigHelper = new ProConfigHelper(TaldeRa.INSTANCE.getContext());
        boolean showPLIUpdates = proConfigHelper.hasProConfigJson()
                && proConfigHelper.getProConfig().isQuickPliUpdatesEnabled();

        // Without quick PLI updates the last two frequencies are not offered
        LocationSettingsCache.BroadcastLocationFrequency[] frequencies = LocationSettingsCache.BroadcastLocationFrequency.values();
        // The list is cut by dropping the last constants. For example, with eight constants and
        // quick PLI updates off, positions 0 to 5 are shown.
        int frequencyCount = showPLIUpdates ? frequencies.length : frequencies.length - 2;
        String[] frequencyStrings = new String[frequencyCount];

        for (int i = 0; i < frequencyStrings.length; i++) {
            frequencyStrings[i] = frequencies[i].toString();
        }

        return frequencyStrings;
    }

    /**
     * Get an array of the jittering percentage strings
     *
     * @return An array of the jittering percentage strings
     */
    private String[] getJitteringPercentageStrings() {
        // Every JitteringPercentage constant is listed in declaration order, so a list position
        // equals the constant's place in values().
        LocationSettingsCache.JitteringPercentage[] percentages = LocationSettingsCache.JitteringPercentage.values();
        String[] percentageStrings = new String[percentages.length];

        for (int i = 0; i < percentageStrings.length; i++) {
            percentageStrings[i] = percentages[i].toString();
        }

        return percentageStrings;
    }

    /**
     * Get an array of the broadcast location distance strings
     *
     * @return An array of the broadcast location distance strings
     */
    private String[] getBroadcastLocationDistanceStrings() {
        // Every BroadcastLocationDistance constant is listed in declaration order, matching the
        // indexes used with getDistance.
        LocationSettingsCache.BroadcastLocationDistance[] distances = LocationSettingsCache.BroadcastLocationDistance.values();
        String[] distanceStrings = new String[distances.length];

        for (int i = 0; i < distanceStrings.length; i++) {
            distanceStrings[i] = distances[i].toString();
        }

        return distanceStrings;
    }
    //endregion

    //region Listeners
    @Override
    public void onClick(View view) {

        // Ignored when frequency mode is already active; otherwise the custom flag is also cleared
        // so setupViews will not restore custom mode.
        if (view == frequencyLayout && !useFrequency) {
            LocationSettingsCache.saveShouldUseFrequency(true);
            LocationSettingsCache.saveShouldUseCustomFrequency(false);
            updateIntervalType(true);
            forceLocationUpdateIfNeeded();
        } else if (view == distanceLayout && (useFrequency || LocationSettingsCache.shouldBroadcastUsingCustomFrequency())) {
            LocationSettingsCache.saveShouldUseFrequency(false);
            LocationSettingsCache.saveShouldUseCustomFrequency(false);
            updateIntervalType(false);
            forceLocationUpdateIfNeeded();
        } else if (view == customFrequencyLayout) {
            showCustomFrequencySettingDialog();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {

        // Only locationSwitch registers this listener, so other buttons are ignored.
        if (compoundButton == locationSwitch) {
            LocationSettingsCache.saveShouldBroadcastLocation(value);
            // Turning broadcasting off only saves the flag, and no update is forced.
            if (value) { // enabled
                forceLocationUpdateIfNeeded();
            }
        }
    }

    //endregion

    private final BroadcastReceiver proConfigBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Raised before the new adapter is set, so the selection callback from the rebuild
            // does not save.
            isLoadingFrequencySpinner = true;

            ArrayAdapter<String> adapter = new LocationSettingsAdapter(pluginContext, R.layout.simple_list_item,
                    getBroadcastLocationFrequencyStrings());
            adapter.setDropDownViewResource(R.layout.simple_list_item_white);
            // Rebuilds the list because the frequency options depend on the pro config, which may
            // have changed with the cache update.
            broadcastLocFrequencySpinner.setAdapter(adapter);
            // Restores the cached frequency by index on the rebuilt list.
            broadcastLocFrequencySpinner.setSelection(LocationSettingsCache.getBroadcastFrequency().getIndex());
        }
    };
}
