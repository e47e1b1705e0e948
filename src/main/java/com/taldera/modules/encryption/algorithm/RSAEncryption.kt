/*
 * Creates or reuses an RSA key pair held in the Android keystore under an alias, reads its public
 * and private keys back, and encrypts or decrypts with RSA/ECB/PKCS1Padding. Encryption takes the
 * public key as X.509-encoded bytes, while decryption takes a PrivateKey object such as one
 * returned by getRSAPrivateKey.
 */
package com.taldera.modules.encryption.algorithm

import android.content.Context
import android.security.KeyPairGeneratorSpec
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Calendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

val ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding"
private val androidKeyStoreProvider = "AndroidKeyStore"

fun generateRSAKeyPairIntoKeystore(alias:String, androidContext: Context):KeyPair?{
    val keyStore = KeyStore.getInstance(androidKeyStoreProvider)
    // Loading with null initializes the AndroidKeyStore, and this must happen before any lookup on
    // it.
    keyStore.load(null)
    // An existing alias is reused only when both of its keys can be read; otherwise a new pair is
    // generated under that alias.
    if (keyStore.containsAlias(alias) && getRSAPrivateKey(alias) != null && getRSAPublicKey(alias) != null){
        return KeyPair(getRSAPublicKey(alias), getRSAPrivateKey(alias))
    }
    val startDate: Calendar = Calendar.getInstance()
    val endDate: Calendar = Calendar.getInstance()
    // The self-signed certificate is valid from now until ten years later, with an empty subject
    // and serial number 1.
    endDate.add(Calendar.YEAR, 10)

    val spec = KeyPairGeneratorSpec.Builder(androidContext)
        .setAlias(alias)
        .setSubject(X500Principal(""))
        .setSerialNumber(BigInteger.ONE)
        .setStartDate(startDate.time)
        .setEndDate(endDate.time)
        .build()
    val keyPairGenerator = KeyPairGenerator.getInstance("RSA", androidKeyStoreProvider)
    keyPairGenerator.initialize(spec)
    val keyPair = keyPairGenerator.generateKeyPair()
    return keyPair
}

fun getRSAPublicKey(alias: String): PublicKey? {
    val keyStore = KeyStore.getInstance(androidKeyStoreProvider)
    keyStore.load(null)
    // Returns null when the alias is absent or its entry holds no private key. The public key is
    // taken from the entry's certificate.
    var entry = keyStore.getEntry(alias, null) ?: return null
    val privateKeyEntry = entry as? KeyStore.PrivateKeyEntry ?: return null
    return privateKeyEntry.certificate.publicKey
}
fun getRSAPrivateKey(alias: String): PrivateKey? {
    val keyStore = KeyStore.getInstance(androidKeyStoreProvider)
    keyStore.load(null)
    var entry = keyStore.getEntry(alias, null) ?: return null
    val privateKeyEntry = entry as? KeyStore.PrivateKeyEntry ?: return null
    return privateKeyEntry.privateKey
}

/**
 * Encrypt by public key
 * @throws IllegalBlockSizeException
 * @throws BadPaddingException
 * @throws InvalidKeySpecException
 */
fun encryptByPublicKey(data: ByteArray, publicKey: ByteArray): ByteArray {
    val x509EncodedKeySpec = X509EncodedKeySpec(publicKey)
    val keyFactory = KeyFactory.getInstance("RSA")
    val pubKey = keyFactory.generatePublic(x509EncodedKeySpec)
    // PKCS#1 v1.5 padding uses 11 bytes, so data may be at most the modulus length in bytes minus
    // 11. For a 2048-bit key that is 256 - 11 = 245 bytes; longer input makes doFinal throw.
    val cipher = Cipher.getInstance(ECB_PKCS1_PADDING)
    cipher.init(Cipher.ENCRYPT_MODE, pubKey)
    return cipher.doFinal(data)
}

fun decryptByPrivateKey(encryptedData: ByteArray, privateKey: PrivateKey): ByteArray {
    val cipher = Cipher.getInstance(ECB_PKCS1_PADDING)
    // doFinal throws if encryptedData was not produced with the matching public key or its padding
    // is invalid.
    cipher.init(Cipher.DECRYPT_MODE, privateKey)
    return cipher.doFinal(encryptedData)
}
