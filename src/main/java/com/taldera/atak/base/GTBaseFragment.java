package com.taldera.atak.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.utils.ByteUtils;
import com.taldera.atak.data.ATAKBroadcastEncryptionKey;
import com.taldera.atak.helper.GTMessageHandler;
import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.encryption.ValidateKeyFragment;
import com.taldera.atak.settings.home.HomeFragment;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.atak.views.GTActionBar;

/**
 * Base Fragment class to handle base data.
 */
public class GTBaseFragment extends Fragment implements GTMessageHandler.GTBrodcastKeyMessageListener{

    protected FragmentManager fragmentManager;
    protected GTActionBar actionBar;
    protected Context pluginContext;
    protected Context activityContext;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentManager = getFragmentManager();

        // Subclasses must set actionBar before calling super.onViewCreated, or the home button
        // gets no listener.
        if (actionBar != null) {
            actionBar.homeButton.setOnClickListener(onBackButtonPressed);
        }

        // Consuming every touch keeps taps on transparent areas from reaching the views behind
        // this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override//disable click through for transparent color
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        //Make sure that the fragment is listening for new inbound GTBrodcastKeyMessages.
       GTMessageHandler.getInstance().addBrodcastKeyMessageListener(this);

    }

    /**
     * Returns true when the back press was handled. With one entry left, a fresh home screen
     * replaces it instead of popping to an empty container. With no entries it returns false so
     * the caller handles the press.
     */
    public boolean onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        int entryCount = fragmentManager.getBackStackEntryCount();

        if (entryCount == 1) {
            navigateToHomeWithoutBackStack();
            return true;
        } else if (entryCount > 0) {
            return fragmentManager.popBackStackImmediate();
        } else {
            return false;
        }
    }

    /**
     * Shows the software keyboard if it is not showing
     */
    protected void showKeyboard(EditText editText) {
        // activityContext must be set by the subclass before this is called.
        InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Dismisses the software keyboard
     */
    protected void dismissKeyboard() {
        View view = this.getActivity().getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Back button action
     */
    protected View.OnClickListener onBackButtonPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };


    /**
     * Methods that handles all the BrodcastKeyMessge data.
     * We are handling it here instead of the main Pane to provide the option to the user to
     * validate the shared key at any time - no matter what's being shown on the main pane.
     * 1. Add the received key to the encryption repository.
     * 2. If nothing was added, the key already exists.
     * 3. Otherwise we are calling the user to validate the key.
     * @param key
     */
    @Override
    public void onIncomingBrodcastKeyMessage(ATAKBroadcastEncryptionKey key) {

        // The key arrives as a hex string and is decoded to bytes. An empty result means the
        // repository added nothing, so the key was already known.
        if(!EncryptionRespository.addScannedEncryptionKey(ByteUtils.INSTANCE.hexStringToByteArray(key.getKeySharingContent())).isEmpty()){
            // Committing a transaction after state is saved throws, so in that case the user is
            // only told to open validation manually.
            if(fragmentManager != null && !fragmentManager.isStateSaved()){
                showValidateKeyDialog(key);
            }else{
                showValidateKeyManuallyDialog();
            }
        }else{
            showSameKeyExistsDialog(key);
        }
    }

    /**
     * Dialog used when we receive a key that already exists.
     * @param key
     */
    private void showSameKeyExistsDialog(ATAKBroadcastEncryptionKey key) {
        new AlertDialog.Builder(activityContext)
                .setTitle(this.pluginContext.getString(R.string.key_exists_title))
                .setMessage(this.pluginContext.getString(R.string.key_already_exists_message, key.getKeyName(), key.getKeyUUID()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Dialog used when we receive a shared key.
     * We ask the user to validate the keys by comparing fingerprints.
     * @param key
     */
    private void showValidateKeyDialog(ATAKBroadcastEncryptionKey key){


        // The map view's context is used because showing a dialog needs an activity window.
        new AlertDialog.Builder(MapView.getMapView().getContext())
                .setTitle(this.pluginContext.getString(R.string.key_received_title))
                .setMessage(this.pluginContext.getString(R.string.key_received_message))
                .setPositiveButton(this.pluginContext.getString(R.string.validate), (dialog, which) -> {
                    // The click can come much later than the dialog was shown, so fragmentManager
                    // is checked again.
                    if(fragmentManager != null) {
                        // Uses add rather than replace, so the current fragment stays underneath
                        // the validation screen.
                        fragmentManager.beginTransaction().add(R.id.mainContainer,
                                ValidateKeyFragment.newInstance(this.pluginContext, MapView.getMapView().getContext(),  "", key.getKeyUUID(), true),
                                "ValidateKeyFragment").commit();
                    }
                })
                .setNegativeButton(this.pluginContext.getString(R.string.dismiss), null)
                .show();

    }

    /**
     * Dialog used when we receive a shared key but fail to open the validation window.
     * The user will be asked to open up the key validation window manually by exploring the Encryption menu.
     */
    private void showValidateKeyManuallyDialog(){
        new AlertDialog.Builder(MapView.getMapView().getContext())
                .setTitle(this.pluginContext.getString(R.string.key_received_title))
                .setMessage(this.pluginContext.getString(R.string.key_validation_manually_message))
                .setPositiveButton(this.pluginContext.getString(R.string.alert_ok), null)
                .show();
    }


    /**
     * We use that method to navigate back to home without setting the back stack
     */
    private void navigateToHomeWithoutBackStack() {

        HomeFragment homeFragment = HomeFragment.newInstance(
                pluginContext,
                activityContext);

        //Clear the back stack and add the new Home Fragment
        fragmentManager.popBackStack();
        // The queued pop runs before this transaction. Home is then pushed as a single back stack
        // entry.
        fragmentManager.beginTransaction().replace(R.id.mainContainer, homeFragment, "HomeFragment").addToBackStack("HomeFragment").commit();
    }
}
