package com.taldera.modules.encryption.algorithm

import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import javax.crypto.KeyAgreement

object ECDHEncryption {
    // Each thread has its own agreement, so one thread's agreement cannot hand another its secret.
    private val keyAgreements = ThreadLocal.withInitial { KeyAgreement.getInstance("ECDH") }
    private val keyAgreement: KeyAgreement get() = keyAgreements.get()
    private val defaultKeySize = 384

    /**
     * Generate ECDH Key phase
     */
    @Throws(NoSuchAlgorithmException::class)
    fun generateECDHKeyPair(): KeyPair {
        val keyPairGenerator = KeyPairGenerator.getInstance("EC")
        keyPairGenerator.initialize(defaultKeySize)
        val keyPair = keyPairGenerator.generateKeyPair()
        return keyPair
    }

    /**
     * ECDH key agreement phase
     */
    @Throws(InvalidKeyException::class)
    fun performKeyAgreement(myPrivateKey: Key, otherPublicKey: Key) {
        keyAgreement.init(myPrivateKey)
        keyAgreement.doPhase(otherPublicKey, true)
    }
    /**
     * Get shared secret
     */
    fun getSharedSecret(otherPublicKey: Key): ByteArray {
        return keyAgreement.generateSecret()
    }
}
