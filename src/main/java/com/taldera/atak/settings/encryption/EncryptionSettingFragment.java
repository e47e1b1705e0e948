/*
 * Drives the encryption settings screen: an encryption switch, an "ignore unencrypted messages"
 * switch and a list of stored keys, all read from and written to EncryptionRespository. Tapping an
 * unselected key stores its UUID as the selected key and turns both switches and both preferences
 * on; tapping the selected key clears the selection and turns them off. The add, details and
 * validate actions add child fragments to mainContainer on the back stack, and each back-stack
 * change reloads the switches and list from the repository so edits made there show on return. The
 * showAlertFlag field is shared between onItemClick and the switch listeners to suppress the
 * disable dialog during programmatic unchecking.
 */
package com.taldera.atak.settings.encryption;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.fragment.app.FragmentManager;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.data.ATAKBroadcastEncryptionKey;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.managers.GTDeviceSettingsManager;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.atak.views.GTActionBar;

/**
 * Acts as its own listener for row taps, back-stack changes and the adapter's per-row details and
 * validate buttons, so every path into the key screens starts here.
 */
public class EncryptionSettingFragment extends GTBaseFragment implements AdapterView.OnItemClickListener, FragmentManager.OnBackStackChangedListener, EncryptionKeyListAdapter.EncryptionKeyClickListener
{
    public static final String TAG = "EncryptionSettingFragment";

    private ListView encryptionKeyListView;
    private EncryptionKeyListAdapter encryptionKeyListViewAdapter;
    private Switch encryptSwitch;
    private Switch ignoreUnencryptedMessagesSwitch;
    private View addKeyButton;
    /**
     * Set false only while onItemClick deselects a key, so the encryption switch listener skips
     * its confirmation dialog and the ignore switch listener skips saving true; onItemClick sets
     * it back to true when it finishes.
     */
    private boolean showAlertFlag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates through pluginContext rather than the supplied inflater, so the layout and its
        // resources come from the plugin's context.
        return LayoutInflater.from(pluginContext).inflate(R.layout.fragment_encryption, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        setupViews(view);

        // Paired with the removal in onDestroyView; without that removal the manager would keep
        // calling onBackStackChanged after these views are gone.
        getFragmentManager().addOnBackStackChangedListener(this);

        actionBar = new GTActionBar(pluginContext).setLayout(view).setTitle(pluginContext.getString(R.string.encryption_title))
                .showNextButton(View.GONE).showQRCodeButton(View.GONE).showMenuButton(View.GONE);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        getFragmentManager().removeOnBackStackChangedListener(this);

        super.onDestroyView();
    }

    private void setupViews(View view)
    {
        encryptSwitch = view.findViewById(R.id.encryption_switch);
        ignoreUnencryptedMessagesSwitch = view.findViewById(R.id.ignore_messages_switch);
        addKeyButton = view.findViewById(R.id.addKeyButton);
        encryptionKeyListView = view.findViewById(R.id.encryption_key_list);

        // Passing this as the click listener routes each row's details and validate buttons to
        // onKeyDetailsClicked and onValidateButtonClicked; the list starts from a snapshot of
        // getViewModels and changes only through updateData.
        encryptionKeyListViewAdapter = new EncryptionKeyListAdapter(pluginContext,
                R.layout.item_encryption_key,
                EncryptionKeyViewModel.getViewModels(),
                this);

        encryptionKeyListView.setAdapter(encryptionKeyListViewAdapter);
        encryptionKeyListView.setOnItemClickListener(this);

        // Uses add rather than replace, so this fragment stays underneath; popping the entry
        // triggers onBackStackChanged, which picks up any key created there.
        addKeyButton.setOnClickListener(v -> getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, CreateKeyOptionsFragment.newInstance(pluginContext, activityContext), "CreateKeyOptionsFragment")
                .addToBackStack("CreateKeyOptionsFragment")
                .commit());

        // The stored state is applied before the listener is attached, so this initial setChecked
        // runs none of the listener's side effects.
        encryptSwitch.setChecked(EncryptionRespository.isEncryptionEnabled());
        encryptSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            if (isChecked)
            {
                // Turning encryption on needs a selected key and also forces ignore-unencrypted
                // on; checking that switch runs its listener, which sees encryption already saved
                // as enabled and saves true.
                if (EncryptionRespository.hasSelectedKey())
                {
                    EncryptionRespository.saveEncryptionPreference(true);
                    ignoreUnencryptedMessagesSwitch.setChecked(true);
                    EncryptionRespository.saveUnencryptedMessagesPreference(true);
                }
                else
                {
                    // With no selected key the switch is put back off and both preferences are
                    // stored as false.
                    GTUtils.showToast(pluginContext.getString(R.string.encryption_not_available));

                    encryptSwitch.setChecked(false);
                    ignoreUnencryptedMessagesSwitch.setChecked(false);
                    EncryptionRespository.saveUnencryptedMessagesPreference(false);
                    EncryptionRespository.saveEncryptionPreference(false);
                }
            }
            else if (showAlertFlag)
            {
                // A user uncheck writes nothing here; the dialog's buttons decide the stored
                // value, and the cancel button relies on the preference still being unchanged.
                showEncryptionDisabledDialog();
            }
        });

        ignoreUnencryptedMessagesSwitch.setChecked(EncryptionRespository.isUnencryptedMessagesIgnored());
        // Only the ignore preference is written here; the encryption preference is never changed
        // by this switch.
        ignoreUnencryptedMessagesSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            // Turning ignore off while encryption is on asks for confirmation first; with
            // encryption off, any change is forced back to unchecked and stored as false.
            if (!isChecked && EncryptionRespository.isEncryptionEnabled())
            {
                showIgnoreMessageDialog();
            }
            else if (!EncryptionRespository.isEncryptionEnabled())
            {
                GTUtils.showToast("Encryption needs to be enabled in order to ignore unencrypted data");
                ignoreUnencryptedMessagesSwitch.setChecked(false);
                EncryptionRespository.saveUnencryptedMessagesPreference(false);
            }
            else if (showAlertFlag)
            {
                // Reached when the switch is checked while encryption is enabled, for example when
                // the encryption listener or onItemClick turns both on.
                EncryptionRespository.saveUnencryptedMessagesPreference(true);
            }
        });
    }


    private void showEncryptionDisabledDialog()
    {
        // Built with activityContext because a dialog needs a window token, while texts still come
        // from pluginContext.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle(pluginContext.getString(R.string.disable_encryption))
                .setMessage(pluginContext.getString(R.string.disable_encryption_message))
                .setPositiveButton(pluginContext.getString(R.string.disable), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        encryptSwitch.setChecked(false);
                        EncryptionRespository.saveEncryptionPreference(false);
                        ignoreUnencryptedMessagesSwitch.setChecked(false);
                        EncryptionRespository.saveUnencryptedMessagesPreference(false);
                    }
                })
                .setNegativeButton(pluginContext.getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The stored preference is still what it was before the uncheck, so
                        // cancelling puts the switch back to match it: enabled re-checks it,
                        // disabled keeps it off.
                        if (EncryptionRespository.isEncryptionEnabled())
                        {
                            encryptSwitch.setChecked(true);
                            EncryptionRespository.saveEncryptionPreference(true);
                        }
                        else
                        {
                            GTUtils.showToast("Encryption needs to be enabled in order to ignore unencrypted data");
                            EncryptionRespository.saveEncryptionPreference(false);
                            encryptSwitch.setChecked(false);
                        }
                    }
                })
                .show();
    }

    /**
     * The switch is already unchecked when this opens; yes only stores false, while cancel
     * re-checks the switch and stores true.
     */
    private void showIgnoreMessageDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle(pluginContext.getString(R.string.ignore_unencrypted_traffic))
                .setMessage(pluginContext.getString(R.string.ignore_unencrypted_traffic_message))
                .setPositiveButton(pluginContext.getString(R.string.alert_yes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        EncryptionRespository.saveUnencryptedMessagesPreference(false);
                    }
                })
                .setNegativeButton(pluginContext.getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ignoreUnencryptedMessagesSwitch.setChecked(true);
                        EncryptionRespository.saveUnencryptedMessagesPreference(true);
                    }
                })
                .show();
    }

    @Override
    public void onBackStackChanged()
    {
        // Shows encryption as on only when the preference is on, a key is selected and keys exist,
        // so deleting the selected key in KeyDetailsFragment shows as off on return; these
        // setChecked calls run the switch listeners whenever the value changes.
        encryptSwitch.setChecked(EncryptionRespository.isEncryptionEnabled() && EncryptionRespository.hasSelectedKey() && EncryptionRespository.hasKeys());
        ignoreUnencryptedMessagesSwitch.setChecked(EncryptionRespository.isUnencryptedMessagesIgnored());
        encryptionKeyListViewAdapter.updateData(EncryptionKeyViewModel.getViewModels());
    }

    @Override
    public boolean onBackPressed()
    {
        // Notifies the settings manager's menu-update listener before the base class handles the
        // back press.
        GTDeviceSettingsManager
                .getInstance()
                .getUpdateMenuListener()
                .onMenuUpdate();
        return super.onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reloads the list each time the fragment resumes, in addition to the reloads on
        // back-stack changes and item clicks.
        encryptionKeyListViewAdapter.updateData(EncryptionKeyViewModel.getViewModels());
    }

    /**
     * The contexts used by onCreateView and by every listener are set only here, so instances must
     * come from this factory.
     */
    public static EncryptionSettingFragment newInstance(Context pluginContext, Context activityContext)
    {
        EncryptionSettingFragment fragment = new EncryptionSettingFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = activityContext;
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        EncryptionKeyViewModel singleKey = encryptionKeyListViewAdapter.getItem(position);

        // Ignores empty placeholder rows and keys whose pincode is null; KeyDetailsFragment offers
        // the validate action for exactly those keys.
        if (singleKey == null || singleKey.isEmptyState() || singleKey.getATAKBroadcastKey().getPincode() == null)
        {
            return;
        }

        if (!singleKey.isSelected())
        {
            // Save the clicked key as selected and update the UI
            EncryptionRespository.saveSelectedEncryptionKeyUUID(singleKey.getATAKBroadcastKey().getKeyUUID());
            encryptSwitch.setChecked(true);
            EncryptionRespository.saveEncryptionPreference(true);
            ignoreUnencryptedMessagesSwitch.setChecked(true);
            EncryptionRespository.saveUnencryptedMessagesPreference(true);
        }
        else
        {
            // Deselect the key and update the UI
            EncryptionRespository.saveSelectedEncryptionKeyUUID("");
            // Lowering the flag before unchecking keeps the encryption listener from opening the
            // disable dialog; the preferences are written directly on the following lines.
            showAlertFlag = false;
            encryptSwitch.setChecked(false);
            EncryptionRespository.saveEncryptionPreference(false);
            ignoreUnencryptedMessagesSwitch.setChecked(false);
            EncryptionRespository.saveUnencryptedMessagesPreference(false);
            GTUtils.showToast(pluginContext.getString(R.string.select_new_key_message));
        }

        // Rebuilding from the repository updates which row is marked selected.
        encryptionKeyListViewAdapter.updateData(EncryptionKeyViewModel.getViewModels());

        // reset value
        showAlertFlag = true;
    }

    @Override
    public void onKeyDetailsClicked(int position)
    {
        EncryptionKeyViewModel encryptionKeyViewModel = encryptionKeyListViewAdapter.getItem(position);

        if (encryptionKeyViewModel == null || encryptionKeyViewModel.isEmptyState())
        {
            return;
        }

        // Passes the row's key object to the details screen, which reads its name, UUID, pincode
        // and sharing content.
        KeyDetailsFragment keyDetailsFragment = KeyDetailsFragment.newInstance(pluginContext, activityContext, encryptionKeyViewModel.getATAKBroadcastKey());

        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, keyDetailsFragment, KeyDetailsFragment.TAG)
                .addToBackStack(KeyDetailsFragment.TAG)
                .commit();
    }

    @Override
    public void onValidateButtonClicked(int position)
    {
        EncryptionKeyViewModel encryptionKeyViewModel = encryptionKeyListViewAdapter.getItem(position);

        if (encryptionKeyViewModel == null || encryptionKeyViewModel.isEmptyState())
        {
            return;
        }

        ATAKBroadcastEncryptionKey atakBroadcastEncryptionKey = encryptionKeyViewModel.getATAKBroadcastKey();

        // Opens ValidateKeyFragment for the row's key UUID with the same arguments that
        // KeyDetailsFragment passes for its validate action.
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer,
                        ValidateKeyFragment.newInstance(pluginContext, activityContext, "", atakBroadcastEncryptionKey.getKeyUUID(), false),
                        "ValidateKeyFragment")
                .addToBackStack("ValidateKeyFragment")
                .commit();
    }
}
