package com.taldera.atak.settings.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.atakmap.android.maps.MapView;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.android.sdk.transport.responses.GTMessageData;
import com.taldera.atak.data.ATAKBroadcastEncryptionKey;
import com.taldera.atak.data.GTDataDeserializer;
import com.taldera.atak.data.GTLocationData;
import com.taldera.atak.data.RadioInbox;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.modules.messaging.atak.GMDeserializer;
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
 * that one, deleted, is gone from the key store; its QR scanned back in, it is validated by scanning its PIN's
 * QR (a wrong PIN, typed or scanned: "Incorrect PIN"); selected in the list, it encrypts the next position
 * report another radio takes in.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionKeysJobTest {

    @Test
    public void keysAreCreatedSharedScannedAndEncrypt() throws Exception {
        UserPath user = UserPath.home();
        StandInRadio other = user.host.mesh.addRadio();
        user.homeOption("ENCRYPTION_KEYS");

        user.click(user.waitForView(R.id.addKeyButton).getId());
        user.click(R.id.generateNewKeyView);
        user.positive(user.dialog(user.host.pluginContext.getString(R.string.name_key)));
        user.toast(user.host.pluginContext.getString(R.string.key_empty));

        // Alpha is shared over the radio.
        nameKey(user, "Alpha");
        user.click(R.id.broadcastChatView);
        // The plug-in moves on to "send the key" once its radio has sent it.
        user.waitForView(R.id.resendKeyButton);
        user.waitFor(() -> RadioInbox.last(other, ATAKBroadcastEncryptionKey.class) != null, "Alpha on the other radio");
        assertEquals("Alpha", RadioInbox.last(other, ATAKBroadcastEncryptionKey.class).getKeyName());
        for (int backs = 0; backs < 4 && user.find(R.id.encryption_key_list) == null; backs++) {
            user.back();
        }

        // Bravo is shared as QR and PIN (the PIN as a QR too): Done on the PIN returns to the key list.
        user.click(user.waitForView(R.id.addKeyButton).getId());
        nameKey(user, "Bravo");
        user.click(R.id.qrCodeView);
        Dialog keyQr = user.dialog(user.host.pluginContext.getString(R.string.key_as_qr));
        String bravoQr = UserPath.shownQr((ImageView) custom(keyQr));
        user.positive(keyQr);
        user.click(user.waitForView(R.id.nextButton).getId());
        Dialog pinQr = user.dialog(R.id.pinQrView);
        String bravoPinQr = UserPath.shownQr(pinQr.findViewById(R.id.pinQrView));
        user.positive(pinQr);
        ListView list = user.waitForView(R.id.encryption_key_list);
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View view = list.getAdapter().getView(row, null, list);
            rows.add(((TextView) view.findViewById(R.id.keyNameTextView)).getText() + " "
                    + ((TextView) view.findViewById(R.id.sourceTextView)).getText());
        }
        assertEquals(List.of("Alpha My key", "Bravo My key"), rows);
        String bravoUuid = key("Bravo").getKeyUUID();
        String bravoPin = key("Bravo").getPincode();

        // Bravo is deleted.
        list.getAdapter().getView(1, null, list).findViewById(R.id.encryptionKeyButton).performClick();
        user.idle();
        user.click(user.waitForView(R.id.deleteView).getId());
        user.positive(user.dialog(user.host.pluginContext.getString(R.string.delete_key_prompt)));
        assertEquals(null, key("Bravo"));
        assertNotNull(key("Alpha"));

        // Its QR is scanned back in; a wrong PIN typed is refused, its PIN's QR scanned validates it.
        user.click(user.waitForView(R.id.addKeyButton).getId());
        user.click(R.id.qrCodeView);
        user.scanQr(bravoQr);
        user.click(user.waitForView(R.id.nextButton).getId());
        View pinDialog = user.dialog(R.id.enterPinButton).getWindow().getDecorView();
        pinDialog.findViewById(R.id.enterPinButton).performClick();
        ((EditText) pinDialog.findViewById(R.id.textPinView1)).setText("0000");
        ((EditText) pinDialog.findViewById(R.id.textPinView2)).setText("0000");
        user.idle();
        user.toast(user.host.pluginContext.getString(R.string.incorrect_pin_error));
        assertEquals(null, key("Bravo").getPincode());
        pinDialog.findViewById(R.id.scanQrButton).performClick();
        // A QR that is not its PIN is refused, and the scanner goes on to take the right one.
        ShadowToast.reset();
        user.scanQr("00000000");
        user.toast(user.host.pluginContext.getString(R.string.incorrect_pin_error));
        assertEquals(null, key("Bravo").getPincode());
        user.scanQr(bravoPinQr);
        assertEquals(bravoPin, key("Bravo").getPincode());
        assertEquals(bravoUuid, key("Bravo").getKeyUUID());

        // Bravo selected in the list (the user has moved), the next position report reaches the other radio
        // encrypted with it: its header names Bravo, and the plug-in's own reader gets the position by decrypting.
        MapView.getMapView().getSelfMarker().a(new GeoPoint(41.45, -111.55));
        user.click(user.waitForView(R.id.nextButton).getId());
        list = user.waitForView(R.id.encryption_key_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        user.idle();
        GMDeserializer reader = new GMDeserializer();
        user.waitForTimers(() -> {
            GTMessageData last = RadioInbox.lastMessage(other);
            return last != null && reader.peekHeader(last.getData()).getEncryptionParameters().isValid();
        }, "an encrypted message on the other radio", 2000);
        GTMessageData report = RadioInbox.lastMessage(other);
        assertEquals(bravoUuid, reader.peekHeader(report.getData()).getEncryptionParameters().getKeyUuid());
        GTLocationData position = (GTLocationData) GTDataDeserializer.parseIncomingMessageData(report);
        assertEquals(41.45, position.getLat(), 1e-6);
        assertEquals(-111.55, position.getLon(), 1e-6);
    }

    /** Create key: "Generate new key", the name typed into the dialog, Done. */
    private static void nameKey(UserPath user, String name) {
        user.click(R.id.generateNewKeyView);
        Dialog dialog = user.dialog(user.host.pluginContext.getString(R.string.name_key));
        ((EditText) custom(dialog)).setText(name);
        user.positive(dialog);
    }

    /** The view the plug-in set into this dialog. */
    private static View custom(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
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
