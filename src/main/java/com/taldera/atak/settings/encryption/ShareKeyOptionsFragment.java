/*
 * Offers two ways to share an encryption key: broadcasting it through ShareKeyPresenter, or
 * showing it as a QR code. The key bytes and PIN given to newInstance are kept in static fields,
 * and the click handlers and the presenter callback read them later. A successful broadcast
 * reaches onKeySentSuccessfully, which pushes BroadcastMessageKeySharingFragment. The QR path
 * shows a dialog whose Done button pushes ValidateKeyFragment for the same key and PIN. While this
 * screen is in use its window carries FLAG_SECURE, which is set on view creation and on start and
 * cleared on stop.
 */
package com.taldera.atak.settings.encryption;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.EncryptionQrConverter;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.atak.views.GTActionBar;
import com.taldera.modules.encryption.utils.ByteHelperFuctions;

public class ShareKeyOptionsFragment extends GTBaseFragment implements ShareKeyPresenter.ShareKeyView {
    public static final String TAG = "ShareKeyOptionsFragment";

    private ShareKeyPresenter presenter;
    private View              broadcastChatLayout;
    private View              qrCodeLayout;
    /**
     * Static, so each newInstance call replaces the key and PIN seen by every instance of this
     * fragment, not only the one it returns.
     */
    private static byte[]     keyData;
    private static String     pin;

    /**
     * Puts the contexts on the new instance and the key and PIN in the static fields. A null key
     * is accepted here and is only caught when the QR option is tapped.
     */
    public static Fragment newInstance(Context pluginContext,
                                       Context activityContext,
                                       byte[] data,
                                       String pinCode) {
        ShareKeyOptionsFragment shareKeyOptionsFragment = new ShareKeyOptionsFragment();
        shareKeyOptionsFragment.pluginContext = pluginContext;
        shareKeyOptionsFragment.activityContext = activityContext;
        keyData = data;
        pin = pinCode;
        return shareKeyOptionsFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates through the plugin context because the layout belongs to the plugin's
        // resources.
        LayoutInflater pluginInflater = LayoutInflater.from(pluginContext);
        return pluginInflater.inflate(R.layout.fragment_share_key_options,
                                      container,
                                      false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        presenter = new ShareKeyPresenter(this);
        setupViews(view);
        // All three action bar buttons are hidden, so the only ways forward are the broadcast and
        // QR option views.
        actionBar = new GTActionBar(pluginContext).setLayout(view)
                                                  .setTitle(pluginContext.getString(R.string.share_key_step1_text))
                                                  .showNextButton(View.GONE)
                                                  .showQRCodeButton(View.GONE)
                                                  .showMenuButton(View.GONE);
        disableScreenCapture(true);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupViews(View view) {
       broadcastChatLayout = view.findViewById(R.id.broadcastChatView);
       qrCodeLayout = view.findViewById(R.id.qrCodeView);

       // Unlike the QR option, this passes the static key to the presenter without a null check.
       broadcastChatLayout.setOnClickListener(click -> presenter.shareKeyViaBroadcast(keyData));
       qrCodeLayout.setOnClickListener(click -> {
           // A null key shows a toast and opens no dialog.
           if (keyData == null) {
               GTUtils.showToast(pluginContext.getString(R.string.cannot_find_key_error));
           } else {
               // The key bytes are turned into a hex string, and that text is encoded as the QR
               // image the dialog shows.
               Bitmap qrCodeBitmap = EncryptionQrConverter.convertQrCodeToBitmap(ByteHelperFuctions.INSTANCE.bytesToHexString(keyData));
               ImageView image = new ImageView(pluginContext);
               image.setImageBitmap(qrCodeBitmap);
               // The dialog is built on the activity context, which an AlertDialog needs for its
               // window. Its strings and image view come from the plugin context.
               new AlertDialog.Builder(activityContext).setTitle(pluginContext.getString(R.string.key_as_qr))
                                                       .setView(image)
                                                       .setPositiveButton(pluginContext.getString(R.string.done),
                                                                          (dialog,
                                                                           id) -> {
                                                                              // Looks up the key's UUID from the raw bytes so the
                                                                              // next step can refer to the key by id. Passing
                                                                              // false for backToListScreen stops that step's Back
                                                                              // from rebuilding the settings list.
                                                                              String uuidKey = EncryptionRespository.getKeyUUID(keyData);

                                                                              // This is added on top of the current fragment, named
                                                                              // as the other paths name it, so ShowPinDialog's pop
                                                                              // to "EncryptionSettingFragment" removes it.
                                                                              getFragmentManager().beginTransaction()
                                                                                                  .add(R.id.mainContainer,
                                                                                                       ValidateKeyFragment.newInstance(pluginContext,
                                                                                                                                       activityContext,
                                                                                                                                       pin,
                                                                                                                                       uuidKey,
                                                                                                                                       false),
                                                                                                       ValidateKeyFragment.TAG)
                                                                                                  .addToBackStack("ValidateKeyFragment")
                                                                                                  .commit();
                                                                          }).show();
           }

       });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onKeySentSuccessfully(byte[] receivedKeyData) {
        // Pushes the broadcast step on top of this fragment, using the bytes the callback received
        // and the static PIN. The back stack entry is named like the tag, so Back returns here.
        getFragmentManager().beginTransaction()
                            .add(R.id.mainContainer, BroadcastMessageKeySharingFragment.newInstance(pluginContext,
                                                                                                    activityContext,
                                                                                                    receivedKeyData,
                                                                                                    pin),
                                 "BroadcastMessageKeySharingFragment")
                            .addToBackStack("BroadcastMessageKeySharingFragment")
                            .commit();
    }

    @Override
    public void onStart() {
        // Sets FLAG_SECURE again because onStop clears it, so a fragment that is stopped and then
        // restarted is protected again.
        super.onStart();
        disableScreenCapture(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // FLAG_SECURE was set in onViewCreated and onStart, and it is cleared here when the fragment stops.
        disableScreenCapture(false);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * FLAG_SECURE makes the system block screenshots and keep the window's content out of screen
     * recordings and the recent-apps preview. The window comes from getActivity(), so this may
     * only run while the fragment is attached.
     */
    private void disableScreenCapture(boolean isDisabled) {
        Window window = getActivity().getWindow();
        if (isDisabled) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
