/*
 * Seals one log line with the log key and checks that the stored bytes do not contain its text. It
 * then checks that the same bytes decrypt back to the line. After removeLogEncryptionKey,
 * decryptLogData returns null for those bytes instead of throwing.
 */
package com.taldera.atak.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.taldera.atak.start.PluginHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** A log written encrypted reads back with the log key, and not once that key is gone. */
@RunWith(RobolectricTestRunner.class)
public class LogFileEncryptionUtilsTest {

    @Test
    public void logLineIsEncryptedAndReadBack() throws Exception {
        PluginHost.start();
        // The log key config is loaded after the host starts and before any encrypt or decrypt
        // call.
        LogFileEncryptionUtils.loadLogEncryptionConfig();
        String line = "2024-05-01 10:00:00 Sent PLI to taldeRa";

        byte[] sealed = LogFileEncryptionUtils.encryptLogData(line.getBytes(StandardCharsets.UTF_8));
        // ISO-8859-1 maps each byte to one character, so a search for the plaintext word covers
        // every byte of the output.
        assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("PLI"));
        assertEquals(line, LogFileEncryptionUtils.decryptLogData(sealed));

        LogFileEncryptionUtils.removeLogEncryptionKey();
        assertNull(LogFileEncryptionUtils.decryptLogData(sealed));
    }
}
