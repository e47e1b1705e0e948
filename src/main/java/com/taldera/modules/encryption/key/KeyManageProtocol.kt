package com.taldera.modules.encryption.key

import android.content.Context
import android.content.SharedPreferences
import com.taldera.modules.encryption.utils.ByteHelperFuctions
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Abstract class to implement KeyManageMethods that can be inherited by different strategies
 * depending on the Android level the KeyMaterial will be stored.
 * Use Android Keystore which is available on Android 6.0 and above and save encrypted key material in SharedPrefs
 * or use KeyGenerator to get basic keys and save encrypted key material in SharedPrefs
 */
abstract class KeyManageProtocol(private val androidContext: Context) {
    /**
     * Android Keystore constants
     */
    internal val keyEncryptionAlias = "KeyEncryption"
    /**
     * Reads and deletes by removeKey and clearKeystore go through this provider.
     */
    internal val androidKeyStoreProvider = "AndroidKeyStore"

    companion object {
        /**
         * 256 bits, so 32-byte keys.
         */
        const val AESKeySize = 256
        /**
         * With GCM and no padding, ciphertext length is the plaintext length plus tagLength / 8.
         */
        const val cipherMode = "AES/GCM/NoPadding"
        /**
         * 128 bits appends a 16-byte tag, so 10 plaintext bytes become 26.
         */
        const val defaultTagLength = 128
        /**
         * Every strategy stores under this name. Renaming it leaves previously saved keys
         * unreachable.
         */
        const val encryptedKeySPName = "taldeRaKeyEncryption"
    }

    /**
     * Subclasses must set this before any save, get, remove or clear call.
     */
    abstract var encryptedKeySP: SharedPreferences

    /**
     * if there is no existing key then generate a new key into Keystore if possible or SharedPrefs as encrypted
     * @param alias alias for generated key
     * @param endDate key's expiration date
     * @return generated AES encryption key
     */
    abstract fun generateAESKeyIntoKeystoreIfPossible(alias: String,
                                                      endDate: Date? = null): SecretKey

    /**
     * save encrypted secret key sequence into local storage
     * @param alias the alias to identify the save encrypted key
     * @param secretKey secret key to save
     */
    open fun saveSecretKeyIntoLocal(alias: String, secretKey: ByteArray) {
        // commit() writes synchronously, so the key is stored before return. An existing alias is
        // overwritten.
        encryptedKeySP.edit().run {
            putString(alias, ByteHelperFuctions.bytesToHexString(secretKey))
            commit()
        }
    }

    /**
     * get secret key sequence from local encrypted file
     * @param alias the alias to identify the target saved key
     * @return raw sequence of the target key in ByteArray format, null if no such key saved before
     */
    open fun getSecretKeyFromLocal(alias: String): ByteArray? {
        // The contains check lets an absent alias return null instead of decoding a default.
        return if (encryptedKeySP.contains(alias)) {
            encryptedKeySP.getString(alias, "")?.let { ByteHelperFuctions.hexStringToByteArray(it) }
        } else {
            null
        }
    }

    /**
     * Save AES key into Keystore if it is available, otherwise only the encrypted key is saved.
     * @param alias the alias that identify the saved key
     * @param secretKey secret key to store
     */
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    abstract fun saveAESKeyIntoKeystoreIfPossible(alias: String, secretKey: ByteArray)

    /**
     * Get AES key from Keystore if it is available, otherwise the key is decrypted and read from the local storage.
     * @param  alias the alias that identify the target key
     * @return saved params if any exists with the specified alias, otherwise return null
     */
    abstract fun getAESKeyFromKeystoreIfPossible(alias: String): SecretKey?

    /**
     * Encrypts the data with AES encryption key using AES/GCM NoPadding cipher mode.
     * @param plainText data to be encrypted
     * @param secretKey key to use for encryption
     * @param iv initial vector to use for encryption
     * @param tagLength the length in bits of the desired authentication tag
     * @return Returns encrypted data, and the authentication tag concatenated, in the Ciphertext format of ByteArray type.
     */
    open fun encrypt(plainText: String,
                     secretKey: SecretKey,
                     iv: ByteArray,
                     tagLength: Int = KeyManageProtocol.defaultTagLength): ByteArray {
        val cipher = Cipher.getInstance(KeyManageProtocol.cipherMode)
        // GCM needs an iv that is never reused with the same key. The caller is responsible for
        // supplying a distinct one.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, GCMParameterSpec(tagLength, iv))
        // Kotlin's toByteArray encodes UTF-8, matching String(bytes) in decrypt.
        return cipher.doFinal(plainText.toByteArray())
    }

    /**
     * Decrypts the data with AES encryption key using AES/GCM NoPadding cipher mode.
     * @param encryptedRawData data to be decrypted
     * @param secretKey secretKey used for encryption
     * @param iv initial vector used during encryption
     * @param tagLength the length in bits of the authentication tag that was used during the encryption process
     * @return Returns decrypted data in String type.
     */
    open  fun decrypt(encryptedRawData: ByteArray,
                      secretKey: SecretKey,
                      iv: ByteArray,
                      tagLength: Int = KeyManageProtocol.defaultTagLength): String {
        val cipher = Cipher.getInstance(KeyManageProtocol.cipherMode)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(tagLength, iv))

        // Throws AEADBadTagException if the data, key, iv or tagLength differ from those used to
        // encrypt.
        val decryptData = cipher.doFinal(encryptedRawData)
        return String(decryptData)
    }

    /**
     * Remove key with specified keyAlias
     * @param keyAlias key's alias which is about to remove
     */
    open fun removeKey(keyAlias: String) {
        val ks = KeyStore.getInstance(androidKeyStoreProvider)
        ks.load(null)
        ks.deleteEntry(keyAlias)

        // apply() writes asynchronously, unlike the commit() used when saving.
        encryptedKeySP.edit().remove(keyAlias).apply()
    }

    /**
     * Clear keys saved in SharedPrefs and all Keystore keys except the internal key encryption key
     */
    open fun clearClientKeys() {
        // Keeps the RSA pair, but clearing the preferences already discards every key wrapped with
        // it.
        clearSharedPreference()
        clearKeystore(true)
    }

    /**
     * Clear all keys in SharedPrefs, and all keys in KeyStore
     */
    open fun clearAllKeys() {
        clearSharedPreference()
        // The RSA pair is deleted as well, so CustomStrategy must generate a new one before saving
        // again.
        clearKeystore(false)
    }

    /**
     * Clear shared preferences that saving keys, don't affect keys stored in the Keystore
     */
    private fun clearSharedPreference() {
        encryptedKeySP.edit().clear().apply()
    }

    /**
     * Clear keys in Android Keystore
     * @param keepInternalKey keep internal keys for accessing local storage
     */
    private fun clearKeystore(keepInternalKey: Boolean) {
        val ks = KeyStore.getInstance(androidKeyStoreProvider)
        ks.load(null)

        val aliases = ks.aliases()

        while (aliases.hasMoreElements()) {
            val keyAlias = aliases.nextElement()
            // Only the internal key encryption entry is ever spared. Every other alias is deleted.
            if (keyAlias == keyEncryptionAlias) {
                if (!keepInternalKey) {
                    ks.deleteEntry(keyAlias)
                }
            } else {
                ks.deleteEntry(keyAlias)
            }
        }
    }
}
