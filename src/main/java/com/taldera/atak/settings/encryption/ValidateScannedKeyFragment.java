/*
 * Shows the validated-scanned-key layout under the step-two title, with only Next enabled. Next
 * adds a new EncryptionSettingFragment over this screen. The screen holds no key data, only the
 * two contexts from newInstance.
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
import androidx.fragment.app.Fragment;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

public class ValidateScannedKeyFragment extends GTBaseFragment implements GTActionBar.GTActionBarListener {

    public static final String TAG = "ValidateScannedKeyFragment";

    /**
     * Stores only the two contexts: the plugin one for inflation and strings, and the activity one
     * to pass on to the settings screen.
     */
    public static ValidateScannedKeyFragment newInstance(Context pluginContext,
                                       Context activityContext) {
        ValidateScannedKeyFragment validateKeyFragment = new ValidateScannedKeyFragment();
        validateKeyFragment.pluginContext = pluginContext;
        validateKeyFragment.activityContext = activityContext;
        return validateKeyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LayoutInflater pluginInflater = LayoutInflater.from(pluginContext);
        return pluginInflater.inflate(R.layout.fragment_validated_scanned_key,
                                      container,
                                      false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        // Same title as ValidateKeyFragment's step, with QR and menu hidden and this fragment
        // listening for Next.
        actionBar = new GTActionBar(pluginContext).setLayout(view)
                                                  .setTitle(pluginContext.getString(R.string.share_key_step2_text))
                                                  .showQRCodeButton(View.GONE)
                                                  .showMenuButton(View.GONE)
                                                  .showNextButton(View.VISIBLE)
                                                  .onGTOptionsClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void nextButtonClicked() {
        // Uses add rather than replace and no back stack entry, so this screen stays in the
        // container under the settings screen and Back does not undo the transaction.
        getFragmentManager().beginTransaction()
                            .add(R.id.mainContainer,
                                 EncryptionSettingFragment.newInstance(pluginContext,
                                                                       activityContext),
                                 "EncryptionSettingFragment")
                            .commit();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Both buttons are hidden in onViewCreated, so these callbacks are left empty.
     */
    @Override
    public void onQRCodeButtonClicked() {

    }

    @Override
    public void onGTOptionsItemSelected(MenuItem item) {

    }
}
