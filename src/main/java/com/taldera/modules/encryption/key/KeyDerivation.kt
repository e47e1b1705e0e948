package com.taldera.modules.encryption.key

import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

// Default salt used for key derivation
private val defaultSalt = "0309C8484C2A040B7199801DCE98578C".toByteArray()

/**
 * Derive key data using HMACSHA256 standard
 */
fun deriveHMACSHA256(sharedSecret: ByteArray, message: ByteArray = defaultSalt): ByteArray? {
    // The output is always 32 bytes. An empty sharedSecret makes SecretKeySpec throw, which ends
    // in null.
    try {
        // Get instance HmacSHA256 MAC class
        val mac = Mac.getInstance("HmacSHA256")

        // Create the key
        val secretKey = SecretKeySpec(sharedSecret,
                                      "HmacSHA256")

        // Init MAC with the given key
        mac.init(secretKey)

        // Compute HMAC
        return mac.doFinal(message)
    } catch (e: Exception) {
        println(e)
    }

    // Reached only after an exception was caught and printed.
    return null
}

/**
 * Derive key data using PBKDF2SHA1 standard
 */
fun deriveKeyUsingPBKDF2SHA1(keyData: String, salt: ByteArray = defaultSalt): ByteArray? {
    try {
        // Create instance of SecretKeyFactory
        val skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")

        // Create PBE key specification
        val cs = keyData.toCharArray()
        // 10000 HMAC-SHA1 iterations and a 256-bit length give 32 bytes. The same keyData and salt
        // always give the same bytes.
        val spec = PBEKeySpec(cs,
                              salt,
                              10000, // iteration count
                              256)// desired key length

        // Generate secret key
        val ss = skf.generateSecret(spec)

        // Return the encoded key
        return ss.encoded
    } catch (e: Exception) {
        println(e)
    }

    // Null on any failure, such as an unsupported algorithm.
    return null
}
