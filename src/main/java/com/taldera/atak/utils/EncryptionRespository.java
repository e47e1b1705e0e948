package com.taldera.atak.utils;

import android.util.Pair;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.utils.ByteUtils;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.data.ATAKBroadcastEncryptionKey;
import com.taldera.modules.core.io.GTCache;
import com.taldera.modules.core.user.User;
import com.taldera.modules.core.user.UserDataStore;
import com.taldera.modules.encryption.algorithm.BroadcastEncryptionKey;
import com.taldera.modules.encryption.algorithm.BroadcastKeySharing;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The shared broadcast keys the user has made or received, and the encryption preferences. The list (name, UUID,
 * PIN, sharing content) lives in the encryption cache; the raw keys and PINs live in the key manager through
 * {@link BroadcastKeySharing}.
 */
public class EncryptionRespository {
    private static final String KEY_LIST = "BROADCAST_KEY_LIST";
    private static final String KEY_SELECTED_UUID = "SELECTED_KEY_UUID";
    private static final String KEY_ENCRYPTION_ENABLED = "ENCRYPTION_ENABLED";
    private static final String KEY_IGNORE_UNENCRYPTED = "IGNORE_UNENCRYPTED_MESSAGES";
    private static final int KEY_NAME_LENGTH = 10;

    private static List<ATAKBroadcastEncryptionKey> keys = new ArrayList<>();

    private EncryptionRespository() {
    }

    private static GTCache cache() {
        return GTCache.Companion.ofType(TaldeRa.INSTANCE.getContext(), GTCache.CacheType.ENCRYPTION);
    }

    private static BroadcastKeySharing keySharing() {
        return new BroadcastKeySharing(TaldeRaMapComponent.getKeyStore());
    }

    private static long currentGid() {
        User user = new UserDataStore(TaldeRa.INSTANCE.getContext()).getCurrentUser();
        return user == null ? 0 : user.getGid();
    }

    public static void loadKeys() {
        List<ATAKBroadcastEncryptionKey> stored = getEncryptionDataOnSharedPref();
        keys = stored == null ? new ArrayList<>() : stored;
    }

    private static void saveKeys() {
        cache().putString(KEY_LIST, keys.isEmpty() ? "" : ATAKBroadcastEncryptionKey.convertKeyDataToJsonString(keys));
    }

    /**
     * @return the stored keys, or null when none is stored
     */
    public static List<ATAKBroadcastEncryptionKey> getEncryptionDataOnSharedPref() {
        return ATAKBroadcastEncryptionKey.convertJsonStringToObject(cache().getString(KEY_LIST, ""));
    }

    private static ATAKBroadcastEncryptionKey findKey(String uuid) {
        for (ATAKBroadcastEncryptionKey key : keys) {
            if (key.getKeyUUID().equals(uuid)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Makes a new key with a random PIN.
     *
     * @return the key's sharing content (for QR code or radio) and its PIN
     */
    public static Pair<byte[], String> addNewEncryptionKey(String name) {
        String pin = BroadcastKeySharing.createRandomPinCode();
        BroadcastEncryptionKey key = keySharing().createEncryptionKeyContent(name, pin, currentGid());
        if (key == null) {
            return null;
        }
        keys.add(new ATAKBroadcastEncryptionKey(name, key.getKeyUUID(), pin,
                ByteUtils.INSTANCE.bytesToHexString(key.getKeyData()), false, true,
                DateFormat.getDateTimeInstance().format(new Date())));
        saveKeys();
        return new Pair<>(key.getKeyData(), pin);
    }

    /**
     * Adds a key scanned or received from another user; it can encrypt only once its PIN is validated.
     *
     * @return the key's UUID, or "" when the key is known already
     */
    public static String addScannedEncryptionKey(byte[] keyContent) {
        String uuid = getKeyUUID(keyContent);
        if (findKey(uuid) != null) {
            return "";
        }
        String name = BroadcastKeySharing.convertByteArrayToKeyName(BroadcastKeySharing.retrieveKeyName(keyContent));
        keys.add(new ATAKBroadcastEncryptionKey(name, uuid, null, ByteUtils.INSTANCE.bytesToHexString(keyContent),
                false, false, DateFormat.getDateTimeInstance().format(new Date())));
        saveKeys();
        return uuid;
    }

    /**
     * A key's own PIN is checked against the stored one; a received key's PIN is checked by opening its
     * content, which stores the raw key so that it can be used.
     */
    public static boolean isValidPin(String uuid, String pin) {
        ATAKBroadcastEncryptionKey key = findKey(uuid);
        if (key == null || pin == null) {
            return false;
        }
        if (key.getPincode() != null && !key.getPincode().isEmpty()) {
            return key.getPincode().equals(pin);
        }
        byte[] content = ByteUtils.INSTANCE.hexStringToByteArray(key.getKeySharingContent());
        if (keySharing().retrieveEncryptionKey(pin, content) == null) {
            return false;
        }
        key.setPincode(pin);
        saveKeys();
        return true;
    }

    /**
     * @return false when no key has this UUID
     */
    public static boolean deleteEncryptionKey(String uuid) {
        ATAKBroadcastEncryptionKey key = findKey(uuid);
        if (key == null) {
            return false;
        }
        keys.remove(key);
        saveKeys();
        keySharing().deleteBroadcastKey(uuid);
        if (uuid.equals(getSelectedEncryptionKeyUUID())) {
            saveSelectedEncryptionKeyUUID("");
        }
        return true;
    }

    public static void clearAllKeysData() {
        BroadcastKeySharing keySharing = keySharing();
        for (ATAKBroadcastEncryptionKey key : keys) {
            keySharing.deleteBroadcastKey(key.getKeyUUID());
        }
        keys = new ArrayList<>();
        cache().clear();
    }

    /**
     * @return the raw key stored under this UUID, or null
     */
    public static byte[] getKeyData(String uuid) {
        return uuid == null || uuid.isEmpty() ? null : keySharing().getBroadcastKey(uuid);
    }

    public static String getKeyUUID(byte[] keyContent) {
        return ByteUtils.INSTANCE.bytesToHexString(BroadcastKeySharing.retrieveKeyUUID(keyContent));
    }

    public static String getSelectedEncryptionKeyUUID() {
        return cache().getString(KEY_SELECTED_UUID, "");
    }

    /**
     * "" clears the selection.
     */
    public static void saveSelectedEncryptionKeyUUID(String uuid) {
        cache().putString(KEY_SELECTED_UUID, uuid);
    }

    /**
     * @return the selected key's name, or "" when none is selected
     */
    public static String getSelectedEncryptionKeyName() {
        ATAKBroadcastEncryptionKey key = findKey(getSelectedEncryptionKeyUUID());
        return key == null ? "" : key.getKeyName();
    }

    public static boolean hasKeys() {
        return !keys.isEmpty();
    }

    public static boolean hasSelectedKey() {
        return findKey(getSelectedEncryptionKeyUUID()) != null;
    }

    public static boolean isEncryptionEnabled() {
        return cache().getBoolean(KEY_ENCRYPTION_ENABLED, false);
    }

    public static void saveEncryptionPreference(boolean enabled) {
        cache().putBoolean(KEY_ENCRYPTION_ENABLED, enabled);
    }

    public static boolean isUnencryptedMessagesIgnored() {
        return cache().getBoolean(KEY_IGNORE_UNENCRYPTED, false);
    }

    public static void saveUnencryptedMessagesPreference(boolean ignored) {
        cache().putBoolean(KEY_IGNORE_UNENCRYPTED, ignored);
    }

    public static boolean isKeyNameExist(String name) {
        for (ATAKBroadcastEncryptionKey key : keys) {
            if (key.getKeyName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps a deployment pack's file-encryption keyset with a PIN, in the same layout as a shared key's content
     * (the pack's name in the 10-byte name field).
     */
    public static byte[] encryptFileEncryptionKeyData(String packName, String pin, String keysetJson) {
        String name = packName.length() > KEY_NAME_LENGTH ? packName.substring(0, KEY_NAME_LENGTH) : packName;
        long gid = currentGid();
        String uuid = ByteUtils.INSTANCE.bytesToHexString(new byte[3]);
        return keySharing().encryptDataUsingPincode(name, uuid, pin, gid, keysetJson.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * @return the keyset JSON, or null when the PIN does not open it
     */
    public static byte[] decryptFileEncryptionKeyData(String pin, byte[] data) {
        return keySharing().decryptDataUsingPincode(data, pin);
    }
}
