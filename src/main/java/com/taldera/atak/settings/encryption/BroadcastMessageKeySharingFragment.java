/*
 * Shows the step where a newly created key is broadcast, lets the user resend it, and then moves
 * on to validating that key. newInstance stores the key bytes and pincode in static fields, so the
 * latest call supplies the data for whichever instance is on screen. The resend button passes
 * those bytes to a ShareKeyPresenter, which reports back through onKeySentSuccessfully. The action
 * bar's next button derives the key UUID from the same bytes before pushing ValidateKeyFragment.
 */
package com.taldera.atak.settings.encryption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.atak.views.GTActionBar;

public class BroadcastMessageKeySharingFragment extends GTBaseFragment implements ShareKeyPresenter.ShareKeyView,
                                                                                  GTActionBar.GTActionBarListener
{
    public static final String TAG = "BroadcastMessageKeySharingFragment";

    /**
     * Static, so every instance shares it and each newInstance call replaces it; both resend and
     * next read it.
     */
    private static byte[] encryptionDataContent;

    private static String keyUUID;

    private static String pincode;

    private ShareKeyPresenter presenter;

    private Button resendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return LayoutInflater.from(pluginContext)
                .inflate(R.layout.fragment_broadcast_message_key_sharing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is given this fragment as its ShareKeyView, so send results come back to
        // onKeySentSuccessfully.
        presenter = new ShareKeyPresenter(this);

        setupViews(view);

        // Only the next button is shown, and registering this fragment as the options listener
        // routes that button to nextButtonClicked.
        actionBar = new GTActionBar(pluginContext)
            .setLayout(view)
            .setTitle(pluginContext.getString(R.string.share_key_step1_text))
            .showQRCodeButton(View.GONE)
            .showMenuButton(View.GONE)
            .showNextButton(View.VISIBLE)
            .onGTOptionsClickListener(this);
        actionBar.homeButton.setOnClickListener(v -> onBackPressed());
    }

    private void setupViews(View rootView)
    {
        resendButton = rootView.findViewById(R.id.resendKeyButton);
        resendButton.setOnClickListener(v -> {
            // Resends the bytes stored by the most recent newInstance call, not bytes captured
            // when this view was built.
            presenter.shareKeyViaBroadcast(encryptionDataContent);
        });
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * The contexts go on the instance, but the key bytes and pincode go into static fields, so a
     * second call overwrites the data an earlier instance would send and validate.
     */
    public static BroadcastMessageKeySharingFragment newInstance(Context pluginContext, Context activityContext, byte[] encryptionDataContent, String pincode)
    {
        BroadcastMessageKeySharingFragment fragment = new BroadcastMessageKeySharingFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = activityContext;
        BroadcastMessageKeySharingFragment.encryptionDataContent = encryptionDataContent;
        BroadcastMessageKeySharingFragment.pincode = pincode;
        return fragment;
    }

    @Override
    public void onGTOptionsItemSelected(MenuItem item)
    {
    }

    @Override
    public void onQRCodeButtonClicked()
    {
    }

    @Override
    public void nextButtonClicked()
    {
        // This local shadows the static field of the same name and is recomputed from the stored
        // bytes on each click.
        String keyUUID = EncryptionRespository.getKeyUUID(encryptionDataContent);
        // The fragment is added rather than replaced and put on the back stack, so back returns to
        // this sharing step.
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, ValidateKeyFragment.newInstance(pluginContext, activityContext, pincode, keyUUID, false),
                        "ValidateKeyFragment")
                .addToBackStack("ValidateKeyFragment")
                .commit();
    }

    @Override
    public void onKeySentSuccessfully(byte[] keyData)
    {
        GTUtils.showToast(pluginContext.getString(R.string.key_message_sent));
    }

    @Override
    public boolean onBackPressed()
    {
        return super.onBackPressed();
    }
}
