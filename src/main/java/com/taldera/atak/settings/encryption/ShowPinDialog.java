/*
 * Dialog that shows a PIN either as a QR code or as spaced text, with two tabs that switch between
 * them. onCreateDialog inflates the plugin layout, binds its views, renders the QR bitmap, wires
 * the tab listeners and wraps it all in an AlertDialog. The dialog's Done button pops the parent
 * fragment's back stack to the settings entry.
 */
package com.taldera.atak.settings.encryption;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.EncryptionQrConverter;

public class ShowPinDialog extends DialogFragment {

    private TextView     showQRView;
    private TextView     showPinView;
    private View         selectedPinView;
    private View         selectedQRView;
    /**
     * Set only by newInstance. It must be non-null and at least four characters long, because
     * onCreateDialog and the PIN tab use it directly.
     */
    private String       pincode;
    private ImageView    pinQRView;
    private TextView     pinTextView;
    private Context      pluginContext;
    private Context      activityContext;
    private FragmentManager fragmentManager;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The resources, colors and strings used below all come from this plugin context.
        pluginContext = TaldeRaMapComponent.getPluginContext();
        LayoutInflater pluginInflater = LayoutInflater.from(pluginContext);
        View pinQrLayout = pluginInflater.inflate(R.layout.dialog_pin_qr, null);
        findViews(pinQrLayout);

        // The QR image is built once from the PIN text before either tab is tapped, so switching
        // tabs only changes visibility.
        Bitmap qrBitmap = EncryptionQrConverter.convertQrCodeToBitmap(pincode);
        pinQRView.setImageBitmap(qrBitmap);
        setup();

        return buildAlert(pinQrLayout);
    }

    private void findViews(View pinQrLayout) {
        pinQRView = pinQrLayout.findViewById(R.id.pinQrView);
        pinTextView = pinQrLayout.findViewById(R.id.pinQrTextView);
        showQRView = pinQrLayout.findViewById(R.id.showQrButton);
        showPinView = pinQrLayout.findViewById(R.id.showPinQrButton);
        selectedPinView = pinQrLayout.findViewById(R.id.selectedPinView);
        selectedQRView = pinQrLayout.findViewById(R.id.selectedQRView);
    }

    private void setup() {
        // QR tab: highlights its own label, turns the other label white, and shows the QR image
        // and its selection marker while hiding the PIN text and the PIN marker.
        showQRView.setOnClickListener(view -> {
            showQRView.setTextColor(pluginContext.getResources().getColor(R.color.onboarding_button_background));
            showPinView.setTextColor(pluginContext.getResources().getColor(R.color.white));
            pinQRView.setVisibility(View.VISIBLE);
            selectedQRView.setVisibility(View.VISIBLE);
            selectedPinView.setVisibility(View.GONE);
            pinTextView.setVisibility(View.GONE);
        });

        showPinView.setOnClickListener(view -> {
            showQRView.setTextColor(pluginContext.getResources().getColor(R.color.white));
            showPinView.setTextColor(pluginContext.getResources().getColor(R.color.onboarding_button_background));
            pinQRView.setVisibility(View.GONE);
            selectedQRView.setVisibility(View.GONE);
            selectedPinView.setVisibility(View.VISIBLE);
            pinTextView.setVisibility(View.VISIBLE);
            // Splits the PIN after its fourth character with two spaces, so "12345678" shows as
            // "1234  5678". A PIN shorter than four characters makes substring throw.
            pinTextView.setText(String.format("%s  %s", pincode.substring(0, 4), pincode.substring(4, pincode.length())));
        });

        // Marks the host activity's window FLAG_SECURE while the PIN is on screen. getActivity()
        // must return the activity, so the dialog must be attached when this runs.
        disableScreenCapture(true);
    }

    private Dialog buildAlert(View pinQrLayout) {
        AlertDialog qrDialog = new AlertDialog.Builder(getActivity()).setView(pinQrLayout)
                .setPositiveButton(pluginContext.getString(R.string.done), (dialog, id) -> {
                    // ValidateKeyFragment shows this dialog in its child manager, so the parent is
                    // that fragment. Popping its manager to the "EncryptionSettingFragment" entry
                    // with flag 0 keeps that entry and removes everything above it.
                    getParentFragment().getFragmentManager().popBackStack("EncryptionSettingFragment", 0);
                }).create();
        return qrDialog;
    }

    /**
     * Sets the fields directly instead of through arguments, so the PIN is held only on this
     * instance.
     */
    public static ShowPinDialog newInstance(String pin, Context activityContext, FragmentManager fragmentManager) {
        ShowPinDialog showPinDialog = new ShowPinDialog();
        showPinDialog.pincode = pin;
        showPinDialog.fragmentManager = fragmentManager;
        showPinDialog.activityContext = activityContext;
        return showPinDialog;
    }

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
