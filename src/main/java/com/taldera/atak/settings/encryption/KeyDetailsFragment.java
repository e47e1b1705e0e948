/*
 * Shows one encryption key's generation time and UUID with share, delete and validate actions, and
 * keeps screen capture blocked while the screen is visible. The key arrives through newInstance
 * and must be set before onViewCreated, which reads its name for the action bar title. The share
 * action is enabled only when isMyKey is true and validate only when the key has no pincode, while
 * delete is always wired. Share and validate add further fragments on the back stack; delete
 * removes the key through EncryptionRespository, turns the encryption preference off if keys or a
 * selection are missing, and then goes back.
 */
package com.taldera.atak.settings.encryption;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.data.ATAKBroadcastEncryptionKey;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.atak.views.GTActionBar;
import com.taldera.modules.encryption.utils.ByteHelperFuctions;

public class KeyDetailsFragment extends GTBaseFragment implements View.OnClickListener
{
    public static final String TAG = "KeyDetailsFragment";
    private static final String KEY_NAME = "KEY_NAME";

    private TextView keyGenerationTimeTextView;
    private TextView keyUUIDTextView;

    private View shareButtonLayout;
    private View deleteButtonLayout;
    private View validateButtonLayout;

    /**
     * Set only by newInstance; setupViews and onViewCreated dereference it without a null check.
     */
    private ATAKBroadcastEncryptionKey encryptionKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // FLAG_SECURE is set both here and in onStart, and onStop clears it, so capture is blocked
        // only while this screen is shown.
        disableScreenCapture(true);
        return LayoutInflater.from(pluginContext).inflate(R.layout.fragment_key_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        setupViews(view);

        actionBar = new GTActionBar(pluginContext).setLayout(view).setTitle(encryptionKey.getKeyName())
                .showQRCodeButton(View.GONE)
                .showNextButton(View.GONE)
                .showMenuButton(View.GONE);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        disableScreenCapture(true);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        disableScreenCapture(false);
    }

    public static KeyDetailsFragment newInstance(Context pluginContext, Context activityContext, ATAKBroadcastEncryptionKey encryptionKey)
    {
        KeyDetailsFragment fragment = new KeyDetailsFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = activityContext;
        fragment.encryptionKey = encryptionKey;
        return fragment;
    }

    private void setupViews(View view)
    {
        keyGenerationTimeTextView = view.findViewById(R.id.keyGenerationTimeTextView);
        keyUUIDTextView = view.findViewById(R.id.keyUUIDTextView);
        shareButtonLayout = view.findViewById(R.id.shareView);
        deleteButtonLayout = view.findViewById(R.id.deleteView);
        validateButtonLayout = view.findViewById(R.id.validateView);

        // These views are only ever made visible here, so when the condition fails the layout's
        // own visibility applies.
        if (encryptionKey.isMyKey())
        {
            shareButtonLayout.setVisibility(View.VISIBLE);
            shareButtonLayout.setOnClickListener(this);
        }

        if (encryptionKey.getPincode() == null)
        {
            validateButtonLayout.setVisibility(View.VISIBLE);
            validateButtonLayout.setOnClickListener(this);
        }

        keyGenerationTimeTextView.setText(encryptionKey.getKeyGenerationTime());
        keyUUIDTextView.setText(encryptionKey.getKeyUUID());
        deleteButtonLayout.setOnClickListener(this);
    }

    /**
     * Sets the flag on the host activity's window, which affects the whole activity, and requires
     * getActivity to be non-null, which holds from onCreateView through onStop.
     */
    private void disableScreenCapture(boolean shouldDisableCapture)
    {
        Window window = getActivity().getWindow();

        if (shouldDisableCapture)
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onClick(View v)
    {
        if (v == shareButtonLayout)
        {
            // The key's sharing content is a hex string converted to bytes here and passed with
            // the pincode to the share options screen.
            getFragmentManager().beginTransaction()
                    .add(R.id.mainContainer,
                            ShareKeyOptionsFragment.newInstance(pluginContext, activityContext,
                                    ByteHelperFuctions.INSTANCE.hexStringToByteArray(encryptionKey.getKeySharingContent()),
                                    encryptionKey.getPincode()),
                            "ShareKeyOptionsFragment")
                    .addToBackStack("ShareKeyOptionsFragment")
                    .commit();
            // Returns so that a share tap does not reach the validate check below.
            return;
        }
        else if (v == deleteButtonLayout)
        {
            new AlertDialog.Builder(activityContext)
                    .setTitle(pluginContext.getString(R.string.remove_key, encryptionKey.getKeyName()))
                    .setMessage(pluginContext.getString(R.string.delete_key_prompt)).setPositiveButton(pluginContext.getString(R.string.remove), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // A false result is only logged; the preference check, toast and back
                    // navigation below run either way.
                    boolean wasKeyDeleted = EncryptionRespository.deleteEncryptionKey(encryptionKey.getKeyUUID());

                    if (!wasKeyDeleted)
                    {
                        Logger.w("Unable to delete key. Key with name %s does not exist.", encryptionKey.getKeyName());
                    }

                    // Stores encryption as off if the deletion left no keys or no selected key, so
                    // code that reads only this preference does not treat encryption as usable.
                    if (!EncryptionRespository.hasKeys() || !EncryptionRespository.hasSelectedKey())
                    {
                        EncryptionRespository.saveEncryptionPreference(false);
                    }

                    GTUtils.showToast(pluginContext.getString(R.string.deleted_key, encryptionKey.getKeyName()), Toast.LENGTH_SHORT);
                    // Leaves the details screen, which would otherwise keep showing the deleted
                    // key; the resulting back-stack change makes EncryptionSettingFragment reload
                    // its list.
                    onBackPressed();
                }
            }).setNegativeButton(android.R.string.cancel, null).show();
        }

        if (v == validateButtonLayout)
        {
            getFragmentManager().beginTransaction()
                    .add(R.id.mainContainer,
                            ValidateKeyFragment.newInstance(pluginContext, activityContext, "", encryptionKey.getKeyUUID(), false),
                            "ValidateKeyFragment")
                    .addToBackStack("ValidateKeyFragment")
                    .commit();
        }
    }
}
