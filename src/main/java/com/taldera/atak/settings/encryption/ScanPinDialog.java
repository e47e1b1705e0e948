/*
 * Asks for a key's PIN either as two four-character fields or as a scanned QR code, and checks
 * every candidate with EncryptionRespository.isValidPin against the key UUID given to newInstance.
 * A full second field or a decoded QR result both go through validatePincode; success dismisses
 * the dialog and adds ValidateScannedKeyFragment through the parent fragment's manager, while
 * failure marks the fields red and resumes scanning. The two tab labels switch visibility between
 * the scanner and the pin layout. The camera starts in onCreateDialog and stops in onDestroyView.
 */
package com.taldera.atak.settings.encryption;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.zxing.Result;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.EncryptionRespository;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scan pin dialog used to validate a key.
 * This dialog shows up a custom alert with a text input pin and a QR code scanner to validate
 * the key with.
 */
public class ScanPinDialog extends DialogFragment implements ZXingScannerView.ResultHandler
{
    private FragmentManager fragmentManager;
    private Context activityContext;
    private Context pluginContext;
    private String keyUUID;
    private TextView qrNoteTextView;

    private AlertDialog alertDialog;
    private EditText textPinTextView1;
    private EditText textPinTextView2;
    /**
     * Latest text of each PIN field; they are concatenated only when the second field reaches four
     * characters.
     */
    private String enteredPincode1 = "";
    private String enteredPincode2 = "";

    private TextView scanQRTextView;
    private TextView enterPinTextView;
    private View selectedPinView;
    private View selectedQRView;
    private TextView scanQRView;
    private TextView enterPinView;
    private ZXingScannerView scannerView;
    private LinearLayout pinLayout;

    /**
     * pluginContext is not set here. onCreateDialog fetches it from TaldeRaMapComponent.
     */
    public static DialogFragment newInstance(Context activityContext, FragmentManager fragmentManager, String keyUUID)
    {
        ScanPinDialog scanPinDialog = new ScanPinDialog();
        scanPinDialog.fragmentManager = fragmentManager;
        scanPinDialog.activityContext = activityContext;
        scanPinDialog.keyUUID = keyUUID;
        return scanPinDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Custom alert view
        pluginContext = TaldeRaMapComponent.getPluginContext();
        View rowView = LayoutInflater.from(pluginContext).inflate(R.layout.dialog_scan_pin_qr, null);

        findViews(rowView);
        setup();
        return buildAlert(rowView);
    }

    private void setup()
    {
        // The QR hint is made visible only in landscape, here and when the scan tab is chosen; the
        // pin tab hides it.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE)
        {
            qrNoteTextView.setVisibility(View.VISIBLE);
        }

        // Setting up the QR code scanner
        scannerView.setIsBorderCornerRounded(true);
        scannerView.setBorderColor(ContextCompat.getColor(pluginContext, R.color.white));
        scannerView.setLaserEnabled(false);
        scannerView.setAutoFocus(true);
        scannerView.setAspectTolerance(0.3f);
        scannerView.setResultHandler(this);
        // The camera runs from dialog creation until onDestroyView, whichever tab is shown; hiding
        // the scanner view does not stop it.
        scannerView.startCamera();

        // Setting up the press listeners
        scanQRTextView.setOnClickListener(view ->
        {
            // scanQRView and scanQRTextView are the same view looked up by the same id, as are
            // enterPinView and enterPinTextView, so each tab recolours its own label.
            scanQRView.setTextColor(pluginContext.getResources().getColor(R.color.onboarding_button_background));
            enterPinView.setTextColor(pluginContext.getResources().getColor(R.color.white));
            pinLayout.setVisibility(View.GONE);
            scannerView.setVisibility(View.VISIBLE);
            selectedQRView.setVisibility(View.VISIBLE);
            selectedPinView.setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE)
            {
                qrNoteTextView.setVisibility(View.VISIBLE);
            }
        });

        enterPinTextView.setOnClickListener(view ->
        {
            scanQRView.setTextColor(pluginContext.getResources().getColor(R.color.white));
            enterPinView.setTextColor(pluginContext.getResources().getColor(R.color.onboarding_button_background));
            pinLayout.setVisibility(View.VISIBLE);
            scannerView.setVisibility(View.GONE);
            selectedQRView.setVisibility(View.GONE);
            selectedPinView.setVisibility(View.VISIBLE);
            qrNoteTextView.setVisibility(View.GONE);
            textPinTextView1.requestFocus();
        });

        // Separating the 2 text input fields into 2 even chunks for validation
        textPinTextView1.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                enteredPincode1 = s.toString();

                // Exactly four characters moves focus to the second field; the first field never
                // triggers validation itself.
                if (s.length() == 4)
                {
                    textPinTextView2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        textPinTextView2.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                enteredPincode2 = s.toString();

                // Only a length of exactly four validates, using the current first-field text; for
                // example "1234" then "5678" checks "12345678", while a fifth character triggers
                // nothing.
                if (s.length() == 4)
                {
                    validatePincode(enteredPincode1 + enteredPincode2);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    private void findViews(View rowView)
    {
        scannerView = rowView.findViewById(R.id.qrCodeReaderView);
        textPinTextView1 = rowView.findViewById(R.id.textPinView1);
        textPinTextView2 = rowView.findViewById(R.id.textPinView2);

        pinLayout = rowView.findViewById(R.id.pinTextView);
        scanQRTextView = rowView.findViewById(R.id.scanQrButton);
        enterPinTextView = rowView.findViewById(R.id.enterPinButton);

        selectedPinView = rowView.findViewById(R.id.selectedPinView);
        selectedQRView = rowView.findViewById(R.id.selectedQRView);
        scanQRView = rowView.findViewById(R.id.scanQrButton);
        enterPinView = rowView.findViewById(R.id.enterPinButton);

        qrNoteTextView = rowView.findViewById(R.id.qrScanMessage);
    }

    private Dialog buildAlert(View rowView)
    {
        // The only button is labelled cancel and has an empty handler; the AlertDialog closes
        // itself on a button click.
        alertDialog = new AlertDialog.Builder(getActivity())
                .setView(rowView)
                .setPositiveButton(pluginContext.getString(R.string.cancel), (dialog1, id) ->
                {
                }).create();
        return alertDialog;
    }

    @Override
    public void onDestroyView()
    {
        // Releases the camera that setup started before the view is torn down.
        scannerView.stopCamera();
        super.onDestroyView();
    }

    @Override
    public void handleResult(Result result)
    {
        // If we handled the result, this is a pincode from the QR scanner
        validatePincode(result.getText());
    }

    private void validatePincode(String enteredPincode)
    {
        boolean isValidPincode = EncryptionRespository.isValidPin(keyUUID, enteredPincode);

        if (isValidPincode)
        {
            if (alertDialog != null)
            {
                alertDialog.dismiss();
            }

            // On a valid pin, open the scanned key fragment through the parent fragment's manager
            ValidateScannedKeyFragment validateScannedKeyFragment = ValidateScannedKeyFragment.newInstance(pluginContext, activityContext);
            // Dereferences getParentFragment, so the dialog must have been shown through a
            // fragment's child manager; the new fragment is added under
            // EncryptionSettingFragment's tag with no back-stack entry.
            getParentFragment().getFragmentManager()
                    .beginTransaction()
                    .add(R.id.mainContainer, validateScannedKeyFragment, EncryptionSettingFragment.TAG)
                    .commit();
        }
        else
        {
            GTUtils.showToast(pluginContext.getString(R.string.incorrect_pin_error));
            textPinTextView1.setBackground(pluginContext.getDrawable(R.drawable.edittext_red_bottom_line));
            textPinTextView2.setBackground(pluginContext.getDrawable(R.drawable.edittext_red_bottom_line));
            // ZXingScannerView stops passing results after delivering one, so this lets scanning
            // continue after a wrong PIN from either the scanner or the text fields.
            scannerView.resumeCameraPreview(this);
        }
    }
}
