package com.taldera.modules.encryption.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** The radio carries AES-GCM messages with or without the 16-byte tag: both forms must round-trip. */
public class AESEncryptionTest {
    private final SecretKey key = new SecretKeySpec(new byte[32], "AES");
    /** GCM refuses to encrypt twice with one key and IV, so each test takes its own IV. */
    private byte[] iv(int first) {
        byte[] iv = new byte[AESEncryptionKt.IV_Length];
        iv[0] = (byte) first;
        return iv;
    }
    private final byte[] plain = "position 48.1,11.5".getBytes(StandardCharsets.UTF_8);

    @Test
    public void withoutTagKeepsTheLengthAndDecrypts() {
        byte[] sealed = AESEncryptionKt.encrypt(plain, key, iv(1), false);
        assertEquals(plain.length, sealed.length);
        assertArrayEquals(plain, AESEncryptionKt.decryptToRaw(sealed, key, iv(1), false));
    }

    @Test
    public void withTagAddsSixteenBytesAndDecrypts() {
        byte[] sealed = AESEncryptionKt.encrypt(plain, key, iv(2), true);
        assertEquals(plain.length + AESEncryptionKt.GCM_TAG_LENGTH, sealed.length);
        assertEquals("position 48.1,11.5", AESEncryptionKt.decryptToString(sealed, key, iv(2), true));
    }
}
