/*
 * Shows the device settings screen: an LED switch, listen-only and relay switches each with an
 * info line, and a detail text ending in a clickable link to the FAQ. The fragment holds no
 * settings logic. Each switch change is passed to DeviceSettingsPresenter, and the presenter calls
 * back through the DeviceSettingsView methods to set switch states, enable or disable switches,
 * swap info text, show toasts and open the FAQ. Layout, strings and colors all come from the
 * plugin context. The presenter is created only after the views are bound, and it is detached when
 * the view is destroyed.
 */
package com.taldera.atak.settings.devicesettings;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.faq.FAQFragment;
import com.taldera.atak.views.GTActionBar;

/**
 * Fragment used to display and configure the device's settings
 *
 */
public class DeviceSettingsFragment extends GTBaseFragment implements DeviceSettingsPresenter.DeviceSettingsView {

    public static final String TAG = "DeviceSettingsFragment";

    private Switch ledSwitch;
    private Switch listenOnlyModeSwitch;
    private TextView listenOnlyModeInfoTextView;
    private Switch relayModeSwitch;
    private TextView relayModeInfoTextView;
    private TextView deviceSettingsDetailTextView;

    private DeviceSettingsPresenter presenter;

    /**
     * True only while showDeviceStatusSettings sets the listen-only switch, so that switch's
     * listener can tell a refresh from a user tap.
     */
    private boolean settingStatusFromPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated through the plugin context so the plugin's layout resource is found; the
        // inflater argument is not used.
        View parent = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_device_settings, container, false);
        return parent;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // actionBar is inherited from GTBaseFragment. Only the title is shown, and the QR code,
        // next and menu buttons are hidden.
        actionBar = new GTActionBar(pluginContext).setLayout(rootView)
                .setTitle(pluginContext.getString(R.string.device_settings))
                .showQRCodeButton(View.GONE)
                .showNextButton(View.GONE)
                .showMenuButton(View.GONE);
        // Views must be bound before presenter.onCreate, because onCreate calls refreshUI, which
        // reaches the switches through showDeviceStatusSettings.
        setupViews(rootView);

        presenter = new DeviceSettingsPresenter();
        // attachView has to come before onCreate, because onCreate may call the view without a
        // null check.
        presenter.attachView(this);
        presenter.onCreate();

        super.onViewCreated(rootView, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Detaching first unregisters the presenter from the settings manager and nulls its view.
        // Change callbacks that arrive later then skip their toasts instead of touching this
        // torn-down view.
        presenter.detachView();
        super.onDestroyView();
    }

    /**
     * Use this instead of the constructor. The two contexts are written straight into inherited
     * fields rather than into an arguments Bundle, and onCreateView needs pluginContext to
     * inflate.
     */
    public static DeviceSettingsFragment newInstance(Context pluginContext, Context activityContext) {
        DeviceSettingsFragment fragment = new DeviceSettingsFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = activityContext;
        return fragment;
    }

    private void setupViews(View view) {
        ledSwitch = view.findViewById(R.id.ledSwitch);
        // Not guarded by the refresh flag, so a setChecked during a refresh also lands here. The
        // presenter sends nothing when the value equals the cached LED state.
        ledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onLedSettingToggled(isChecked);
            }
        });

        listenOnlyModeInfoTextView = view.findViewById(R.id.listenOnlyModeInfoTextView);
        listenOnlyModeSwitch = view.findViewById(R.id.listenOnlySwitch);
        // Only user changes are passed to the presenter; a change made by setChecked() during a
        // refresh is skipped. The presenter checks nothing against the cache here.
        listenOnlyModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!settingStatusFromPresenter) {
                    presenter.onListenOnlyModeToggled(isChecked);
                }
            }
        });

        relayModeInfoTextView = view.findViewById(R.id.relayModeInfoTextView);
        relayModeSwitch = view.findViewById(R.id.relayModeSwitch);
        // Also unguarded. A refresh that flips this switch reaches onRelayModeToggled, which sends
        // the mode only if it differs from the cache but re-sends the cached LED state in either
        // case.
        relayModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onRelayModeToggled(isChecked);
            }
        });

        String deviceSettingDetail = pluginContext.getString(R.string.device_settings_detail);
        String visitText = pluginContext.getString(R.string.device_settings_detail_visit);

        // The link starts one past the detail text to skip the newline. For a 3-character detail,
        // the newline sits at index 3, so the spans run from index 4 to the end and cover only the
        // visit text.
        int start = deviceSettingDetail.length() + 1;
        SpannableString spannableString = new SpannableString(deviceSettingDetail + "\n" + visitText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                /**
                 * Opens the FAQ
                 */
                presenter.onVisitFAQClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        int color = pluginContext.getResources().getColor(R.color.onboarding_button_background);

        spannableString.setSpan(clickableSpan, start, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), start, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        deviceSettingsDetailTextView = view.findViewById(R.id.deviceSettingsDetailTextView);
        deviceSettingsDetailTextView.setText(spannableString);
        // LinkMovementMethod is what delivers touches to the ClickableSpan; without it, tapping
        // the visit text does nothing.
        deviceSettingsDetailTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showDeviceStatusSettings(boolean ledActive, boolean listenOnlyModeActive,
                                         boolean relayModeActive, boolean spinModeActive) {
        ledSwitch.setChecked(ledActive);
        // The flag is raised only around the listen-only switch, so the LED and relay setChecked
        // calls still reach their listeners.
        settingStatusFromPresenter = true;
        listenOnlyModeSwitch.setChecked(listenOnlyModeActive);
        settingStatusFromPresenter = false;
        relayModeSwitch.setChecked(relayModeActive);
    }

    @Override
    public void setListenOnlyModeDisabled() {
        listenOnlyModeSwitch.setEnabled(false);
    }

    @Override
    public void setListenOnlyModeEnabled() {
        listenOnlyModeSwitch.setEnabled(true);
    }

    @Override
    public void setRelayModeDisabled() {
        relayModeSwitch.setEnabled(false);
    }

    @Override
    public void setRelayModeEnabled() {
        relayModeSwitch.setEnabled(true);
    }

    /**
     * The toast methods show short toasts with plugin strings. The presenter's asynchronous change
     * callbacks call them only while a view is attached.
     */
    @Override
    public void showNotConnectedWarning() {
        GTUtils.showToast(pluginContext.getString(R.string.change_settings_not_connected), Toast.LENGTH_SHORT);
    }

    @Override
    public void showLedTurnedOnMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.led_turn_on), Toast.LENGTH_SHORT);
    }

    @Override
    public void showLedTurnedOffMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.led_turn_off), Toast.LENGTH_SHORT);
    }

    @Override
    public void showLedChangeError() {
        GTUtils.showToast(pluginContext.getString(R.string.led_change_error), Toast.LENGTH_SHORT);
    }

    @Override
    public void showListenOnlyModeTurnedOnMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.listen_only_mode_on), Toast.LENGTH_SHORT);
    }

    @Override
    public void showListenOnlyModeTurnedOffMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.listen_only_mode_off), Toast.LENGTH_SHORT);
    }

    @Override
    public void showListenOnlyModeChangeError() {
        GTUtils.showToast(pluginContext.getString(R.string.listen_only_mode_change_error), Toast.LENGTH_SHORT);
    }

    @Override
    public void showListenOnlyModeInfo() {
        // The info setters swap the line under each switch between its normal text and its
        // disabled explanation, as refreshUI and the toggle handlers decide.
        listenOnlyModeInfoTextView.setText(R.string.listen_only_mode_info);
    }

    @Override
    public void showListenOnlyModeDisabledInfo() {
        listenOnlyModeInfoTextView.setText(R.string.listen_only_mode_disabled_info);
    }

    @Override
    public void showRelayModeTurnedOnMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.relay_mode_on), Toast.LENGTH_SHORT);
    }

    @Override
    public void showRelayModeTurnedOffMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.relay_mode_off), Toast.LENGTH_SHORT);
    }

    @Override
    public void showRelayModeChangeError() {
        GTUtils.showToast(pluginContext.getString(R.string.relay_mode_change_error), Toast.LENGTH_SHORT);
    }

    @Override
    public void showRelayModeInfo() {
        relayModeInfoTextView.setText(R.string.relay_mode_info);
    }

    @Override
    public void showRelayModeDisabledInfo() {
        relayModeInfoTextView.setText(R.string.relay_mode_disabled_info);
    }

    @Override
    public void showSpinModeTurnedOnMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.spin_mode_on), Toast.LENGTH_SHORT);
    }

    @Override
    public void showSpinModeTurnedOffMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.spin_mode_off), Toast.LENGTH_SHORT);
    }

    @Override
    public void showSpinModeChangeError() {
        GTUtils.showToast(pluginContext.getString(R.string.spin_mode_change_error), Toast.LENGTH_SHORT);
    }

    @Override
    public void showFAQs() {
        // Adds the FAQ on top of mainContainer rather than replacing this screen, and records it
        // on the back stack, so Back removes it and returns here.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer,  FAQFragment.newInstance(pluginContext, activityContext), "FAQFragment")
                .addToBackStack("FAQFragment")
                .commit();
    }
}
