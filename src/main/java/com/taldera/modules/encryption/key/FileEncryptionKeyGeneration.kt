package com.taldera.modules.encryption.key

import com.google.crypto.tink.CleartextKeysetHandle
import com.google.crypto.tink.Config
import com.google.crypto.tink.JsonKeysetWriter
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.config.TinkConfig
import com.google.crypto.tink.streamingaead.StreamingAeadConfig
import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException

// Tink key template used for file encryption
private const val FILE_ENCRYPTION_ALGORITHM = "AES256_GCM_HKDF_1MB"

/**
 * Generate Tink keyset for file encryption.
 */
class FileEncryptionKeyGeneration {

    /**
     * Tink must register these key types before generateNew can resolve the template. Each
     * instance registers again.
     */
    init {
        Config.register(TinkConfig.TINK_1_0_0)
        StreamingAeadConfig.register()
    }

    /**
     * Generate a new Tink keyset for file encryption.
     */
    @Throws(GeneralSecurityException::class)
    fun generateNewKeysetHandle(): KeysetHandle {
        // A streaming AEAD template: AES-256-GCM with HKDF-derived segment keys and 1 MB
        // ciphertext segments.
        return KeysetHandle.generateNew(KeyTemplates.get(FILE_ENCRYPTION_ALGORITHM))
    }

    /**
     * Takes a Tink KeysetHandle and converts it to JSON output and writes that to a new file.
     *
     * @param jsonFile - A file to write the Tink JSON representation of the key to.
     * @param keysetHandle - KeysetHandle which includes the AEAD generated key.
     */
    @Throws(IOException::class)
    fun convertKeyToJsonFormat(jsonFile: File, keysetHandle: KeysetHandle): File {
        // The keyset is written without a wrapping key, so the file itself holds the raw key
        // material.
        CleartextKeysetHandle.write(keysetHandle, JsonKeysetWriter.withFile(jsonFile))
        return jsonFile
    }
}
