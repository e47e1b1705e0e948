/*
 * Wraps a file in a deployment pack whose name encodes an id and a type, and encrypts or decrypts
 * it with a streaming AEAD keyset. encrypt generates a fresh keyset and stores it, pin-encrypted
 * as hex, in a <fileID>_key file. It then writes the ciphertext under the same fileID and uses
 * that id as associated data. decrypt reverses this using the key file's id, so the key file and
 * the data file must share an id. activate and getListItem both go through DeploymentFileFactory
 * to get the typed subclass.
 */
package com.taldera.atak.settings.deploy.model

import android.content.Context
import android.util.Log

import com.atakmap.android.maps.MapView
import com.google.crypto.tink.CleartextKeysetHandle
import com.google.crypto.tink.JsonKeysetReader
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.StreamingAead
import com.taldera.atak.utils.EncryptionRespository
import com.taldera.atak.utils.FileUtils
import com.taldera.atak.utils.ListItem
import com.taldera.modules.encryption.algorithm.FileEncryption
import com.taldera.modules.encryption.key.FileEncryptionKeyGeneration
import com.taldera.modules.encryption.utils.ByteHelperFuctions
import com.taldera.modules.encryption.utils.RandomGenerator

import java.io.File
import java.net.URI

open class DeploymentPackFile(uri: URI) : File(uri) {
    val id: String
    val type: String

    init {
        // File names are expected in the form <id>_<type>
        val fileParts = name.split("_")
        // Only the first two underscore-separated parts are used, so ab12_key_old gives id ab12
        // and type key. A name without an underscore gets a random 10-character id and type None,
        // which the factory leaves untyped.
        if (fileParts.size >= 2) {
            id = fileParts[0]
            type = fileParts[1]
            Log.d("DeploymentPackFile", "type: $type")
        } else {
            id = RandomGenerator.generateRandomAlphaNumericData(10)
            type = "None"
        }
    }

    private val fileEncryptionKeyGeneration : FileEncryptionKeyGeneration = FileEncryptionKeyGeneration()

    private val fileUtils : FileUtils = FileUtils()

    open fun activate(){
        val typedFile = DeploymentFileFactory(this).generate()
        // The factory returns this same instance for unknown types, so the identity check stops
        // this base activate from calling itself endlessly.
        if (typedFile !== this) {
            typedFile.activate()
        }
    }

    fun getListItem() : ListItem {
        return ListItem(DeploymentFileFactory(this).generate(), false, false)
    }

    fun decrypt(keyFile: EncryptionKeyFile, pincode: String) : Boolean {
        // The key file holds the pin-encrypted keyset as a hex string
        val keysetData = keyFile.readBytes()
        val keysetString = String(keysetData, Charsets.UTF_8)
        val decryptedKey =
            EncryptionRespository.decryptFileEncryptionKeyData(pincode, ByteHelperFuctions.hexStringToByteArray(keysetString))

        // A null key means the pin did not unlock the keyset; the method then returns false and
        // leaves this file untouched.
        if (decryptedKey != null) {
            // The decrypted bytes are the keyset JSON that encryptFileKey produced, read in
            // cleartext to obtain the streaming primitive.
            val aead = CleartextKeysetHandle.read(JsonKeysetReader.withBytes(decryptedKey)).getPrimitive(StreamingAead::class.java)
            Log.i("FILECONTENT ENCRYPTED", readBytes().toString())
            val f = File(MapView.getMapView().context.filesDir.absolutePath + "test")
            // The key file's id must equal the associated data used at encryption, which encrypt
            // ensures by naming both files with one fileID.
            FileEncryption().decryptFile(aead, this, f, keyFile.id.toByteArray())
            val output = f.readBytes()
            val s = String(output, Charsets.UTF_8)
            Log.i("FILECONTENT DECRYPTED", readBytes().toString())
            // The plaintext is written to a scratch file first and then copied over this file, so
            // a successful decrypt leaves plaintext at the same path.
            f.copyTo(this, overwrite = true)
            return true
        }
        Log.e("Error", "badPincode?")
        return false
    }

    fun encrypt(pinCode : String, deploymentPackName: String, fileContext: Context){
        // Each call creates a new keyset, so every encrypted file gets its own key file.
        val keysetHandle = fileEncryptionKeyGeneration.generateNewKeysetHandle()
        val aead  = keysetHandle.getPrimitive(StreamingAead::class.java)

        // This 12-character id becomes the id part of both the key file and the encrypted file,
        // which is what lets decrypt pair them.
        val fileID = RandomGenerator.generateRandomAlphaNumericData(12)

        val keyContent : String = encryptFileKey(keysetHandle, deploymentPackName, pinCode, fileContext)
        val newFileName = "${fileID}_key"

        fileUtils.writeDataToDeploymentFile(keyContent, newFileName, deploymentPackName, fileContext)

        val deploymentDir = File(fileContext.filesDir ,deploymentPackName)
        // For example, a source named tempfrequency-sets with fileID ab12 becomes
        // ab12_frequency-sets, and the factory can parse that name back.
        val encryptedFileName = "${fileID}_${this.name.replace("temp", "")}"
        val encryptedFile = File(deploymentDir,encryptedFileName)
        encryptedFile.createNewFile()
        val associatedData = fileID

        // The plaintext source is deleted only when encryptFile reports success; otherwise it
        // stays next to the ciphertext file.
        if (FileEncryption().encryptFile(aead,this,encryptedFile, associatedData.toByteArray())){
            this.delete()
        }


    }
    /**
     * Writes the keyset as JSON to a temporary, randomly named file in the pack directory and
     * encrypts that text with the pack name and pin. It then deletes the JSON file and returns the
     * ciphertext as hex, the form decrypt reads back.
     */
    private fun encryptFileKey(keysetHandle: KeysetHandle, deploymentPackName: String, pinCode: String, fileContext: Context) : String {

        val keyJsonFile = File(File(fileContext.filesDir,deploymentPackName),"${RandomGenerator.generateRandomAlphaNumericData(10)}.json")
        keyJsonFile.createNewFile()
        val keysetHandleJsonFormat = fileEncryptionKeyGeneration.convertKeyToJsonFormat(keyJsonFile,keysetHandle)
        val encryptedFileKey = EncryptionRespository.encryptFileEncryptionKeyData(deploymentPackName, pinCode,keysetHandleJsonFormat.readText())
        keyJsonFile.delete()
        val s = ByteHelperFuctions.bytesToHexString(encryptedFileKey)
        return s
    }

}
