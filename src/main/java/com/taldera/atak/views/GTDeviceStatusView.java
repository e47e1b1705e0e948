/*
 * Shows the connection, battery, antenna, position-update and device-setting state of a radio in
 * one panel and forwards taps on its buttons to a listener. Each constructor inflates the layout
 * into this view, looks up the child views and then registers this view as click listener, in that
 * order, because the listeners are attached to the looked-up views. updateDeviceStatus drives the
 * panel from the connection state and device type, and resets the battery, antenna and position
 * rows to their unknown look whenever no device is connected. Otherwise callers push battery,
 * antenna and setting values in through the public setters. The positionUpdateAvailable flag is
 * set only while connected, and it gates the manual position update tap.
 */
package com.taldera.atak.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldera.android.sdk.alert.AntennaQuality;
import com.taldera.android.sdk.transport.GTConnectionState;
import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.atak.managers.GTAntennaQualityManager;
import com.taldera.atak.plugin.R;

/**
 * This view displays the current status of the taldeRa radio.
 */

public class GTDeviceStatusView extends LinearLayout implements View.OnClickListener {

    /**
     * Battery thresholds in percent, checked in ascending order with strict less-than: below 10
     * shows the empty icon, 10 to 32 the one-third icon, 33 to 65 the two-thirds icon and 66 or
     * more the full icon.
     */
    private static final int MIN_BATTERY_LEVEL = 10;
    private static final int LOW_BATTERY_LEVEL = 33;
    private static final int MED_BATTERY_LEVEL = 66;

    /**
     * Image alpha values on the 0 to 255 scale of setImageAlpha: 255 draws an icon fully opaque,
     * and 50 dims it to mark a row as unknown or unavailable.
     */
    private static final int ENABLED_ALPHA = 255;
    private static final int DISABLED_ALPHA = 50;

    private ImageView deviceStatusImageView;
    private ProgressBar deviceStatusProgressBar;
    private TextView deviceStatusTextView;

    /**
     * Tappable area that reports onTestButtonClicked; it is shown only in the CONNECTED state.
     */
    private FrameLayout testButtonLayout;

    private LinearLayout batteryStatusLayout;
    private ImageView batteryStatusImageView;
    private TextView batteryStatusTextView;

    private LinearLayout antennaQualityLayout;
    private ImageView antennaQualityImageView;
    private TextView antennaQualityTextView;
    /**
     * Container of the antenna info button; it is visible only after updateAntennaQuality has run
     * and is hidden again by the unknown state.
     */
    private View antennaQualityInfoButtonLayout;

    private FrameLayout positionUpdateLayout;
    private ImageView positionUpdateImageView;
    private TextView positionUpdateTextView;

    /**
     * Holds the three setting labels and is hidden when none of them applies.
     */
    private View deviceSettingsLayout;
    private TextView ledOffTextView;
    private TextView listenOnlyModeTextView;
    private TextView relayModeTextView;

    /**
     * Mirrors the last value given to setPositionUpdateAvailability; it starts false, so position
     * taps are ignored until a device connects.
     */
    private boolean positionUpdateAvailable;

    /**
     * May stay null, in which case onClick drops every tap.
     */
    private DeviceStatusListener deviceStatusListener;

    public GTDeviceStatusView(final Context context) {
        super(context);
        findViews();
        setup();
    }

    public GTDeviceStatusView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        findViews();
        setup();
    }

    public GTDeviceStatusView(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViews();
        setup();
    }

    /**
     * Finds the views for this layout.
     */
    private void findViews() {
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below search that inflated tree.
        inflate(getContext(), R.layout.view_device_status, this);

        deviceStatusImageView = findViewById(R.id.deviceStatusImageView);
        deviceStatusProgressBar = findViewById(R.id.deviceStatusPairingProgresBar);
        deviceStatusTextView = findViewById(R.id.deviceStatusTextView);

        testButtonLayout = findViewById(R.id.testButtonLayout);

        batteryStatusLayout = findViewById(R.id.batteryStatusLayout);
        batteryStatusImageView = findViewById(R.id.batteryStatusImageView);
        batteryStatusTextView = findViewById(R.id.batteryStatusTextView);

        antennaQualityLayout = findViewById(R.id.antennaQualityLayout);
        antennaQualityImageView = findViewById(R.id.antennaQualityImageView);
        antennaQualityTextView = findViewById(R.id.antennaQualityTextView);
        antennaQualityInfoButtonLayout = findViewById(R.id.antennaInfoButtonLayout);

        positionUpdateLayout = findViewById(R.id.positionUpdateLayout);
        positionUpdateImageView = findViewById(R.id.positionUpdateImageView);
        positionUpdateTextView = findViewById(R.id.positionUpdateTextView);

        deviceSettingsLayout = findViewById(R.id.deviceSettingsLayout);
        ledOffTextView = findViewById(R.id.ledStatusTextView);
        listenOnlyModeTextView = findViewById(R.id.listenOnlyModeTextView);
        relayModeTextView = findViewById(R.id.relayModeTextView);
    }

    /**
     * Sets up the click listeners of this view.
     */
    private void setup() {
        // The position row is registered here, but setPositionUpdateAvailability later replaces or
        // removes its listener as the connection changes.
        testButtonLayout.setOnClickListener(this);
        positionUpdateLayout.setOnClickListener(this);
        antennaQualityInfoButtonLayout.setOnClickListener(this);
    }

    /**
     * Sets the listener to handle user click reponses.
     *
     * @param deviceStatusListener the interface implementor
     */
    public void setDeviceStatusListener(DeviceStatusListener deviceStatusListener) {
        // Passing null detaches the listener; taps are then ignored rather than failing.
        this.deviceStatusListener = deviceStatusListener;
    }

    /**
     * Updates the device status for the given connection state.
     *
     * @param connectionState  the current connection status of the radio
     * @param taldeRaDeviceType the deviceType
     * @param isBluetoothEnabled the bluetooth state of the device
     * @param ignoreBluetoothState whether to show the disconnected state regardless of the bluetooth state
     */
    public void updateDeviceStatus(final GTConnectionState connectionState,
                                   final GTDeviceType taldeRaDeviceType,
                                   final boolean isBluetoothEnabled,
                                   final boolean ignoreBluetoothState) {

        // The antenna row is hidden for MESH devices and shown for every other type, including
        // null, before the state-specific updates run.
        if (taldeRaDeviceType == GTDeviceType.MESH) {
            antennaQualityLayout.setVisibility(View.GONE);
        } else {
            antennaQualityLayout.setVisibility(View.VISIBLE);
        }

        // connectionState must not be null, since switching on a null enum throws
        // NullPointerException; a state value not listed here leaves the panel as it was.
        switch (connectionState) {
            case SCANNING:
                // INVISIBLE keeps the icon's space in the layout while the progress bar spins in
                // its place.
                deviceStatusImageView.setVisibility(View.INVISIBLE);
                deviceStatusProgressBar.setVisibility(View.VISIBLE);
                deviceStatusTextView.setText(getContext().getString(R.string.device_scanning));

                testButtonLayout.setVisibility(View.GONE);
                // Scanning, disconnected and connecting each reset the battery, position update
                // and antenna rows to their unknown or unavailable look, so values from an earlier
                // connection are not left on screen.
                setBatteryStatusUnknown();
                setPositionUpdateAvailability(false);
                setAntennaQualityUnknown();
                break;
            case DISCONNECTED:
                deviceStatusImageView.setVisibility(View.VISIBLE);
                deviceStatusProgressBar.setVisibility(View.GONE);

                // The Bluetooth-off text and icon appear only when Bluetooth is off and
                // ignoreBluetoothState is false; for example, isBluetoothEnabled false with
                // ignoreBluetoothState true still shows the plain disconnected text and icon.
                int textRes = isBluetoothEnabled || ignoreBluetoothState ? R.string.device_disconnected : R.string.bluetooth_off;
                deviceStatusTextView.setText(getContext().getString(textRes));

                int imageRes = isBluetoothEnabled || ignoreBluetoothState ? R.drawable.ic_disconnected : R.drawable.ic_bluetooth_disabled;
                deviceStatusImageView.setImageDrawable(getResources().getDrawable(imageRes));

                testButtonLayout.setVisibility(View.GONE);
                setBatteryStatusUnknown();
                setPositionUpdateAvailability(false);
                setAntennaQualityUnknown();
                break;
            case CONNECTING:
                deviceStatusImageView.setVisibility(View.INVISIBLE);
                deviceStatusProgressBar.setVisibility(View.VISIBLE);
                deviceStatusTextView.setText(getContext().getString(R.string.device_connecting));

                testButtonLayout.setVisibility(View.GONE);
                setBatteryStatusUnknown();
                setPositionUpdateAvailability(false);
                setAntennaQualityUnknown();
                break;
            case CONNECTED:
                int connectedTextRes;
                // Only MESH picks the mesh text, and every other device type falls to the default
                // text. A null device type throws here, unlike the equality checks above.
                switch (taldeRaDeviceType) {
                    case MESH:
                        connectedTextRes = R.string.device_connected_mesh;
                        break;
                    default:
                        connectedTextRes = R.string.device_connected_pro;
                        break;
                }

                int imageDrawableId = R.drawable.ic_connected;
                // Only PRO_USB swaps the connected icon for the USB icon.
                if (taldeRaDeviceType == GTDeviceType.PRO_USB) {
                    imageDrawableId = R.drawable.ic_usb;
                }

                deviceStatusImageView.setVisibility(View.VISIBLE);
                deviceStatusImageView.setImageDrawable(getResources().getDrawable(imageDrawableId));
                deviceStatusProgressBar.setVisibility(View.GONE);
                deviceStatusTextView.setText(getContext().getString(connectedTextRes));
                testButtonLayout.setVisibility(View.VISIBLE);

                // The battery row is not touched in this state, so it keeps the unknown look until
                // a caller reports a level through setBatteryStatus.
                setPositionUpdateAvailability(true);

                // set the initial Antenna Quality state.
                GTAntennaQualityManager antennaQualityManager = GTAntennaQualityManager.getInstance();
                // The antenna row is seeded from the quality manager's current value; later values
                // must be pushed in through updateAntennaQuality.
                updateAntennaQuality(antennaQualityManager.getAntennaQuality());
                break;
        }
    }

    /**
     * Sets the battery status.
     *
     * @param isCharging whether the batttery is charging
     * @param percent    the charge level of the battery
     */
    public void setBatteryStatus(boolean isCharging, int percent) {
        // Restores full opacity, undoing the dimming applied by setBatteryStatusUnknown.
        batteryStatusImageView.setImageAlpha(ENABLED_ALPHA);

        String text;
        int batteryDrawableId;
        // While charging, the charging icon and text are shown and percent is ignored.
        if (isCharging) {
            text = getContext().getString(R.string.battery_charging);
            batteryDrawableId = R.drawable.ic_battery_charging;
        } else {

            // select the image to show based on battery % -
            if (percent < MIN_BATTERY_LEVEL) {
                batteryDrawableId = R.drawable.ic_battery_level_empty;
            } else if (percent < LOW_BATTERY_LEVEL) {
                batteryDrawableId = R.drawable.ic_battery_level_33;
            } else if (percent < MED_BATTERY_LEVEL) {
                batteryDrawableId = R.drawable.ic_battery_level_66;
            } else {
                batteryDrawableId = R.drawable.ic_battery_level_full;
            }

            // show the current charge level
            text = getContext().getString(R.string.battery_percentage, percent);
        }

        batteryStatusTextView.setText(text);
        batteryStatusImageView.setImageDrawable(getResources().getDrawable(batteryDrawableId));
    }

    /**
     * Sets the UI for the battery unknown state.
     */
    private void setBatteryStatusUnknown() {
        batteryStatusImageView.setImageAlpha(DISABLED_ALPHA);
        batteryStatusTextView.setText(getResources().getString(R.string.battery_unknown));
        batteryStatusImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_unknown));
    }

    /**
     * Updates the UI related to the position update availability - this is enabled any time a device is connected.
     *
     * @param isEnabled whether the position update is enabled
     */
    private void setPositionUpdateAvailability(boolean isEnabled) {
        // Besides setting the flag, this removes the click listener when disabled, so the row
        // stops receiving taps; onClick checks the flag as well.
        positionUpdateAvailable = isEnabled;
        positionUpdateLayout.setOnClickListener(isEnabled ? this : null);

        positionUpdateImageView.setImageAlpha(isEnabled ? ENABLED_ALPHA : DISABLED_ALPHA);

        int textRes = isEnabled ? R.string.set_position : R.string.position_update_unavailable;
        positionUpdateTextView.setText(getResources().getString(textRes));
    }

    /**
     * Updates the antenna quality related UI.
     *
     * @param antennaQuality the current antennaQuality
     */
    public void updateAntennaQuality(final AntennaQuality antennaQuality) {
        // Showing any quality, including the default unknown text, re-enables the icon and info
        // button that setAntennaQualityUnknown dimmed and hid.
        antennaQualityImageView.setImageAlpha(ENABLED_ALPHA);
        antennaQualityInfoButtonLayout.setVisibility(View.VISIBLE);

        int textRes;
        // antennaQuality must not be null, or the switch throws NullPointerException; any value
        // other than the five named ones maps to antenna_unknown.
        switch (antennaQuality) {
            case BAD:
                textRes = R.string.antenna_bad;
                break;
            case POOR:
                textRes = R.string.antenna_poor;
                break;
            case AVERAGE:
                textRes = R.string.antenna_average;
                break;
            case GOOD:
                textRes = R.string.antenna_good;
                break;
            case EXCELLENT:
                textRes = R.string.antenna_excellent;
                break;
            default:
                textRes = R.string.antenna_unknown;
                break;
        }

        String antennaQualityText = getResources().getString(textRes);
        // The quality word is inserted into the antenna_quality_format string, so the row shows
        // the shared label around it.
        String formatText = getResources().getString(R.string.antenna_quality_format, antennaQualityText);
        antennaQualityTextView.setText(formatText);
    }

    /**
     * Sets the antenna quality to Unknown.
     */
    private void setAntennaQualityUnknown() {
        antennaQualityImageView.setImageAlpha(DISABLED_ALPHA);
        // Uses a separate full-row string rather than the format used by updateAntennaQuality.
        antennaQualityTextView.setText(getResources().getString(R.string.antenna_quality_unknown));
        antennaQualityInfoButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the device settings states -
     *
     * @param ledOff     whether the LED is off
     * @param listenOnly whether list only mode is enabled
     * @param relayMode  whether relay mode is enabled
     */
    public void setDeviceSettingStates(boolean ledOff, boolean listenOnly, boolean relayMode) {
        // Example: ledOff true with the other two false shows the container and only the LED
        // label, while all three false hides the whole container.
        boolean anySet = ledOff || listenOnly || relayMode;

        deviceSettingsLayout.setVisibility(anySet ? View.VISIBLE : View.GONE);
        ledOffTextView.setVisibility(ledOff ? View.VISIBLE : View.GONE);
        listenOnlyModeTextView.setVisibility(listenOnly ? View.VISIBLE : View.GONE);
        relayModeTextView.setVisibility(relayMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(final View view) {
        // Without a listener, every tap is dropped.
        if (deviceStatusListener == null) {
            return;
        }

        // Views are matched by identity against the stored fields, so only the three registered
        // views trigger callbacks.
        if (view == testButtonLayout) {
            deviceStatusListener.onTestButtonClicked();
        } else if (view == positionUpdateLayout) {
            // Guards against a position tap while no device is connected, even though the listener
            // is also removed in that state.
            if (!positionUpdateAvailable) return;
            deviceStatusListener.onManualPositionUpdateClicked();
        } else if (view == antennaQualityInfoButtonLayout) {
            deviceStatusListener.onAntennaQualityInfoClicked();
        }
    }

    /**
     * This interface handles click responses from the view.
     */
    public interface DeviceStatusListener {
        // called when the test button is clicked
        void onTestButtonClicked();

        // called when the user clicks manual position update
        void onManualPositionUpdateClicked();

        // called when the user clicks for more info on the antenna quality
        void onAntennaQualityInfoClicked();
    }
}
