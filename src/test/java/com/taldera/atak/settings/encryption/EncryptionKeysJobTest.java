package com.taldera.atak.settings.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taldera.atak.data.ATAKBroadcastEncryptionKey;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Encryption keys: an empty name is refused; two keys are created and listed as the user's own; one shared
 * over the radio reaches another radio, the other shared as QR and PIN, after which Done returns to the list;
 * one deleted is gone from the key store; shared back by the other radio, it is validated with its PIN (a
 * wrong PIN: "Incorrect PIN").
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionKeysJobTest {

    @Test
    public void keysAreCreatedSharedAndDeleted() throws Exception {
        UserPath user = UserPath.home();
        StandInRadio other = user.host.mesh.addRadio();
        user.homeOption("ENCRYPTION_KEYS");

        user.click(user.waitForView(R.id.addKeyButton).getId());
        user.click(R.id.generateNewKeyView);
        user.positive();
        assertEquals(user.host.pluginContext.getString(R.string.key_empty), ShadowToast.getTextOfLatestToast());

        // Alpha is shared over the radio.
        nameKey(user, "Alpha");
        user.click(R.id.broadcastChatView);
        // The plug-in moves on to "send the key" once its radio has sent it.
        user.waitForView(R.id.resendKeyButton);
        user.waitFor(() -> !other.storedMessages().isEmpty(), "Alpha on the other radio");
        StandInRadio.StoredMessage shared = other.storedMessages().get(0);
        String alphaPin = key("Alpha").getPincode();
        for (int backs = 0; backs < 4 && user.find(R.id.encryption_key_list) == null; backs++) {
            user.host.activity.getOnBackPressedDispatcher().onBackPressed();
            user.idle();
        }

        // Bravo is shared as QR and PIN: Done on the PIN returns to the key list.
        user.click(user.waitForView(R.id.addKeyButton).getId());
        nameKey(user, "Bravo");
        user.click(R.id.qrCodeView);
        user.positive();
        user.click(user.waitForView(R.id.nextButton).getId());
        user.positive();
        ListView list = user.waitForView(R.id.encryption_key_list);
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View view = list.getAdapter().getView(row, null, list);
            rows.add(((TextView) view.findViewById(R.id.keyNameTextView)).getText() + " "
                    + ((TextView) view.findViewById(R.id.sourceTextView)).getText());
        }
        assertEquals(List.of("Alpha My key", "Bravo My key"), rows);

        // Alpha is deleted.
        list.getAdapter().getView(0, null, list).findViewById(R.id.encryptionKeyButton).performClick();
        user.idle();
        user.click(user.waitForView(R.id.deleteView).getId());
        user.positive();
        assertEquals(null, key("Alpha"));
        assertNotNull(key("Bravo"));

        // The other phone shares Alpha back over the radio; it is validated with its PIN (a wrong one first).
        other.send(shared.getMessageType(), 0, shared.getPayload());
        String received = user.host.pluginContext.getString(R.string.key_received_message);
        user.waitFor(() -> user.dialog() instanceof android.app.AlertDialog && received.equals(
                org.robolectric.Shadows.shadowOf((android.app.AlertDialog) user.dialog()).getMessage().toString()), "the key received dialog");
        user.positive();
        user.click(user.waitForView(R.id.nextButton).getId());
        View pinDialog = user.dialog().getWindow().getDecorView();
        pinDialog.findViewById(R.id.enterPinButton).performClick();
        ((EditText) pinDialog.findViewById(R.id.textPinView1)).setText("0000");
        ((EditText) pinDialog.findViewById(R.id.textPinView2)).setText("0000");
        user.idle();
        assertEquals(user.host.pluginContext.getString(R.string.incorrect_pin_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, key("Alpha").getPincode());
        ((EditText) pinDialog.findViewById(R.id.textPinView1)).setText(alphaPin.substring(0, 4));
        ((EditText) pinDialog.findViewById(R.id.textPinView2)).setText(alphaPin.substring(4));
        user.idle();
        assertEquals(alphaPin, key("Alpha").getPincode());
    }

    /** Create key: "Generate new key", the name typed into the dialog, Done. */
    private static void nameKey(UserPath user, String name) {
        user.click(R.id.generateNewKeyView);
        editText(user.dialog().getWindow().getDecorView()).setText(name);
        user.positive();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The key of this name in the plug-in's key store, or null. */
    private static ATAKBroadcastEncryptionKey key(String name) {
        for (ATAKBroadcastEncryptionKey key : EncryptionRespository.getEncryptionDataOnSharedPref()) {
            if (key.getKeyName().equals(name)) {
                return key;
            }
        }
        return null;
    }
}
