/*
 * Keeps secret keys in local storage encrypted under an AES key held in the Android keystore.
 * Construction sets the preferences, rejects API levels below 23 and makes sure the key-encryption
 * key exists under keyEncryptionAlias. Saving hex-encodes a key and encrypts it with that keystore
 * key and secretIV before passing it to the parent class, and reading reverses those steps.
 */
package com.taldera.modules.encryption.key

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection
import com.taldera.modules.encryption.utils.ByteHelperFuctions
import java.security.KeyStore
import java.util.Date
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class KeystoreStrategy(private val androidContext: Context) : KeyManageProtocol(androidContext) {
    override var encryptedKeySP: SharedPreferences
    /**
     * Passed to both encrypt and decrypt, so a stored key only reads back with the same bytes it
     * was saved with.
     */
    private val secretIV = byteArrayOf(
        0x2, 0x3, 0x4, 0x1, 0x6, 0x17, 0xc, 0xb, 0x22, 0x15, 0x13, 0xd
    )

    init {
        encryptedKeySP = this.androidContext.getSharedPreferences("taldeRaKeyEncryption", android.content.Context.MODE_PRIVATE)
        // Checked before any keystore work, since KeyGenParameterSpec and KeyProtection need API
        // 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw IllegalAccessException("Some keystore api require minimum 23 api support")
        }
        generateAESKeyIntoKeystoreIfPossible(keyEncryptionAlias)
    }

    override fun generateAESKeyIntoKeystoreIfPossible(alias: String, endDate: Date?): SecretKey {
        val keyStore = KeyStore.getInstance(androidKeyStoreProvider)
        keyStore.load(null)
        // An existing alias is reused only if it holds a secret key; otherwise a new key is made
        // under the same alias.
        if (keyStore.containsAlias(alias)) {
            if (getAESKeyFromKeystoreIfPossible(alias) != null) {
                return getAESKeyFromKeystoreIfPossible(alias)!!
            }
        }
        // On API 23 the key is made in software and then imported under the alias from its encoded
        // bytes; endDate is ignored on this path.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            //Android 6.0
            val keyGen: KeyGenerator = KeyGenerator.getInstance("AES")
            keyGen.init(256)
            val key = keyGen.generateKey()
            saveAESKeyIntoKeystoreIfPossible(alias, key.toRawKey())
            return key
        } else {
            val keyGen: KeyGenerator = KeyGenerator.getInstance("AES")

            // Randomized encryption is off so that a caller-chosen IV such as secretIV is
            // accepted.
            val keyGenSpec = KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setKeySize(256)
                    .setRandomizedEncryptionRequired(false)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            if(endDate != null) {
                keyGenSpec.setKeyValidityEnd(endDate)
            }
            val spec = keyGenSpec.build()

            keyGen.init(spec)
            val key = keyGen.generateKey()
            return key
        }
    }

    override fun saveAESKeyIntoKeystoreIfPossible(alias: String, secretKey: ByteArray) {

        val keyStore = KeyStore.getInstance(androidKeyStoreProvider)
        keyStore.load(null)
        // setEntry replaces any entry under the alias and limits the imported key to GCM, no
        // padding and caller-supplied IVs, as the generated keys are.
        keyStore.setEntry(alias, KeyStore.SecretKeyEntry(secretKey.toAESSecretKey()),
                KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(false)
                        .build())

    }

    override fun getAESKeyFromKeystoreIfPossible(alias: String) : SecretKey? {
        val keyStore = KeyStore.getInstance(androidKeyStoreProvider)
        keyStore.load(null)
        val _secretKeyEntry = keyStore.getEntry(alias, null)
        // Null when the alias is absent or holds something other than a secret key.
        val secretKeyEntry = (_secretKeyEntry as? KeyStore.SecretKeyEntry) ?: return null
        return secretKeyEntry.secretKey
    }

    override fun saveSecretKeyIntoLocal(alias: String, secretKey: ByteArray) {
        val keyEncryptionAlias = keyEncryptionAlias
        // Without the key-encryption key nothing is saved and no error is raised.
        getAESKeyFromKeystoreIfPossible(keyEncryptionAlias)?.let {
            val encryptedSecretKey = encrypt(ByteHelperFuctions.bytesToHexString(secretKey), it, secretIV)
            super.saveSecretKeyIntoLocal(alias, encryptedSecretKey)
        }
    }

    override fun getSecretKeyFromLocal(alias: String): ByteArray? {
        // Null when nothing is stored for the alias or the key-encryption key is missing.
        return super.getSecretKeyFromLocal(alias)?.let {
            val alias = keyEncryptionAlias
            return getAESKeyFromKeystoreIfPossible(alias)?.run {
                ByteHelperFuctions.hexStringToByteArray(decrypt(it, this, secretIV))
            }
        }
    }
}
