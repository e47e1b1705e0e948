/*
 * Builds KeyManager over the AndroidKeyStoreProvider, which setUp installs before any manager is
 * created. The first test saves a raw key under a name and reads the shared preferences directly
 * to see that the stored string is not the key's hex. It then reads the key back through a new
 * manager and removes it. The second test checks that asking twice for a key-store AES key under
 * one alias returns the same key, and that it round-trips text through encrypt and decrypt.
 */
package com.taldera.modules.encryption.key;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import com.taldera.modules.encryption.utils.ByteHelperFuctions;
import com.taldera.modules.encryption.utils.RandomGenerator;
import com.taldera.stubs.keystore.AndroidKeyStoreProvider;
import javax.crypto.SecretKey;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key manager as the plug-in builds it (API 35: the key-store strategy), over the key-store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KeyManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void storesAKeyWrappedAndReturnsItAfterARestart() {
        byte[] raw = RandomGenerator.INSTANCE.generateByteArray(32);
        KeyManager keyManager = new KeyManager(context);
        keyManager.saveSecretKeyIntoLocal("team", raw);

        // This reads the raw stored string under the key's name in the preferences file that
        // KeyManager writes to.
        String stored = context.getSharedPreferences(KeyManageProtocol.encryptedKeySPName, Context.MODE_PRIVATE)
                .getString("team", null);
        // The stored value must differ from the plain hex of the key.
        assertNotEquals(ByteHelperFuctions.INSTANCE.bytesToHexString(raw), stored);
        // A second, fresh KeyManager stands in for a restart; it still recovers the same bytes.
        assertArrayEquals(raw, new KeyManager(context).getSecretKeyFromLocal("team"));

        keyManager.removeKey("team");
        assertNull(keyManager.getSecretKeyFromLocal("team"));
    }

    @Test
    public void keyStoreKeyIsMadeOnceAndEncrypts() {
        KeyManager keyManager = new KeyManager(context);
        SecretKey key = keyManager.generateAESKeyIntoKeystoreIfPossible("log", null);
        // A second call with the same alias returns the key already made rather than a new one.
        assertArrayEquals(key.getEncoded(), keyManager.generateAESKeyIntoKeystoreIfPossible("log", null).getEncoded());

        // A 12-byte random IV; the same IV and tag length must be passed to decrypt.
        byte[] iv = RandomGenerator.INSTANCE.generateRandomIV(12);
        byte[] sealed = keyManager.encrypt("log line", key, iv, KeyManageProtocol.defaultTagLength);
        assertEquals("log line", keyManager.decrypt(sealed, keyManager.getAESKeyFromKeystoreIfPossible("log"), iv,
                KeyManageProtocol.defaultTagLength));
    }
}
