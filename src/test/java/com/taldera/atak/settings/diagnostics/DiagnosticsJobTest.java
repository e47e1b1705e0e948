/*
 * Opens the diagnostics panel and waits for the radio's serial and battery lines to appear in its
 * list. It then sends the logs and reads the shared attachment back through the content resolver
 * to find the same lines. Last, it checks the log file kept on the phone. That file must decrypt
 * to text holding the serial, while its raw bytes hold neither the label nor the serial. Two
 * helpers flatten the list adapter and decrypt the stored file, and both are read repeatedly
 * inside polling waits.
 */
package com.taldera.atak.settings.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.atak.utils.LogFileEncryptionUtils;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Diagnostics: the log shows what the radio reported, the sent log holds it, and the log kept on the phone is encrypted. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsJobTest {

    @Test
    public void theLogShowsTheRadiosSystemInfoTheSentLogHoldsItAndTheStoredLogIsNotPlainText() throws Exception {
        UserPath user = UserPath.home();
        StandInRadio radio = user.host.usbRadio.getRadio();
        String serial = "SERIAL NUMBER: " + radio.getSerial();
        String battery = "BATTERY LEVEL: " + radio.getBatteryLevel();

        user.homeOption("DIAGNOSTICS");
        ListView list = user.panelView(R.id.diagnosticsListView);
        user.waitFor(() -> shown(list).contains(serial), "the radio's system info in the log");
        // The battery line is checked without waiting, on the expectation that it arrives with the
        // serial.
        assertTrue(shown(list).contains(battery));

        user.menu(R.id.action_send_logs);
        // Under Robolectric the send-logs intent is recorded rather than launched, and this takes
        // the most recent one from the activity's shadow.
        Intent mail = shadowOf(user.host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        String sent;
        try (InputStream in = user.host.activity.getContentResolver().openInputStream(attachment)) {
            sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(sent.contains(serial));
        assertTrue(sent.contains(battery));

        File stored = user.host.activity.getFileStreamPath("gt_diagnostic.log");
        // Waiting for a decryptable file that holds the serial keeps the plain-text checks below
        // from passing on a missing, empty or half-written log.
        user.waitFor(() -> stored.exists() && decrypted(stored).contains(serial), "the stored log");
        String kept = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        // Neither the label nor the raw serial may appear in the bytes on disk.
        assertFalse(kept.contains("SERIAL NUMBER"));
        assertFalse(kept.contains(radio.getSerial()));
    }

    /** The text the diagnostics list shows, its segments joined. */
    private static String shown(ListView list) {
        StringBuilder text = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // Items are appended with no separator, so a label and its value split across two adapter
        // items still match as one string.
        for (int i = 0; i < adapter.getCount(); i++) {
            text.append(adapter.getItem(i));
        }
        return text.toString();
    }

    /** The stored log read back the way the plug-in loads it. */
    private static String decrypted(File stored) {
        try {
            // The file holds Base64 text, which is decoded first and then decrypted.
            String text = LogFileEncryptionUtils.decryptLogData(Base64.decode(Files.readAllBytes(stored.toPath()), Base64.DEFAULT));
            // A null result or any failure gives an empty string, so the polling condition reads
            // false and keeps waiting instead of throwing.
            return text == null ? "" : text;
        } catch (Exception e) {
            return "";
        }
    }
}
