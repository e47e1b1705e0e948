/*
 * Lets the user obtain a key in one of two ways: name and create a new one, or scan a QR code
 * holding a shared key. The name path checks the entry and creates the key in
 * EncryptionRespository, then opens ShareKeyOptionsFragment with the returned bytes and string.
 * The scan path shows a ZXingScannerView inside a dialog, and the scanner calls handleResult,
 * which dismisses the dialog, decodes the text as hex, validates and stores it, then opens
 * ValidateKeyFragment. The scanner and dialog fields exist only while that dialog is open, because
 * its dismiss listener stops the camera and clears both.
 */
package com.taldera.atak.settings.encryption;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.zxing.Result;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.atak.views.GTActionBar;
import com.taldera.modules.encryption.algorithm.BroadcastKeySharing;
import com.taldera.modules.encryption.utils.ByteHelperFuctions;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class CreateKeyOptionsFragment extends GTBaseFragment implements View.OnClickListener,
                                                                        ZXingScannerView.ResultHandler
{
    public static final String TAG = "CreateKeyOptionsFragment";

    private View newKeyButtonLayout;

    private View qrCodeButtonLayout;

    /**
     * Non-null only while a scan dialog exists; the dismiss listener stops its camera and clears
     * it.
     */
    private ZXingScannerView scannerView;

    /**
     * handleResult dismisses this dialog, which also triggers the cleanup of this field and
     * scannerView.
     */
    private AlertDialog qrDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return LayoutInflater.from(pluginContext).inflate(R.layout.fragment_create_key, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        setupViews(view);
        // Next, QR and menu buttons are all hidden and no options listener is attached, so the two
        // layouts are the only actions.
        actionBar = new GTActionBar(pluginContext)
            .setLayout(view)
            .setTitle(pluginContext.getString(R.string.create_new_key))
            .showNextButton(View.GONE)
            .showQRCodeButton(View.GONE)
            .showMenuButton(View.GONE);

        super.onViewCreated(view, savedInstanceState);
    }


    private void setupViews(View rootView)
    {
        qrCodeButtonLayout = rootView.findViewById(R.id.qrCodeView);
        newKeyButtonLayout = rootView.findViewById(R.id.generateNewKeyView);

        qrCodeButtonLayout.setOnClickListener(this);
        newKeyButtonLayout.setOnClickListener(this);
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    public static CreateKeyOptionsFragment newInstance(Context pluginContext, Context activityContext)
    {
        CreateKeyOptionsFragment fragment = new CreateKeyOptionsFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = activityContext;
        return fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are told apart by comparing the view against the two layouts saved in setupViews.
        if(v == qrCodeButtonLayout)
        {
            // Because the dismiss listener nulls this field, each new scan normally builds a fresh
            // scanner here.
            if(scannerView == null)
            {
                scannerView = new ZXingScannerView(pluginContext);
                scannerView.setIsBorderCornerRounded(true);
                scannerView.setLaserEnabled(false);
                // Registers this fragment so that decoded codes arrive in handleResult.
                scannerView.setResultHandler(this);
                scannerView.setAutoFocus(true);
                scannerView.setFormats(new ArrayList<>());
                scannerView.setAspectTolerance(0.3f);
                scannerView.setShouldScaleToFill(true);
            }

            // The title text is chosen by the current screen orientation.
            String title = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                    pluginContext.getString(R.string.menu_scan_qr_code_portrait) :
                    pluginContext.getString(R.string.menu_scan_qr_code_landscape));

            qrDialog = new AlertDialog.Builder(activityContext).setTitle(title).setView(scannerView)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(dialog -> {
                        scannerView.stopCamera();
                        scannerView.setResultHandler(null);
                        scannerView = null;
                        qrDialog = null;
                    })
                .create();

            // The camera starts before the dialog shows and is stopped only by the dismiss
            // listener.
            scannerView.startCamera();
            qrDialog.show();
        }
        else if(v == newKeyButtonLayout)
        {
            final EditText input = new EditText(activityContext);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            input.setMaxLines(1);
            // The filter caps typed or pasted text at ten characters; the positive button checks
            // the same limit again.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

            new AlertDialog.Builder(activityContext)
                    .setTitle(pluginContext.getString(R.string.name_key))
                    .setView(input)
                    .setPositiveButton(pluginContext.getString(R.string.done), (dialog, which) -> {
                        String givenName = input.getText().toString();
                        // Only the blank check trims, so a name like " key" passes, is checked for
                        // duplicates and is stored with its leading space.
                        if (givenName.trim().isEmpty())
                        {
                            GTUtils.showToast(pluginContext.getString(R.string.key_empty));
                        }
                        else if (givenName.length() > 10)
                        {
                            GTUtils.showToast(pluginContext.getString(R.string.key_length_error));
                        }
                        else if (EncryptionRespository.isKeyNameExist(givenName))
                        {
                            showSameKeyExistsDialog();
                        }
                        else
                        {
                            // The pair's first element is the key bytes and its second a string;
                            // both are forwarded in that order.
                            moveToNextScreen(EncryptionRespository.addNewEncryptionKey(givenName));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    private void moveToNextScreen(Pair<byte[], String> broadcastMessageKey)
    {
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, ShareKeyOptionsFragment.newInstance(pluginContext, activityContext, broadcastMessageKey.first, broadcastMessageKey.second),
                        "ShareKeyOptionsFragment")
                .addToBackStack("ShareKeyOptionsFragment")
                .commit();
    }

    private void showSameKeyExistsDialog()
    {
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.key_exists_title))
                .setMessage(pluginContext.getString(R.string.key_exists_message))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void handleResult(Result result)
    {
        // The dialog is dismissed before the result is processed, which stops the camera through
        // the dismiss listener.
        qrDialog.dismiss();
        // The scanned text is read as a hex string, and the resulting bytes are checked before
        // anything is stored.
        byte[] keyData = ByteHelperFuctions.INSTANCE.hexStringToByteArray(result.getText());
        if (BroadcastKeySharing.isValidBroadcastKeyContent(keyData))
        {
            String shortKeyName = EncryptionRespository.addScannedEncryptionKey(keyData);

            // An empty short name from the repository is treated as a duplicate key and shows the
            // same dialog as the naming path.
            if (!shortKeyName.isEmpty())
            {
                // Passes an empty pincode together with the repository's short name, whereas the
                // broadcast step forwards the pincode it was given.
                getFragmentManager().beginTransaction()
                        .add(R.id.mainContainer, ValidateKeyFragment.newInstance(pluginContext, activityContext, "", shortKeyName, false), "ValidateKeyFragment")
                        .addToBackStack("ValidateKeyFragment")
                        .commit();
            }
            else
            {
                showSameKeyExistsDialog();
            }
        }
        else
        {
            new AlertDialog.Builder(activityContext)
                    .setMessage(pluginContext.getString(R.string.qr_invalid_key))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public boolean onBackPressed()
    {
        return super.onBackPressed();
    }
}
