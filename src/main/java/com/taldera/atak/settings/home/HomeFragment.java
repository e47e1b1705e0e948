/*
 * Shows the home settings screen and acts as the view half of a presenter pair: HomePresenter,
 * created in onViewCreated with this fragment, decides what to show and calls back the show and
 * update methods. User input from the option list, the logout button, the device status view, the
 * firmware row button, back-stack changes and Bluetooth state broadcasts is forwarded to the
 * presenter. The callbacks fill the list and status views, open dialogs on activityContext with
 * strings from pluginContext, add sub-screens to mainContainer on the back stack, or send intents.
 * onDestroyView releases listeners and nulls the presenter, which the Bluetooth receiver and the
 * menu-update listener check for.
 */
package com.taldera.atak.settings.home;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.atakmap.android.ipc.AtakBroadcast;
import com.taldera.android.sdk.alert.AntennaQuality;
import com.taldera.android.sdk.transport.GTConnectionState;
import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.managers.GTDeviceSettingsManager;
import com.taldera.atak.onboarding.GetStartedFragment;
import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.AboutFragment;
import com.taldera.atak.settings.FirmwareUpdateFragment;
import com.taldera.atak.settings.LocationSettingsFragment;
import com.taldera.atak.settings.deploy.DeployFragment;
import com.taldera.atak.settings.devicesettings.DeviceSettingsFragment;
import com.taldera.atak.settings.encryption.EncryptionSettingFragment;
import com.taldera.atak.settings.faq.FAQFragment;
import com.taldera.atak.settings.frequencies.FrequencySlotFragment;
import com.taldera.atak.settings.missionpack.MissionPackFragment;
import com.taldera.atak.views.GTDeviceStatusView;
import com.taldera.atak.views.SupportedFeaturesDialog;

import java.util.List;

/**
 * Home fragment containing settings list
 */

public class HomeFragment extends GTBaseFragment implements View.OnClickListener,
        FragmentManager.OnBackStackChangedListener, HomeAdapter.HomeAdapterListener, HomePresenter.HomeView, GTDeviceStatusView.DeviceStatusListener {

    public static final String TAG = "HomeFragment";
    /**
     * Tag under which the supported-features dialog is added to the child fragment manager.
     */
    private static final String DIALOG_TAG = "DIALOG_TAG";

    private TextView titleTextView;
    private ImageView deviceBackgroundImageView;
    private TextView versionTextView;
    private ListView listView;
    private TextView accountInfoTextView;
    private View logoutButton;
    private TextView logoutButtonTextView;
    private GTDeviceStatusView deviceStatusView;

    /**
     * Exists from onViewCreated until onDestroyView nulls it; every user event here is routed
     * through it.
     */
    private HomePresenter presenter;
    /**
     * Replaced on each showOptions call; null until the first one, which also attaches it to the
     * list.
     */
    private HomeAdapter homeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through pluginContext rather than the supplied inflater, so the layout resolves
        // against the plugin's own resources.
        return LayoutInflater.from(pluginContext).inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupViews must run first, since setup wires listeners onto the views it looks up; the
        // presenter is assigned after, and those listeners read it only when an event arrives.
        setupViews(view);
        setup();

        presenter = new HomePresenter(this);

        AtakBroadcast.DocumentedIntentFilter intentFilter = new AtakBroadcast.DocumentedIntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The same receiver and filter go to both a(...) and b(...); onDestroyView passes the
        // receiver to both again, so these calls must stay paired.
        AtakBroadcast.a().a(broadcastReceiver, intentFilter);
        AtakBroadcast.a().b(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Removed before the presenter is nulled, because onBackStackChanged calls the presenter
        // without a null check.
        getFragmentManager().removeOnBackStackChangedListener(this);

        AtakBroadcast.a().a(broadcastReceiver);
        AtakBroadcast.a().b(broadcastReceiver);

        // Nulling the presenter after detaching makes the Bluetooth receiver and the menu-update
        // listener ignore any later event.
        presenter.detachView();
        presenter = null;

        super.onDestroyView();
    }

    /**
     * Sets the plugin and activity contexts that the dialogs, screens and string lookups here
     * depend on.
     */
    public static HomeFragment newInstance(Context pluginContext, Context activityContext) {
        HomeFragment fragment = new HomeFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = activityContext;
        return fragment;
    }

    private void setupViews(View view) {
        titleTextView = view.findViewById(R.id.titleTextView);
        deviceBackgroundImageView = view.findViewById(R.id.deviceBackgroundImageView);
        versionTextView = view.findViewById(R.id.versionTextView);
        listView = view.findViewById(R.id.listView);
        accountInfoTextView = view.findViewById(R.id.accountInfoTextView);
        logoutButton = view.findViewById(R.id.logoutButtonLayout);
        logoutButtonTextView = view.findViewById(R.id.logoutButtonTextView);
        deviceStatusView = view.findViewById(R.id.deviceStatusView);
    }

    private void setup() {
        // Paired with the removal in onDestroyView.
        getFragmentManager().addOnBackStackChangedListener(this);

        deviceStatusView.setDeviceStatusListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // homeAdapter is set in showOptions together with the list's adapter, so any
                // clickable row has one; the tapped option type goes to the presenter.
                presenter.onSelectSettingsOption(homeAdapter.getItem(position));
            }
        });

        logoutButton.setOnClickListener(this);

        // Each menu update rebuilds the options from the current app connection state.
        GTDeviceSettingsManager.getInstance().addUpdateMenuListener(new GTDeviceSettingsManager.UpdateMenuListener() {
            @Override
            public void onMenuUpdate() {
                // The listener outlives the view, so the presenter may already be gone
                if (presenter == null) {
                    return;
                }
                presenter.showHomeOptions(TaldeRaMapComponent.getAppConnectionManager().getConnectionState());
            }
        });

        // Fills the version label with the current version name and build number.
        versionTextView.setText(pluginContext.getString(R.string.version_name_build, GTUtils.retrieveCurrentVersion(), GTUtils.retrieveCurrentBuild()));
    }

    @Override
    public void showMeshUI() {
        // Switches the title and header image to their mesh variants.
        titleTextView.setText(R.string.settings_title_mesh);
        deviceBackgroundImageView.setImageResource(R.drawable.bg_mesh_device);
    }

    @Override
    public void showSupportedFeaturesDialog() {
        // Shown through the child fragment manager, so the dialog belongs to this fragment rather
        // than to its parent's manager.
        new SupportedFeaturesDialog()
                .show(getChildFragmentManager(), DIALOG_TAG);
    }

    @Override
    public void showOptions(List<HomeOptionType> options, String encryptionKeyName, String pliFrequency) {
        // A fresh adapter on each call, since the adapter keeps the key name and frequency it was
        // built with.
        homeAdapter = new HomeAdapter(pluginContext, this, options, encryptionKeyName, pliFrequency);

        listView.setAdapter(homeAdapter);
    }

    @Override
    public void showAccountInfo(String name, String email) {
        accountInfoTextView.setVisibility(View.VISIBLE);
        accountInfoTextView.setText(pluginContext.getString(R.string.account_info, name, email));
    }

    @Override
    public void showOfflineInfo() {
        // In offline mode the logout button is relabelled to clear data, but its clicks still
        // reach the presenter through onLogOutClicked.
        accountInfoTextView.setVisibility(View.VISIBLE);
        accountInfoTextView.setText(pluginContext.getString(R.string.provisioned_offline));
        logoutButtonTextView.setText(pluginContext.getString(R.string.clear_data));
    }

    @Override
    public void showAntennaQualityInfoDialog(String antennaQualityValue) {
        // Informational only: the OK button has no listener, so it just closes the dialog.
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.antenna_quality_info_title))
                .setMessage(pluginContext.getString(R.string.antenna_quality_info_message, antennaQualityValue))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showProUSBConnectDialog() {
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.device_usb_detected))
                .setMessage(pluginContext.getString(R.string.pro_interface_select))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // Yes starts USB pairing through the presenter; No has no listener and only
                    // closes the dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        presenter.onPairUsingUSBClicked();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    @Override
    public void showFirmwareUpdateScreen() {
        // add plus addToBackStack keeps this fragment under the new screen, so Back returns here,
        // and each push or pop reaches onBackStackChanged; the tag and back-stack name match. The
        // other screen methods below follow the same pattern.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer, FirmwareUpdateFragment.newInstance(pluginContext, activityContext, true), "FirmwareUpdateFragment")
                .addToBackStack("FirmwareUpdateFragment")
                .commit();
    }

    @Override
    public void showLocationUpdatesScreen() {
        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer, LocationSettingsFragment.newInstance(pluginContext, activityContext), "LocationSettingsFragment")
                .addToBackStack("LocationSettingsFragment")
                .commit();
    }

    @Override
    public void showEncryptionKeysScreen() {
        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer, EncryptionSettingFragment.newInstance(pluginContext, activityContext), "EncryptionSettingFragment")
                .addToBackStack("EncryptionSettingFragment")
                .commit();
    }

    @Override
    public void showFrequencySettingScreen() {
        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer, FrequencySlotFragment.newInstance(pluginContext, activityContext), "FrequencySlotFragment")
                .addToBackStack("FrequencySlotFragment")
                .commit();
    }

    /**
     * The LED settings screen is DeviceSettingsFragment.
     */
    @Override
    public void showLEDSettingsScreen() {
        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer, DeviceSettingsFragment.newInstance(pluginContext, activityContext), "DeviceSettingsFragment")
                .addToBackStack("DeviceSettingsFragment")
                .commit();
    }

    @Override
    public void showEmailShareSheet() {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; only the subject is
        // filled in.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@vendor.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, pluginContext.getResources().getString(R.string.feedback_email_subject));
        activityContext.startActivity(Intent.createChooser(emailIntent, pluginContext.getResources().getString(R.string.feedback_email_chooser)));
    }

    @Override
    public void showMissionPacks() {
        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer, MissionPackFragment.newInstance(pluginContext, activityContext), "MissionPackFragment")
                .addToBackStack("MissionPackFragment")
                .commit();
    }

    @Override
    public void showLogoutConfirmationDialog() {
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getResources().getString(R.string.logout_dialog_title))
                .setMessage(pluginContext.getResources().getString(R.string.logout_dialog_message))
                .setNegativeButton(pluginContext.getResources().getString(R.string.alert_no), null)
                .setPositiveButton(pluginContext.getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                    // The dialog is cancelled after the presenter call; the negative button has no
                    // listener and just closes it.
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onLogoutConfirmed();
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    public void showClearDataConfirmationDialog() {
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getResources().getString(R.string.clear_data_dialog_title))
                .setMessage(pluginContext.getResources().getString(R.string.clear_data_dialog_message))
                .setNegativeButton(pluginContext.getResources().getString(R.string.alert_no), null)
                .setPositiveButton(pluginContext.getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                    // Confirming clear-data calls the same presenter method as confirming logout.
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onLogoutConfirmed();
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    public void showGetStartedScreen() {
        // Remove backstack and replace main container with onboarding fragment
        getFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // replace with no addToBackStack puts onboarding in this screen's place with no back-stack
        // entry to return to.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContainer, GetStartedFragment.newInstance(pluginContext, activityContext), "GetStartedFragment")
                .commit();
    }

    @Override
    public void showFAQs() {
        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer, FAQFragment.newInstance(pluginContext, activityContext), "FAQFragment")
                .addToBackStack("FAQFragment")
                .commit();
    }

    @Override
    public void showAboutScreen() {
        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer, AboutFragment.newInstance(pluginContext, activityContext), "AboutFragment")
                .addToBackStack("AboutFragment")
                .commit();
    }

    @Override
    public void showDeployScreen() {
        // The factory is reached through Companion because DeployFragment keeps it on a Kotlin
        // companion object.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.mainContainer, DeployFragment.Companion.newInstance(pluginContext, activityContext), "DeployFragment")
                .addToBackStack("DeployFragment")
                .commit();
    }

    @Override
    public void showOsIncompatibleDialog() {
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.deploy_os_incompatible_dialog_title))
                .setMessage(pluginContext.getString(R.string.deploy_os_incompatible_dialog_message))
                .setPositiveButton(pluginContext.getString(R.string.alert_ok), null)
                .show();
    }

    @Override
    public void showRssiScanner() {
        // These three tools open by passing an action-string intent to AtakBroadcast.a().a(...)
        // instead of a fragment transaction, so they leave this back stack unchanged.
        Intent intent = new Intent("com.taldera.atak.components.RssiGraphDropDownReceiver.SHOW_PLUGIN");
        AtakBroadcast.a().a(intent);
    }

    @Override
    public void showLocationGraph() {
        Intent intent = new Intent("com.taldera.atak.components.LocationGraphDropDownReceiver.SHOW_PLUGIN");
        AtakBroadcast.a().a(intent);
    }

    @Override
    public void showDiagnostics() {
        Intent intent = new Intent("com.taldera.atak.components.DiagnosticDropDownReceiver.SHOW_PLUGIN");
        AtakBroadcast.a().a(intent);
    }

    @Override
    public void updateDeviceStatus(GTConnectionState connectionState, GTDeviceType deviceType,
                                   boolean isGroupAdmin, boolean isLoggedIn) {
        // The status updates below pass straight through to deviceStatusView; no status is kept in
        // this fragment.
        deviceStatusView.updateDeviceStatus(connectionState, deviceType, isGroupAdmin, isLoggedIn);
    }

    @Override
    public void updateAntennaQuality(AntennaQuality antennaQuality) {
        deviceStatusView.updateAntennaQuality(antennaQuality);
    }

    @Override
    public void updateBatteryLevel(boolean isPro, int level) {
        deviceStatusView.setBatteryStatus(isPro, level);
    }

    @Override
    public void updateDeviceSettingsStatus(boolean isMicOn, boolean isSpeakerOn, boolean isLightningOn) {
        deviceStatusView.setDeviceSettingStates(isMicOn, isSpeakerOn, isLightningOn);
    }

    @Override
    public void enableBluetooth() {
        // Started through the fragment's own startActivity, unlike the email chooser; no result is
        // read here, and whether Bluetooth came on reaches the presenter through the state-change
        // receiver.
        Intent intentBtEnabled = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivity(intentBtEnabled);
    }

    @Override
    public void showPingSuccessToast() {
        GTUtils.showToast(pluginContext.getString(R.string.ping_success));
    }

    @Override
    public void showPingFailedToast(String message) {
        // The error text is appended directly to the ping_error string, with no separator added
        // here.
        GTUtils.showToast(pluginContext.getString(R.string.ping_error) + message);
    }

    @Override
    public void showUnSupportedErrorToast() {
        GTUtils.showToast(pluginContext.getString(R.string.no_bluetooth_support_message));
    }

    @Override
    public void showDisabledBluetoothErrorToast() {
        GTUtils.showToast(pluginContext.getString(R.string.disabled_bluetooth_message));
    }

    @Override
    public void showListenOnlyModeActiveDialog() {
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.warning))
                .setMessage(pluginContext.getString(R.string.spectrum_analyzer_listen_only_mode))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showDisconnectingFromUsbWarning() {
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.warning))
                .setMessage(pluginContext.getString(R.string.disconnect_from_usb_warning))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showManualPositionUpdateNotAvailableAlert(long duration) {
        // The duration is formatted into the message string as a long.
        GTUtils.showToast(pluginContext.getString(R.string.manual_position_not_available_error, duration));
    }

    @Override
    public void showTaldeRaDisconnectedError() {
        GTUtils.showToast(pluginContext.getString(R.string.taldera_not_connected_send_message_error));
    }

    @Override
    public void onTestButtonClicked() {
        // The device status view callbacks here only forward to the presenter.
        presenter.onTestButtonClicked();
    }

    @Override
    public void onManualPositionUpdateClicked() {
        presenter.onManualPositionUpdateClicked();
    }

    @Override
    public void onAntennaQualityInfoClicked() {
        presenter.onAntennaQualityInfoClicked();
    }

    @Override
    public void onFirmwareUpdateAvailabilityClicked() {
        // Firmware row button clicks from HomeAdapter end here and become an update request to the
        // presenter.
        presenter.onUpdateFirmwareClicked();
    }

    /**
     * Created once with the fragment, so the same receiver instance is handed over in
     * onViewCreated and released in onDestroyView.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can still arrive after onDestroyView has nulled the presenter.
            if (presenter == null) {
                return;
            }

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing EXTRA_STATE defaults to ERROR, which counts as off. For example
                // STATE_ON reports true, STATE_OFF or ERROR report false, and the turning-on and
                // turning-off states fall to default and report nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.ERROR:
                    case BluetoothAdapter.STATE_OFF:
                        presenter.onBluetoothStatusChanged(false);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        presenter.onBluetoothStatusChanged(true);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the logout button uses this fragment as its click listener, and the identity check
        // ignores any other view.
        if (v == logoutButton) {
            presenter.onLogOutClicked();
        }
    }

    @Override
    public void onBackStackChanged() {
        // No null check here: this relies on the listener being removed in onDestroyView before
        // the presenter is cleared.
        presenter.onBackStackChanged();
    }
}
