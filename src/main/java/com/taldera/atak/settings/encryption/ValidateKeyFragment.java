/*
 * Second step of key sharing. Its Next button opens a dialog to finish validation: ShowPinDialog
 * when a PIN was supplied, or ScanPinDialog for the key's UUID when the PIN is empty. Both dialogs
 * are shown in this fragment's child fragment manager under one tag, which makes this fragment
 * their parent. The backToListScreen flag decides whether Back resets the stack to a new
 * encryption settings screen.
 */
package com.taldera.atak.settings.encryption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

public class ValidateKeyFragment extends GTBaseFragment implements GTActionBar.GTActionBarListener {

    public static final String TAG = "ValidateKeyFragment";
    private static final String DIALOG_TAG = "PIN_DIALOG_TAG";

    /**
     * Must be non-null, because showPinQR calls isEmpty on it. An empty string means scan instead
     * of show.
     */
    private String  pincode;
    private String  keyUUID;
    /**
     * True when Back should reset to a new settings list. ShareKeyOptionsFragment's QR path passes
     * false.
     */
    private boolean backToListScreen;

    public static Fragment newInstance(Context pluginContext,
                                       Context activityContext,
                                       String pin,
                                       String keyId,
                                       boolean backToListScreen) {
        ValidateKeyFragment validateKeyFragment = new ValidateKeyFragment();
        validateKeyFragment.pluginContext = pluginContext;
        validateKeyFragment.activityContext = activityContext;
        validateKeyFragment.pincode = pin;
        validateKeyFragment.keyUUID = keyId;
        validateKeyFragment.backToListScreen = backToListScreen;
        return validateKeyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LayoutInflater pluginInflater = LayoutInflater.from(pluginContext);
        return pluginInflater.inflate(R.layout.fragment_validate_key,
                                      container,
                                      false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        // Only Next is shown, and this fragment listens to it, so nextButtonClicked moves the step
        // forward.
        actionBar = new GTActionBar(pluginContext).setLayout(view)
                                                  .setTitle(pluginContext.getString(R.string.share_key_step2_text))
                                                  .showQRCodeButton(View.GONE)
                                                  .showMenuButton(View.GONE)
                                                  .showNextButton(View.VISIBLE)
                                                  .onGTOptionsClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        if (backToListScreen) {
            // Pops back to the back stack entry with id 0, that entry included. It then puts a new
            // EncryptionSettingFragment in the container without adding a back stack entry.
            getFragmentManager().popBackStack(0,
                                              FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getFragmentManager().beginTransaction()
                                .replace(R.id.mainContainer,
                                         EncryptionSettingFragment.newInstance(pluginContext,
                                                                               activityContext),
                                         "EncryptionSettingFragment")
                                .commit();
        }
        // The base handler runs in both cases and its result is returned, after the reset above
        // when the flag is set.
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The QR and menu buttons are hidden in onViewCreated, so these callbacks have nothing to do.
     */
    @Override
    public void onQRCodeButtonClicked() {
    }

    @Override
    public void onGTOptionsItemSelected(MenuItem item) {
    }

    @Override
    public void nextButtonClicked() {
        showPinQR();
    }

    private void showPinQR() {
        if (!pincode.isEmpty()) {
            DialogFragment dialogFragment = ShowPinDialog.newInstance(pincode,
                                                                      activityContext,
                                                                      getFragmentManager());
            dialogFragment.show(getChildFragmentManager(),
                                DIALOG_TAG);
        } else {
            DialogFragment scanPinDialogFragment = ScanPinDialog.newInstance(activityContext,
                                                                             getFragmentManager(),
                                                                             keyUUID);
            scanPinDialogFragment.show(getChildFragmentManager(),
                                       DIALOG_TAG);
        }
    }
}
