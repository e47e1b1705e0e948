package com.taldera.atak.utils;

import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.modules.encryption.key.KeyManageProtocol;
import com.taldera.modules.encryption.key.KeyManager;
import com.taldera.modules.encryption.utils.RandomGenerator;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.SecretKey;

/**
 * Encrypts the plug-in's log files with an AES key that the key manager keeps under the log files' alias. An
 * encrypted log is its 12-byte IV followed by the AES-GCM ciphertext.
 */
public class LogFileEncryptionUtils {
    private static final String LOG_KEY_ALIAS = "atak_log_file_encryption_alias";
    private static final int IV_LENGTH = 12;

    private LogFileEncryptionUtils() {
    }

    /**
     * Makes sure the log key exists, generating it on the first run.
     */
    public static void loadLogEncryptionConfig() {
        logKey();
    }

    public static void removeLogEncryptionKey() {
        try {
            TaldeRaMapComponent.getKeyStore().removeKey(LOG_KEY_ALIAS);
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    /**
     * @return the IV and the ciphertext, or null if there is no key or encryption fails
     */
    public static byte[] encryptLogData(byte[] data) {
        try {
            SecretKey key = logKey();
            if (key == null) {
                return null;
            }
            byte[] iv = RandomGenerator.INSTANCE.generateByteArray(IV_LENGTH);
            byte[] cipherText = TaldeRaMapComponent.getKeyStore()
                    .encrypt(new String(data, StandardCharsets.UTF_8), key, iv, KeyManageProtocol.defaultTagLength);
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
            System.arraycopy(cipherText, 0, result, IV_LENGTH, cipherText.length);
            return result;
        } catch (Exception e) {
            Logger.w(e);
            return null;
        }
    }

    /**
     * @return the log text, or null if there is no key or the data does not decrypt with it
     */
    public static String decryptLogData(byte[] data) {
        try {
            SecretKey key = logKey();
            if (key == null || data.length < IV_LENGTH) {
                return null;
            }
            byte[] iv = Arrays.copyOfRange(data, 0, IV_LENGTH);
            byte[] cipherText = Arrays.copyOfRange(data, IV_LENGTH, data.length);
            return TaldeRaMapComponent.getKeyStore().decrypt(cipherText, key, iv, KeyManageProtocol.defaultTagLength);
        } catch (Exception e) {
            Logger.w(e);
            return null;
        }
    }

    private static SecretKey logKey() {
        KeyManager keyManager = TaldeRaMapComponent.getKeyStore();
        SecretKey key = keyManager.getAESKeyFromKeystoreIfPossible(LOG_KEY_ALIAS);
        if (key == null) {
            key = keyManager.generateAESKeyIntoKeystoreIfPossible(LOG_KEY_ALIAS, null);
        }
        return key;
    }
}
