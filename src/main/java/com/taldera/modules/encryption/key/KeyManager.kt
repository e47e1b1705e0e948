/*
 * Picks one key-storage strategy when constructed, chosen by the device's SDK level, and forwards
 * each overridden call to it, so callers use one object on any Android version. The manager and
 * its delegate share one SharedPreferences object for stored keys.
 */
package com.taldera.modules.encryption.key

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import java.io.IOException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.util.Date
import javax.crypto.SecretKey

/**
 * The key manager class/api which can be used with delegating different strategies
 * depending on the Android level to decide on how to perform necessary crypto activities
 * like generation, encryption and decryption of keys.
 */
class KeyManager(private val context: Context) : KeyManageProtocol(context) {
    /**
     * Set once in init and not reassigned here, so the strategy stays fixed for this object's
     * lifetime.
     */
    var keyManageDelegate: KeyManageProtocol
    /**
     * Reuses the delegate's preferences object so that reads through either one see the same
     * stored keys.
     */
    override var encryptedKeySP: SharedPreferences

    init {
        // SDK 23 is Android 6.0, the level the base class names for Keystore use. For example, SDK
        // 22 gets CustomStrategy, which wraps each stored key with the RSA key pair it creates on
        // construction.
        val keyStrategy = if (Build.VERSION.SDK_INT >= 23) {
            KeystoreStrategy(context)
        } else {
            CustomStrategy(context)
        }

        keyManageDelegate = keyStrategy
        encryptedKeySP = keyStrategy.encryptedKeySP
    }

    override fun generateAESKeyIntoKeystoreIfPossible(alias: String,
                                                      endDate: Date?): SecretKey {
        // Callers may omit endDate; the override inherits the base default of null.
        return keyManageDelegate.generateAESKeyIntoKeystoreIfPossible(alias, endDate)
    }

    override fun saveSecretKeyIntoLocal(alias: String, secretKey: ByteArray) {
        keyManageDelegate.saveSecretKeyIntoLocal(alias, secretKey)
    }

    override fun getSecretKeyFromLocal(alias: String): ByteArray? {
        return keyManageDelegate.getSecretKeyFromLocal(alias)
    }

    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    override fun saveAESKeyIntoKeystoreIfPossible(alias: String, secretKey: ByteArray) {
        keyManageDelegate.saveAESKeyIntoKeystoreIfPossible(alias, secretKey)
    }

    override fun getAESKeyFromKeystoreIfPossible(alias: String): SecretKey? {
        return keyManageDelegate.getAESKeyFromKeystoreIfPossible(alias)
    }

    override fun removeKey(keyAlias: String) {
        keyManageDelegate.removeKey(keyAlias)
    }

    /**
     * tagLength inherits the base default, so omitting it gives a 128-bit GCM tag.
     */
    override fun encrypt(plainText: String,
                         secretKey: SecretKey,
                         iv: ByteArray,
                         tagLength: Int): ByteArray {
        return keyManageDelegate.encrypt(plainText, secretKey, iv, tagLength)
    }

    override fun decrypt(encryptedRawData: ByteArray,
                         secretKey: SecretKey,
                         iv: ByteArray,
                         tagLength: Int): String {
        return keyManageDelegate.decrypt(encryptedRawData, secretKey, iv, tagLength)
    }

    override fun clearClientKeys() {
        // Clears the delegate's preferences, which are this object's preferences too.
        keyManageDelegate.clearClientKeys()
    }

    override fun clearAllKeys() {
        keyManageDelegate.clearAllKeys()
    }
}
