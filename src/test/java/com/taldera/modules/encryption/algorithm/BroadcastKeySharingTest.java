/*
 * Covers both ways a key leaves the device under a PIN. In the first, BroadcastKeySharing builds a
 * broadcast key's QR content from a name, a PIN and a GID, and the receiver reads it back. In the
 * second, a Tink keyset's JSON is wrapped with a PIN and then unwrapped to drive StreamingAead
 * file encryption. setUp installs the AndroidKeyStoreProvider and initialises GlobalByteCounter
 * before it builds KeyManager, and BroadcastKeySharing stores and reads keys through that one
 * manager. clearClientKeys between export and import makes the same process act as the receiving
 * device.
 */
package com.taldera.modules.encryption.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.JsonKeysetReader;
import com.google.crypto.tink.StreamingAead;
import com.taldera.modules.encryption.key.FileEncryptionKeyGeneration;
import com.taldera.modules.encryption.key.KeyManager;
import com.taldera.modules.encryption.utils.GlobalByteCounter;
import com.taldera.stubs.keystore.AndroidKeyStoreProvider;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keys that leave the device under a PIN: a broadcast key's QR content, and a deployment file's Tink keyset. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastKeySharingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One fixed GID passes into every export in this class.
     */
    private final long gid = 90123456789012L;
    private KeyManager keyManager;
    private BroadcastKeySharing sharing;

    @Before
    public void setUp() {
        // The provider is installed before the KeyManager is constructed on the next lines.
        AndroidKeyStoreProvider.install();
        GlobalByteCounter.INSTANCE.init(context);
        keyManager = new KeyManager(context);
        sharing = new BroadcastKeySharing(keyManager);
    }

    @Test
    public void broadcastKeyIsExportedWithAPinAndReadBack() {
        String pin = BroadcastKeySharing.createRandomPinCode();
        BroadcastEncryptionKey created = sharing.createEncryptionKeyContent("Alpha", pin, gid);
        // For a created key, getKeyData holds the QR content, not the raw key; the raw key comes
        // from getBroadcastKey by UUID.
        byte[] qr = created.getKeyData();
        assertTrue(BroadcastKeySharing.isValidBroadcastKeyContent(qr));
        byte[] raw = sharing.getBroadcastKey(created.getKeyUUID());
        // The PIN used at creation can be read back by the key's UUID.
        assertEquals(pin, sharing.getPinCode(created.getKeyUUID()));

        keyManager.clearClientKeys(); // the receiving device knows no keys
        // A wrong PIN gives null rather than an exception.
        assertNull(sharing.retrieveEncryptionKey("wrongpin", qr));
        BroadcastEncryptionKey read = sharing.retrieveEncryptionKey(pin, qr);
        assertEquals("Alpha", read.getKeyName());
        assertEquals(created.getKeyUUID(), read.getKeyUUID());
        assertArrayEquals(raw, read.getKeyData());
        // A successful read also stores the raw key again under the original UUID.
        assertArrayEquals(raw, sharing.getBroadcastKey(created.getKeyUUID()));
    }

    /** A name of ten letters but twelve UTF-8 bytes is cut to fit the ten-byte name field. */
    @Test
    public void broadcastKeyWithANonAsciiNameIsExportedAndReadBack() {
        String pin = BroadcastKeySharing.createRandomPinCode();
        // "Zürich Süd" is ten characters, but each ü takes two UTF-8 bytes, so the name is twelve
        // bytes long.
        BroadcastEncryptionKey created = sharing.createEncryptionKeyContent("Z\u00fcrich S\u00fcd", pin, gid);
        byte[] qr = created.getKeyData();
        assertTrue(BroadcastKeySharing.isValidBroadcastKeyContent(qr));
        byte[] raw = sharing.getBroadcastKey(created.getKeyUUID());

        keyManager.clearClientKeys(); // the receiving device knows no keys
        BroadcastEncryptionKey read = sharing.retrieveEncryptionKey(pin, qr);
        // Trace of the cut: Z(1) ü(2) r i c h(4) space(1) S(1) makes nine bytes; the next ü would
        // bring it to eleven, over the ten-byte field, so it is dropped whole rather than split.
        assertEquals("Z\u00fcrich S", read.getKeyName());
        assertEquals(created.getKeyUUID(), read.getKeyUUID());
        assertArrayEquals(raw, read.getKeyData());
    }

    /** The path of DeploymentPackFile: a Tink keyset as JSON, wrapped with the PIN, unwrapped to open the file. */
    @Test
    public void fileEncryptedWithAPinWrappedKeysetDecrypts() throws Exception {
        FileEncryptionKeyGeneration generation = new FileEncryptionKeyGeneration();
        File dir = context.getFilesDir();
        // The keyset is written as JSON to a file, and its bytes are what gets wrapped with the
        // PIN.
        File json = generation.convertKeyToJsonFormat(new File(dir, "key.json"), generation.generateNewKeysetHandle());
        byte[] wrapped = sharing.encryptDataUsingPincode("pack", "000000", "pin12345", gid, Files.readAllBytes(json.toPath()));
        // A wrong PIN gives null.
        assertNull(sharing.decryptDataUsingPincode(wrapped, "pin54321"));

        // The unwrapped bytes must parse as the same JSON keyset, or no StreamingAead primitive
        // could be built from them.
        StreamingAead aead = CleartextKeysetHandle.read(JsonKeysetReader.withBytes(
                sharing.decryptDataUsingPincode(wrapped, "pin12345"))).getPrimitive(StreamingAead.class);
        File plain = new File(dir, "frequency-sets");
        Files.write(plain.toPath(), "channels 1-8".getBytes(StandardCharsets.UTF_8));
        File sealed = new File(dir, "sealed");
        File opened = new File(dir, "opened");
        // The file id given at encryption must be given again at decryption.
        byte[] fileId = "ab12".getBytes(StandardCharsets.UTF_8);
        assertTrue(new FileEncryption().encryptFile(aead, plain, sealed, fileId));
        // A different id makes decryption return false instead of writing the plain file.
        assertFalse(new FileEncryption().decryptFile(aead, sealed, opened, "other".getBytes(StandardCharsets.UTF_8)));
        assertTrue(new FileEncryption().decryptFile(aead, sealed, opened, fileId));
        assertEquals("channels 1-8", new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8));
    }
}
