/*
 * Creates, stores and recovers a 32-byte broadcast key that is shared as a fixed byte layout
 * protected by a pincode. Creation saves the raw key in the KeyManager under its UUID, then
 * encryptDataUsingPincode appends an HMAC of the key, encrypts that blob with AES-GCM under a
 * PBKDF2 key derived from the pincode and a fresh salt, and puts name, UUID, salt and IV in front.
 * Recovery reads the salt and IV back from the same offsets, decrypts, checks the HMAC and saves
 * the raw key on the receiving side. The companion helpers all slice by the index constants, so
 * every reader and writer shares one layout.
 */
package com.taldera.modules.encryption.algorithm

import com.taldera.android.sdk.utils.ByteUtils
import com.taldera.android.sdk.utils.GIDUtils
import com.taldera.modules.encryption.key.deriveHMACSHA256
import com.taldera.modules.encryption.key.deriveKeyUsingPBKDF2SHA1
import com.taldera.modules.encryption.key.KeyManager
import com.taldera.modules.encryption.utils.GlobalByteCounter
import com.taldera.modules.encryption.utils.RandomGenerator

import javax.crypto.spec.SecretKeySpec

/*
Broadcast Keysharing structure:

+------------+--------------+--------------+--------------+--------------+------------------------+
| Name 10B   | UUID Counter | GID Hash 2B  | PBK Salt 16B | IV 12B       | AES encrypted Key 80B  |
|            |     1B       |              |              |              | PBKDF salted           |
*/

private const val BROADCAST_KEY_LENGTH = 32
/**
 * The offsets used by the retrieve helpers are: name 0 to 10, UUID counter at 10, GID hash 11 to
 * 13, salt 13 to 29, IV 29 to 41, and the encrypted key from 41 to the end; end indices are
 * exclusive, as copyOfRange treats them.
 */
private const val PBK_SALT_LENGTH = 16
/**
 * 121 = 10 name + 3 UUID + 16 salt + 12 IV + 80 encrypted bytes, where the 80 are the 32-byte key,
 * the 32-byte HMAC and the 16-byte GCM tag that encrypt keeps by default.
 */
private const val BROADCAST_KEY_CONTENT_LENGTH = 121
private const val BROADCAST_KEY_NAME_START_INDEX = 0
private const val BROADCAST_KEY_NAME_END_INDEX = BROADCAST_KEY_NAME_START_INDEX + 10
private const val BROADCAST_KEY_GID_HASH_START_INDEX = BROADCAST_KEY_NAME_END_INDEX + 1
/**
 * The UUID spans one counter byte and two GID hash bytes, so it ends at 13 and the hash starts at
 * 11.
 */
private const val BROADCAST_KEY_UUID_END_INDEX = BROADCAST_KEY_NAME_END_INDEX + 3
private const val BROADCAST_KEY_PBK_SALT_END_INDEX = BROADCAST_KEY_UUID_END_INDEX + PBK_SALT_LENGTH
/**
 * The IV counter is the first four IV bytes, 29 to 33, while the whole IV runs from 29 to 41.
 */
private const val BROADCAST_KEY_IV_COUNTER_END_INDEX = BROADCAST_KEY_PBK_SALT_END_INDEX + 4
private const val BROADCAST_IV_END_INDEX = BROADCAST_KEY_PBK_SALT_END_INDEX + 12

private const val BROADCAST_PIN_CODE_LENGTH = 8

/**
 * Keeps two KeyManager entries per broadcast key: the raw key under the UUID hex string itself and
 * the pincode under the UUID plus "_pin"; deleteBroadcastKey removes both.
 */
class BroadcastKeySharing(private val keyManager: KeyManager) {

    /**
     * Create a random Broadcast Key, store it locally and encrypt it using the given pincode
     * @param keyName The name of the broadcast key
     * @param pinCode The Pincode used to encrypt the content.
     * @param gid The GID used to build the key UUID and the IV
     * @return The broadcast key holding the encrypted QR content, or null on failure
     */
    fun createEncryptionKeyContent(keyName: String, pinCode: String, gid: Long): BroadcastEncryptionKey? {
        // Generate a random 256 bits key
        val rawEncryptionKey = RandomGenerator.generateByteArray(BROADCAST_KEY_LENGTH)

        // The UUID is the hex of one counter byte followed by the GID hash as two little-endian
        // bytes. It is also the alias the raw key is saved under below, and the regenerate call
        // reads the key back through that alias, so the save has to come first.
        val keyUUID = concatenateKeyUUID(
            GlobalByteCounter.getCounter(1)!!,
            ByteUtils.shortToLittleEndianBytes(GIDUtils.hashGid(gid))
        )

        // store the raw key locally
        keyManager.saveSecretKeyIntoLocal(getBroadcastKeyAlias(keyUUID), rawEncryptionKey)

        // form the final QR content
        return regenerateEnryptQRContentForExistingKey(keyName, keyUUID, pinCode, gid)
    }

    /**
     * Re-encrypts a key already stored under keyUUID and returns null when none is stored. Each
     * call draws a new salt, so the same key and pincode give different content each time; the
     * returned keyData is the encrypted content, not the raw key.
     */
    fun regenerateEnryptQRContentForExistingKey(keyName: String, keyUUID: String, pinCode: String, gid: Long): BroadcastEncryptionKey? {
        val rawEncryptionKey = keyManager.getSecretKeyFromLocal(getBroadcastKeyAlias(keyUUID)) ?: return null
        var encryptedBroadcastKey = encryptDataUsingPincode(keyName, keyUUID, pinCode, gid, rawEncryptionKey)

        // The pincode is saved before the result is checked, so it is stored even when encryption
        // returns null; getPinCode reads it back.
        keyManager.saveSecretKeyIntoLocal(getPinAlias(keyUUID), pinCode.toByteArray(Charsets.UTF_8))

        // convert to QR content
        return if (encryptedBroadcastKey != null) {
            BroadcastEncryptionKey(keyName, keyUUID, encryptedBroadcastKey)
        } else {
            null
        }
    }

    /**
     * Builds name (10 bytes) + UUID bytes + salt + IV + the AES-GCM ciphertext of the data
     * followed by its HMAC. The same random salt feeds both the HMAC and PBKDF2 and is written
     * into the output, so decryptDataUsingPincode can redo both. keyName and keyUUID only fill the
     * header, which is written in clear. Returns null when the HMAC or the encryption fails.
     */
    fun encryptDataUsingPincode(keyName: String, keyUUID: String, pinCode: String, gid: Long, dataToBeEncrypted: ByteArray): ByteArray? {
        // first generate random PBK salt
        val pbkSalt = RandomGenerator.generateByteArray(PBK_SALT_LENGTH)


        // derive HMAC-SHA256 of this key using the PBK salt
        val sharedSecretHiddenKey = deriveHMACSHA256(dataToBeEncrypted, pbkSalt)
        if (sharedSecretHiddenKey != null) {
            val encryptedKeyBlob = dataToBeEncrypted + sharedSecretHiddenKey
            // derive the AES key from the pincode using PBKDF2
            val pinCodeDerivedKey: ByteArray?
            pinCodeDerivedKey = deriveKeyUsingPBKDF2SHA1(pinCode, pbkSalt)
            val pinCodeAESKey = SecretKeySpec(pinCodeDerivedKey, "AES")

            // The IV comes from the GID, and its 12 bytes are copied into the output, so the
            // reader does not need the GID.
            val iv = IVGenerator.generateIVParameter(gid)
            // For a 32-byte key the blob is 64 bytes, and with the 16-byte tag the ciphertext is
            // 80.
            val encryptedData = encrypt(encryptedKeyBlob, pinCodeAESKey, iv.IV)
            if (encryptedData != null) {
                // form the final QR content : KeyName + KeyUUID + Salt + IV + Encrypted data
                val finalQR = convertKeyNameToByteArray(keyName)
                    .plus(ByteUtils.hexStringToByteArray(keyUUID))
                    .plus(pbkSalt)
                    .plus(iv.IV)
                    .plus(encryptedData)

                return finalQR
            }
        }
        return null
    }

    /**
     * Expects the full content, not a bare ciphertext, because salt and IV are read from their
     * fixed offsets. A wrong pincode gives a different AES key, so the GCM tag check fails inside
     * decryptToRaw and null is returned.
     */
    fun decryptDataUsingPincode(dataToBeDecrypted: ByteArray, pincode: String): ByteArray? {
        // extract IVParameter
        val iv = retrieveIV(dataToBeDecrypted)

        // derive decryption key using pincode and salt
        val salt = retrievePBKSalt(dataToBeDecrypted)
        val pinCodeDerivedKey: ByteArray?
        pinCodeDerivedKey = deriveKeyUsingPBKDF2SHA1(pincode, salt)
        if (pinCodeDerivedKey == null) return null

        // derive AES key using produced keys
        val pinCodeAESKey = SecretKeySpec(pinCodeDerivedKey, "AES")

        // decrypt data to get key + sharedkey
        val keyData = retrieveKeyData(dataToBeDecrypted)

        val decryptedDataWithHiddenKey = decryptToRaw(keyData, pinCodeAESKey, iv)
        if (decryptedDataWithHiddenKey != null) {
            // slice to get sharedkey HMAC-SHA256 (32 bytes) and data
            val decryptedData = decryptedDataWithHiddenKey.copyOfRange(0, decryptedDataWithHiddenKey.size - 32)
            // The last 32 bytes are the HMAC appended during encryption; for a broadcast key's
            // 64-byte plaintext, bytes 0 to 32 are the key and bytes 32 to 64 are the HMAC.
            val dataSharedKey = decryptedDataWithHiddenKey.copyOfRange(
                decryptedDataWithHiddenKey.size - 32,
                decryptedDataWithHiddenKey.size
            )

            // derive HMAC-SHA256 of this key using the PBK salt
            val sharedSecretHiddenKey: ByteArray? = deriveHMACSHA256(decryptedData, salt)
            // The HMAC recomputed over the data with the same salt must match byte for byte,
            // otherwise null is returned.
            if (sharedSecretHiddenKey != null && dataSharedKey.contentEquals(sharedSecretHiddenKey)) {
                return decryptedData
            }
        }
        return null
    }

    /**
     * Imports content made by createEncryptionKeyContent. Name and UUID come from the clear
     * header, and the decrypted key is saved under the UUID hex alias. Unlike creation, the
     * returned object holds the raw key, and the pincode is not saved.
     */
    fun retrieveEncryptionKey(pincode: String, encryptionKeyContent: ByteArray): BroadcastEncryptionKey?
    {
        val keyNameData = retrieveKeyName(encryptionKeyContent)
        val keyUUID = retrieveKeyUUID(encryptionKeyContent)
        // try to decrypt using pincode
        val decryptedData = decryptDataUsingPincode(encryptionKeyContent, pincode)
        if (decryptedData == null) return null
        // the first bytes hold the raw broadcast key
        val rawEncryptionKey = decryptedData.copyOfRange(0, BROADCAST_KEY_LENGTH)

        // The UUID bytes are turned back into the hex alias the creating side used, so
        // getBroadcastKey and deleteBroadcastKey find the key by that string.
        keyManager.saveSecretKeyIntoLocal(getBroadcastKeyAlias(ByteUtils.bytesToHexString(keyUUID)), rawEncryptionKey)
        val keyName = convertByteArrayToKeyName(keyNameData)
        return BroadcastEncryptionKey(keyName, ByteUtils.bytesToHexString(keyUUID), rawEncryptionKey)
    }

    /**
     * Returns null when no pincode was saved for this UUID, as for keys brought in by
     * retrieveEncryptionKey.
     */
    fun getPinCode(keyUUID: String): String? {
        val pincode = keyManager.getSecretKeyFromLocal(getPinAlias(keyUUID))
        if (pincode == null) return null
        return String(pincode, Charsets.UTF_8)
    }

    fun getBroadcastKey(keyUUID: String): ByteArray? {
        val keyData = keyManager.getSecretKeyFromLocal(getBroadcastKeyAlias(keyUUID))
        return keyData
    }

    fun deleteBroadcastKey(keyUUID: String) {
        keyManager.removeKey(getBroadcastKeyAlias(keyUUID))
        keyManager.removeKey(getPinAlias(keyUUID))
    }

    private fun getPinAlias(keyUUID: String): String {
        return "${keyUUID}_pin"
    }

    /**
     * The alias is the UUID string unchanged, so a pin entry differs from its key entry only by
     * the suffix.
     */
    private fun getBroadcastKeyAlias(keyUUID: String): String {
        return "$keyUUID"
    }

    companion object {
        /**
         * Concatenate UUID Counter and the 2 bytes of the hashed GID into a hex string
         */
        @JvmStatic
        fun concatenateKeyUUID(counter: ByteArray, gidHash: ByteArray): String {
            // For counter 05 and hash bytes 34 12, the result is the hex of 05 34 12, the same
            // three bytes found at offsets 10 to 13 of the content.
            return ByteUtils.bytesToHexString(counter + gidHash)
        }

        @JvmStatic
        fun createRandomPinCode(): String {
            return RandomGenerator.generateRandomAlphaNumericData(BROADCAST_PIN_CODE_LENGTH)
        }

        @JvmStatic
        fun isValidBroadcastKeyContent(keyData: ByteArray): Boolean {
            // Only the total length is checked; 121 holds only when the encrypted part is 80
            // bytes, which means a 32-byte key.
            return keyData.size == BROADCAST_KEY_CONTENT_LENGTH
        }

        @JvmStatic
        fun retrieveKeyName(keyData: ByteArray): ByteArray {
            return keyData.copyOfRange(
                BROADCAST_KEY_NAME_START_INDEX,
                BROADCAST_KEY_NAME_END_INDEX
            )
        }

        @JvmStatic
        fun retrieveKeyUUID(keyData: ByteArray): ByteArray {
            return keyData.copyOfRange(
                BROADCAST_KEY_NAME_END_INDEX,
                BROADCAST_KEY_UUID_END_INDEX
            )
        }

        /**
         * Bytes 11 and 12 hold the little-endian GID hash written at creation.
         */
        @JvmStatic
        fun retrieveGidHash(keyData: ByteArray): ByteArray {
            return keyData.copyOfRange(
                BROADCAST_KEY_GID_HASH_START_INDEX,
                BROADCAST_KEY_UUID_END_INDEX
            )
        }

        /**
         * The single counter byte at offset 10.
         */
        @JvmStatic
        fun retrieveUUIDCounter(keyData: ByteArray): ByteArray {
            return keyData.copyOfRange(
                BROADCAST_KEY_NAME_END_INDEX,
                BROADCAST_KEY_NAME_END_INDEX + 1
            )
        }

        /**
         * Returns bytes 29 to 33, which are the first four IV bytes rather than a separate field.
         */
        @JvmStatic
        fun retrieveIVCounter(keyData: ByteArray): ByteArray {
            return keyData.copyOfRange(
                BROADCAST_KEY_PBK_SALT_END_INDEX,
                BROADCAST_KEY_IV_COUNTER_END_INDEX
            )
        }

        @JvmStatic
        fun retrievePBKSalt(keyData: ByteArray): ByteArray {
            return keyData.copyOfRange(
                BROADCAST_KEY_UUID_END_INDEX,
                BROADCAST_KEY_PBK_SALT_END_INDEX
            )
        }

        @JvmStatic
        fun retrieveIV(keyData: ByteArray): ByteArray {
            return keyData.copyOfRange(
                BROADCAST_KEY_PBK_SALT_END_INDEX,
                BROADCAST_IV_END_INDEX
            )
        }

        /**
         * Takes everything after the IV, so the length follows the input: 80 bytes for 121-byte
         * content.
         */
        @JvmStatic
        fun retrieveKeyData(keyData: ByteArray): ByteArray {
            return keyData.copyOfRange(
                BROADCAST_IV_END_INDEX,
                keyData.size
            )
        }

        /**
         * Always returns 10 bytes. The name is cut from the end until its UTF-8 form fits, then
         * padded with spaces; dropping two chars when the last one is a low surrogate keeps a
         * surrogate pair whole. For example, "Kitchen" gives 7 bytes plus 3 spaces, "Conference
         * Room" is cut to "Conference", and an empty name gives 10 spaces.
         */
        @JvmStatic
        fun convertKeyNameToByteArray(keyName: String): ByteArray {
            // padding 10 byte key name
            val nameLength = BROADCAST_KEY_NAME_END_INDEX - BROADCAST_KEY_NAME_START_INDEX
            var hexBroadcastKeyName = keyName
            while (hexBroadcastKeyName.toByteArray(Charsets.UTF_8).size > nameLength)
                hexBroadcastKeyName = hexBroadcastKeyName.dropLast(if (hexBroadcastKeyName.last().isLowSurrogate()) 2 else 1)

            val nameBytes = hexBroadcastKeyName.toByteArray(Charsets.UTF_8)
            return nameBytes + ByteArray(nameLength - nameBytes.size) { 0x20.toByte() }
        }

        @JvmStatic
        fun convertByteArrayToKeyName(keyNameData: ByteArray): String {
            // trim removes the space padding, but it also removes any leading or trailing
            // whitespace the original name had.
            return String(keyNameData, Charsets.UTF_8).trim()
        }

        /**
         * Splits content by the same offsets as the retrieve helpers; convertToRawKey joins the
         * parts back in layout order, so it rebuilds the original bytes for content of at least 41
         * bytes.
         */
        @JvmStatic
        fun parseFinalQRData(concatenatedQRData: ByteArray): BroadcastQRData {
            val keyName = retrieveKeyName(concatenatedQRData)
            val keyUUID = retrieveKeyUUID(concatenatedQRData)
            val keyData = retrieveKeyData(concatenatedQRData)
            val salt = retrievePBKSalt(concatenatedQRData)
            val iv = retrieveIV(concatenatedQRData)

            return BroadcastQRData(
                keyName,
                keyUUID,
                salt,
                iv,
                keyData
            )
        }

        @JvmStatic
        fun convertToRawKey(broadcastQR: BroadcastQRData): ByteArray {
            // form the raw data as: KeyName + KeyUUID + Salt + IV + KeyData
            return broadcastQR.keyName
                .plus(broadcastQR.keyUUID)
                .plus(broadcastQR.salt)
                .plus(broadcastQR.IV)
                .plus(broadcastQR.keyData)
        }
    }
}
