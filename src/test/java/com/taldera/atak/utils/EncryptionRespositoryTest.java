/*
 * Runs the key screens' repository calls end to end under Robolectric, with the plug-in host
 * started and stored keys loaded before each test. addNewEncryptionKey returns a pair: first is
 * the content shared with other devices, second is the PIN that opens it. The UUID read back from
 * that content is the handle that the list, selection, key data, PIN check and delete calls all
 * take. The second test calls clearAllKeysData between export and import so that one process acts
 * as both the sending and the receiving device.
 */
package com.taldera.atak.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.taldera.atak.start.PluginHost;
import com.taldera.atak.data.ATAKBroadcastEncryptionKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The key screens' calls: create a key, list it, select it, check its PIN, delete it; and a scanned key. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionRespositoryTest {

    @Before
    public void setUp() throws Exception {
        PluginHost.start();
        // Each test expects this load to leave no keys listed, which the size check of one after a
        // single add relies on.
        EncryptionRespository.loadKeys();
    }

    @Test
    public void keyIsAddedListedSelectedValidatedAndDeleted() {
        Pair<byte[], String> shared = EncryptionRespository.addNewEncryptionKey("Alpha");
        assertTrue(EncryptionRespository.isKeyNameExist("Alpha"));

        List<ATAKBroadcastEncryptionKey> listed = EncryptionRespository.getEncryptionDataOnSharedPref();
        assertEquals(1, listed.size());
        String uuid = listed.get(0).getKeyUUID();
        // The UUID parsed from the shared content must match the stored entry, so the shared
        // content and the listed key name the same key.
        assertEquals(uuid, EncryptionRespository.getKeyUUID(shared.first));

        EncryptionRespository.saveSelectedEncryptionKeyUUID(uuid);
        assertTrue(EncryptionRespository.hasSelectedKey());
        assertEquals("Alpha", EncryptionRespository.getSelectedEncryptionKeyName());
        assertEquals(32, EncryptionRespository.getKeyData(uuid).length);

        // The PIN with one extra digit is refused, so a longer input that starts with the right
        // PIN does not pass.
        assertFalse(EncryptionRespository.isValidPin(uuid, shared.second + "0"));
        assertTrue(EncryptionRespository.isValidPin(uuid, shared.second));

        assertTrue(EncryptionRespository.deleteEncryptionKey(uuid));
        // A second delete of the same UUID returns false rather than throwing.
        assertFalse(EncryptionRespository.deleteEncryptionKey(uuid));
        assertFalse(EncryptionRespository.hasKeys());
        // Deleting the selected key also clears the selection.
        assertFalse(EncryptionRespository.hasSelectedKey());
        assertNull(EncryptionRespository.getKeyData(uuid));
    }

    /** Another radio's key comes in as its QR content; its raw key is usable once its PIN opens it. */
    @Test
    public void scannedKeyIsUsableOnlyAfterItsPinOpensIt() {
        Pair<byte[], String> shared = EncryptionRespository.addNewEncryptionKey("Bravo");
        String uuid = EncryptionRespository.getKeyUUID(shared.first);
        // The sender's raw key is kept here to compare with what the receiver unlocks later.
        byte[] rawKey = EncryptionRespository.getKeyData(uuid);
        EncryptionRespository.clearAllKeysData(); // now the receiving device, which knows no keys

        assertEquals(uuid, EncryptionRespository.addScannedEncryptionKey(shared.first));
        // Importing the same content a second time returns an empty string in place of the UUID.
        assertEquals("", EncryptionRespository.addScannedEncryptionKey(shared.first));
        // Straight after import the key has no usable raw data; only a correct PIN check below
        // makes it available.
        assertNull(EncryptionRespository.getKeyData(uuid));

        assertFalse(EncryptionRespository.isValidPin(uuid, "00000000"));
        assertTrue(EncryptionRespository.isValidPin(uuid, shared.second));
        assertArrayEquals(rawKey, EncryptionRespository.getKeyData(uuid));
        assertEquals("Bravo", EncryptionRespository.getEncryptionDataOnSharedPref().get(0).getKeyName());
    }
}
