package com.taldera.atak.settings.frequencies;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.frequency.GTFrequencyChannel;
import com.taldera.atak.cache.FrequencySlotRepository;
import com.taldera.atak.data.GTFrequencyData;
import com.taldera.atak.data.RadioInbox;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Frequency sets: a frequency out of range is refused with the code's message; a new set is saved and edited,
 * sent over the radio to another radio, deployed as a QR code, deleted, imported back from that code and
 * applied, after which the radio uses its channels.
 */
@RunWith(RobolectricTestRunner.class)
// Landscape, as the QR scanner reads the camera frame the way UserPath.scanQr draws it.
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FrequencySetsJobTest {

    @Test
    public void aSetIsSavedEditedSentDeployedImportedBackAndApplied() throws Exception {
        UserPath user = UserPath.home();
        StandInRadio other = user.host.mesh.addRadio();
        user.homeOption("FREQUENCY_SETS");
        user.waitForView(R.id.frequencyListView);

        // A new set: a data channel out of range is refused, then the set is saved.
        screenMenu(user, R.id.action_add_slot);
        user.fillNewSet("Canyon");
        user.click(user.waitForView(R.id.saveAsButtonLayout).getId());
        user.positive(user.dialog("Save as a new frequency set?"));
        assertEquals(Arrays.asList("Ridge", "Canyon"), user.frequencySetNames());
        assertEquals(Arrays.asList(150_200_000, 150_800_000), hz(saved("Canyon")));

        // Edited: its data channel moved to 151.40 MHz and saved over the set.
        openSet(user, "Canyon");
        ListView dataChannels = user.find(R.id.dataChannelListView);
        dataChannels.getAdapter().getView(0, null, dataChannels).performClick();
        Dialog channel = user.dialog(R.id.mhzEditText);
        channel.<EditText>findViewById(R.id.mhzEditText).setText("151.40");
        user.positive(channel);
        user.click(user.waitForView(R.id.saveButtonLayout).getId());
        user.positive(user.dialog("Save the changes to this frequency set?"));
        assertEquals(Arrays.asList(150_200_000, 151_400_000), hz(saved("Canyon")));

        // Sent over the air (not use-only): the other radio holds the edited set.
        openSet(user, "Canyon");
        screenMenu(user, R.id.action_send_ota);
        UserPath.button(user.dialog("Send this frequency set over the air to the other radios?"), AlertDialog.BUTTON_NEGATIVE).performClick();
        user.waitFor(() -> RadioInbox.last(other, GTFrequencyData.class) != null, "the set on the other radio");
        FrequencySlot sent = RadioInbox.last(other, GTFrequencyData.class).getFrequencySlot();
        assertEquals("Canyon", sent.getName());
        assertEquals(Arrays.asList(150_200_000, 151_400_000), hz(sent));

        // Deployed as a QR code: what the code on the screen says is read as another phone's camera would.
        user.click(user.waitForView(R.id.qrCodeButton).getId());
        user.click(user.waitForView(R.id.frequencyNextButtonLayout).getId());
        Dialog qr = user.dialog("Frequency data 1 of 1");
        String code = UserPath.shownQr((ImageView) ((ViewGroup) qr.findViewById(android.R.id.custom)).getChildAt(0));
        UserPath.button(qr, AlertDialog.BUTTON_NEUTRAL).performClick();
        user.back();
        user.back();

        // Deleted, then imported back from the code and applied: the radio uses its channels.
        openSet(user, "Canyon");
        screenMenu(user, R.id.action_delete);
        user.positive(user.dialog("Delete the frequency set Canyon?"));
        assertEquals(Arrays.asList("Ridge"), user.frequencySetNames());
        user.click(user.waitForView(R.id.qrCodeButton).getId());
        user.scanQr(code);
        assertEquals(Arrays.asList("Ridge", "Canyon"), user.frequencySetNames());
        StandInRadio radio = user.host.usbRadio.getRadio();
        assertEquals(Arrays.asList(151_820_000, 154_570_000), radioHz(radio));
        ListView list = user.find(R.id.frequencyListView);
        int row = row(user, "Canyon");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        user.positive(user.dialog(user.host.pluginContext.getString(R.string.confirm_slot_selection, "Canyon")));
        user.waitFor(() -> radioHz(radio).equals(Arrays.asList(150_200_000, 151_400_000)), "the imported set on the radio");
    }

    /** Taps the top screen's menu button and picks this item of the menu it pops up. */
    private static void screenMenu(UserPath user, int itemId) {
        user.click(user.waitForView(R.id.menuButton).getId());
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        user.idle();
    }

    /** The row of the set of this name in the frequency sets list. */
    private static int row(UserPath user, String name) {
        ListView list = user.waitForView(R.id.frequencyListView);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            FrequencyViewModel item = (FrequencyViewModel) list.getAdapter().getItem(row);
            if (!item.isHeader() && name.equals(item.getName())) {
                return row;
            }
        }
        throw new AssertionError("no set " + name + " in the list");
    }

    /** Taps the details of the set of this name in the list. */
    private static void openSet(UserPath user, String name) {
        ListView list = user.waitForView(R.id.frequencyListView);
        list.getAdapter().getView(row(user, name), null, list).findViewById(R.id.frequencyDetailLayout).performClick();
        user.idle();
        user.waitForView(R.id.frequencySlotNameEditText);
    }

    /** The user's stored set of this name. */
    private static FrequencySlot saved(String name) {
        for (FrequencySlot slot : FrequencySlotRepository.getCustomFrequencySlotList()) {
            if (slot.getName().equals(name)) {
                return slot;
            }
        }
        throw new AssertionError("no stored set " + name);
    }

    private static List<Integer> hz(FrequencySlot slot) {
        List<Integer> hz = new ArrayList<>();
        for (GTFrequencyChannel channel : slot.getFrequencyChannels()) {
            hz.add(channel.getFrequencyHz());
        }
        hz.sort(null);
        return hz;
    }

    private static List<Integer> radioHz(StandInRadio radio) {
        List<Integer> hz = new ArrayList<>();
        radio.getChannels().forEach(channel -> hz.add(channel.getFirst()));
        hz.sort(null);
        return hz;
    }
}
