package com.taldera.modules.encryption.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.taldera.android.sdk.utils.ByteUtils;
import com.taldera.modules.encryption.key.KeyDerivationKt;
import com.taldera.modules.encryption.key.KeytransfomationKt;
import com.taldera.modules.encryption.utils.GlobalByteCounter;
import com.taldera.modules.encryption.utils.RandomGenerator;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.crypto.SecretKey;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A mesh message as GTDataSerializer seals it and GTDataDeserializer opens it: the IV is the stored byte counter
 * plus the sender's GID, the key is HMAC-SHA256 of the shared key over GID and key, and AES-GCM runs with the tag
 * for mid-sized messages and without it otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageEncryptionTest {
    private final long senderGid = 90123456789012L;
    private final byte[] sharedKey = RandomGenerator.INSTANCE.generateByteArray(32);
    private final byte[] payload = "position 48.1,11.5".getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() {
        GlobalByteCounter.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    private SecretKey messageKey(long gid) {
        byte[] gidAndKey = Arrays.copyOf(ByteUtils.INSTANCE.longToByteArray(gid), 8 + sharedKey.length);
        System.arraycopy(sharedKey, 0, gidAndKey, 8, sharedKey.length);
        return KeytransfomationKt.toAESSecretKey(KeyDerivationKt.deriveHMACSHA256(sharedKey, gidAndKey));
    }

    /** The receiver rebuilds the IV from the counter in the header and the sender's GID. */
    private byte[] receiverIv(IVParameter sent) {
        return IVGenerator.INSTANCE.concatenateIV(sent.getCounter(), senderGid).getIV();
    }

    @Test
    public void messageRoundTripsWithAndWithoutTag() {
        IVParameter first = IVGenerator.INSTANCE.generateIVParameter(senderGid);
        byte[] withTag = AESEncryptionKt.encrypt(payload, messageKey(senderGid), first.getIV(), true);
        assertEquals(payload.length + AESEncryptionKt.GCM_TAG_LENGTH, withTag.length);
        assertArrayEquals(payload, AESEncryptionKt.decryptToRaw(withTag, messageKey(senderGid), receiverIv(first), true));

        IVParameter second = IVGenerator.INSTANCE.generateIVParameter(senderGid);
        assertFalse("each message takes a new counter", Arrays.equals(first.getCounter(), second.getCounter()));
        byte[] withoutTag = AESEncryptionKt.encrypt(payload, messageKey(senderGid), second.getIV(), false);
        assertEquals(payload.length, withoutTag.length);
        assertArrayEquals(payload, AESEncryptionKt.decryptToRaw(withoutTag, messageKey(senderGid), receiverIv(second), false));
    }

    @Test
    public void tagRejectsAChangedMessage() {
        IVParameter iv = IVGenerator.INSTANCE.generateIVParameter(senderGid);
        byte[] sealed = AESEncryptionKt.encrypt(payload, messageKey(senderGid), iv.getIV(), true);
        sealed[0] ^= 1;
        assertNull(AESEncryptionKt.decryptToRaw(sealed, messageKey(senderGid), receiverIv(iv), true));
    }
}
