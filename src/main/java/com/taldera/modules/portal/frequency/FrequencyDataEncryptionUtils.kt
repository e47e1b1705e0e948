package com.taldera.modules.portal.frequency

import android.util.Base64

import com.taldera.android.sdk.logs.Logger

import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * A utility class that encrypts/decrypts portal frequency data.
 */
internal object FrequencyDataEncryptionUtils {

    private const val KEY = "LnpCPlNnRVdXLEplOVJmNGYyLlJ0QmQ4THVDLUZ7Zms="
    private const val CIPHER_ALGORITHM = "AES/CFB8/NoPadding"
    private val secureRandom = SecureRandom()

    /**
     * Responsible for encrypting the data.
     */
    fun encryptData(dataToEncrypt: ByteArray?): ByteArray? {
        if (dataToEncrypt == null) return null

        try {
            val keyBytes = Base64.decode(KEY, Base64.DEFAULT)
            return encrypt(keyBytes, dataToEncrypt)
        } catch (exception: Exception) {
            Logger.w(exception)
        }

        return null
    }

    /**
     * Responsible for decrypting the data.
     */
    fun decryptData(encryptedData: ByteArray): ByteArray? {
        try {
            val keyBytes = Base64.decode(KEY, Base64.DEFAULT)
            return decrypt(keyBytes, encryptedData)
        } catch (exception: Exception) {
            Logger.w(exception)
        }

        return null
    }

    /**
     * Leverages AES/CFB8 with the given key in a raw format to encrypt the given data.
     * The random initialization vector is prepended to the encrypted bytes.
     */
    private fun encrypt(rawKey: ByteArray, dataToEncrypt: ByteArray): ByteArray? {
        try {
            val cipher = Cipher.getInstance(CIPHER_ALGORITHM)
            val blockSize = cipher.blockSize
            val skeySpec = SecretKeySpec(rawKey, "AES")
            val initializationVector = ByteArray(blockSize)
            secureRandom.nextBytes(initializationVector)
            val ivParameterSpec = IvParameterSpec(initializationVector)
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec)
            val encrypted = cipher.doFinal(dataToEncrypt)

            val encryptedBytes = ByteArray(encrypted.size + blockSize)

            System.arraycopy(initializationVector, 0, encryptedBytes, 0, blockSize)
            System.arraycopy(encrypted,   0, encryptedBytes, blockSize, encrypted.size)
            return encryptedBytes
        } catch (exception: Exception) {
            Logger.w(exception)
        }

        return null
    }

    /**
     * Leverages AES/CFB8 with the given key in a raw format to decrypt the given data.
     * The initialization vector is read from the start of the given data.
     */
    private fun decrypt(rawKey: ByteArray, dataToDecrypt: ByteArray): ByteArray? {
        try {
            val cipher = Cipher.getInstance(CIPHER_ALGORITHM)
            val blockSize = cipher.blockSize
            val skeySpec = SecretKeySpec(rawKey, "AES")
            val initializationVector = ByteArray(blockSize)
            System.arraycopy(dataToDecrypt, 0, initializationVector, 0, blockSize)
            val ivParameterSpec = IvParameterSpec(initializationVector)
            val unencryptedDataBytes = ByteArray(dataToDecrypt.size - blockSize)
            System.arraycopy(dataToDecrypt, initializationVector.size, unencryptedDataBytes, 0, unencryptedDataBytes.size)
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec)
            return cipher.doFinal(unencryptedDataBytes)
        } catch (exception: Exception) {
            Logger.w(exception)
        }

        return null
    }
}
