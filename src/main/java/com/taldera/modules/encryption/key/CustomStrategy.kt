package com.taldera.modules.encryption.key

import android.content.Context
import android.content.SharedPreferences
import com.taldera.modules.encryption.algorithm.decryptByPrivateKey
import com.taldera.modules.encryption.algorithm.encryptByPublicKey
import com.taldera.modules.encryption.algorithm.generateRSAKeyPairIntoKeystore
import com.taldera.modules.encryption.algorithm.getRSAPrivateKey
import com.taldera.modules.encryption.algorithm.getRSAPublicKey
import com.taldera.modules.encryption.utils.RandomGenerator
import java.util.Date
import javax.crypto.SecretKey

/**
 * Specifics for keys saving and loading
 * Use Android Keystore to provide secure key storage,
 * store derived encryption keys in private SharedPreferences
 * and encrypt them using RSA public key before they are written to SharedPreferences
 * and decrypt them using RSA Private key after they are read from SharedPreferences.
 */
class CustomStrategy(private val androidContext: Context) : KeyManageProtocol(androidContext) {
    /**
     * The same preferences file as every strategy. Entries hold RSA-encrypted key bytes as hex
     * strings, and MODE_PRIVATE limits access to this app.
     */
    override var encryptedKeySP: SharedPreferences = androidContext.getSharedPreferences(
            KeyManageProtocol.encryptedKeySPName, Context.MODE_PRIVATE)

    /**
     * The RSA pair under keyEncryptionAlias must exist before any save or load, since both look it
     * up by that alias.
     */
    init {
        //generate RSA key into KeyStore
        generateRSAKeyPairIntoKeystore(keyEncryptionAlias, androidContext)
    }

    /**
     *  Use AES raw byte array directly instead of using Android KeyStore
     *  @return the generated AES encryption key
     */
    override fun generateAESKeyIntoKeystoreIfPossible(alias: String, endDate: Date?): SecretKey {
        // A stored key is reused, so repeated calls for one alias return the same key. A new one
        // is made only when loading yields null.
        val existingKey = getAESKeyFromKeystoreIfPossible(alias)
        if (existingKey == null) {
            // generate AES key randomly
            val keyData = RandomGenerator.generateByteArray(AESKeySize / 8)

            // If the RSA step yields null, nothing is stored but the key is still returned, so a
            // later call for this alias generates a different key.
            saveAESKeyIntoKeystoreIfPossible(alias, keyData)

            // The new key is AESKeySize / 8 = 32 random bytes.
            return keyData.toAESSecretKey()
        }

        return existingKey
    }

    /**
     *  encrypt key data using RSA public key and save it
     */
    override fun saveSecretKeyIntoLocal(alias: String, secretKey: ByteArray) {
        // With no public key or a null ciphertext, nothing is written and the call returns
        // quietly.
        getRSAPublicKey(keyEncryptionAlias)?.encoded?.let {
            encryptByPublicKey(secretKey, it)?.let {
                super.saveSecretKeyIntoLocal(alias, it)
            }
        }
    }

    /**
     *  get the private key and use it to decrypt key data and return the decrypted raw data
     */
    override fun getSecretKeyFromLocal(alias: String): ByteArray? {
        var decryptedKeyBytes: ByteArray? = null
        // Returns null when the alias is absent, the private key is missing or decryption yields
        // null.
        super.getSecretKeyFromLocal(alias)?.let { encryptedKeyBytes ->
            getRSAPrivateKey(keyEncryptionAlias)?.let {
                decryptedKeyBytes = decryptByPrivateKey(encryptedKeyBytes,
                                                        it)
            }
        }
        return decryptedKeyBytes
    }

    override fun saveAESKeyIntoKeystoreIfPossible(alias: String, secretKey: ByteArray) {
        // use secretKey raw byte array directly
        saveSecretKeyIntoLocal(alias, secretKey)
    }

    override fun getAESKeyFromKeystoreIfPossible(alias: String): SecretKey? {
        val keyBytes = getSecretKeyFromLocal(alias)
        var decryptedKey: SecretKey? = null

        keyBytes?.let {
            decryptedKey = it.toAESSecretKey()
        }

        return decryptedKey
    }
}
