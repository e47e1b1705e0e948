package com.taldera.modules.encryption.algorithm

import android.util.Log

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec

private const val AES_ENCRYPTION_TAG = "AESEncryption"
private const val AES_WITH_TAG_DEFAULT = true

/**
 * Shared by every call; crypt re-initialises it with the given key, IV and mode each time, so no
 * state carries over between calls.
 */
private val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")

/**
 * GCM output is the ciphertext followed by this 16-octet tag.
 */
const val GCM_TAG_LENGTH = 16   // octets
const val IV_Length = 12        // 96 bit

/**
 * Encrypt given data with a specific key
 * @param plaintext The data, will be encrypted
 * @param key The AES key used to encrypt the data
 * @param initVector The Initial Vector used to encrypt the data
 * @param withTag if should return with TAG
 * @return The encrypted data
 */
fun encrypt(plaintext: ByteArray, key: SecretKey, initVector: ByteArray, withTag: Boolean = AES_WITH_TAG_DEFAULT): ByteArray? {
    val encryptedData = crypt(plaintext, key, initVector, Cipher.ENCRYPT_MODE)
    if (withTag) {
        return encryptedData;
    }
    if (encryptedData != null) {
        // Dropping the trailing 16-byte tag leaves ciphertext the same length as the plaintext.
        val cipherTextLength = encryptedData.size - GCM_TAG_LENGTH
        if (cipherTextLength >= 0) {
            return encryptedData.copyOf(cipherTextLength)
        } else {
            Log.d(AES_ENCRYPTION_TAG, "Invalid length for TAG")
            return null
        }
    }
    return null
}


/**
 * Decrypt the given data with a specific key
 * @param plaintext The data, will be decrypted
 * @param key The AES key used to decrypt the data
 * @param initVector The Initial Vector used to decrypt the data
 * @param withTag if the data having TAG
 * @return The decrypted data in String format
 */
fun decryptToString(plaintext: ByteArray, key: SecretKey, initVector: ByteArray, withTag: Boolean = AES_WITH_TAG_DEFAULT): String? {
    if (withTag) {
        val decryptedData: ByteArray? = crypt(plaintext, key, initVector, Cipher.DECRYPT_MODE)
        return if (decryptedData !=null) String(decryptedData ,Charsets.UTF_8) else null;
    } else {
        val decryptedData: ByteArray? = decryptWithoutTag(plaintext, key, initVector)
        return if (decryptedData !=null) String(decryptedData ,Charsets.UTF_8) else null;
    }
}

/**
 * Decrypt the given data with a specific key
 * @param plaintext The data, will be decrypted
 * @param key The AES key used to decrypt the data
 * @param initVector The Initial Vector used to decrypt the data
 * @param withTag if the data having TAG
 * @return The decrypted data in octets
 */
fun decryptToRaw(plaintext: ByteArray, key: SecretKey, initVector: ByteArray, withTag: Boolean = AES_WITH_TAG_DEFAULT): ByteArray? {
    if (withTag) {
        return crypt(plaintext, key, initVector, Cipher.DECRYPT_MODE)
    } else {
        return decryptWithoutTag(plaintext, key, initVector)
    }
}

private fun crypt(plaintext: ByteArray, key: SecretKey, initVector: ByteArray, encryptionMode: Int): ByteArray? {
    try {
        // GCMParameterSpec takes the tag length in bits: 16 * 8 = 128. Any failure, including a
        // tag mismatch on decrypt, is caught below and returns null.
        val spec = GCMParameterSpec(GCM_TAG_LENGTH * 8, initVector)
        cipher.init(encryptionMode, key, spec)
        return cipher.doFinal(plaintext)
    } catch (e: Exception) {
        e.localizedMessage?.let {
            Log.d(AES_ENCRYPTION_TAG, it)
        }
    }
    return null
}

private fun decryptWithoutTag(encryptedData: ByteArray, key: SecretKey, initVector: ByteArray): ByteArray? {
    // The GCM counter starts at IV || 0,0,0,2 only for a 12-byte IV, so other IV lengths cannot be
    // handled here.
    if (initVector.size != 12) {
        Log.e(AES_ENCRYPTION_TAG, "Decryption without TAG only works for 12 Bytes length IV!")
        return null
    }
    try {
        // GCM encrypts the payload as AES-CTR, so CTR mode recovers the plaintext without the tag.
        // Nothing is verified, so a wrong key returns wrong bytes rather than null.
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        // GCM payload counter starts at 2 for a 12 byte IV
        val mergedIVWithCounter = initVector + byteArrayOf(0,0,0,2)
        val spec = IvParameterSpec(mergedIVWithCounter)
        cipher.init(Cipher.DECRYPT_MODE, key, spec)
        return cipher.doFinal(encryptedData)
    } catch (e: Exception) {
        e.localizedMessage?.let {
            Log.d(AES_ENCRYPTION_TAG, it)
        }
    }
    return null
}
