/*
 * Streams a file through a Tink StreamingAead to write an encrypted or decrypted copy, moving the
 * data in 1024-byte chunks. Both methods report the outcome as a Boolean. Security and I/O
 * exceptions are logged and become false, while any other exception still propagates to the
 * caller.
 */
package com.taldera.modules.encryption.algorithm

import android.util.Log
import com.google.crypto.tink.StreamingAead
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.GeneralSecurityException

private const val BUFFER_SIZE = 1024

class FileEncryption {
    fun encryptFile(streamingAead: StreamingAead, inputFile: File, outputFile: File, associatedData: ByteArray): Boolean{
        try {
            val outputStream = FileOutputStream(outputFile)
            // If creating the encrypting stream fails, the raw output stream is closed here,
            // because the use block below only owns the encrypting stream.
            val ciphertextStream = try { streamingAead.newEncryptingStream(outputStream, associatedData) } catch (e: Exception) { outputStream.close(); throw e }
            // The use block closes the encrypting stream even when reading the input file throws,
            // and true is returned only after that close has completed.
            ciphertextStream.use {
                FileInputStream(inputFile).use{
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        val count = it.read(buffer)
                        if (count == -1) {
                            break
                        }
                        ciphertextStream.write(buffer, 0, count)
                    }
                }
            }
            return true
        }catch (e: GeneralSecurityException){
            Log.d("encryptFile", e.localizedMessage)
            return false
        }catch (e: IOException){
            Log.d("encryptFile", e.localizedMessage)
            return false
        }
    }

    fun decryptFile(streamingAead: StreamingAead, inputFile: File, outputFile: File, associatedData: ByteArray): Boolean{
        // decrypted becomes true only after the whole plaintext has been copied. An exception
        // partway through leaves it false, even though outputFile may already hold some written
        // bytes.
        var decrypted = false
        try {
            FileInputStream(inputFile).use { fileInputStream ->
                val plaintextStream = streamingAead.newDecryptingStream(fileInputStream, associatedData)
                plaintextStream.use {
                    FileOutputStream(outputFile).use { fileOutputStream ->
                        val buffer = ByteArray(BUFFER_SIZE)
                        while (true) {
                            // If the ciphertext or associated data does not verify, the read
                            // throws. That exception ends the copy before decrypted is set.
                            val count = plaintextStream.read(buffer)
                            if (count == -1) {
                                break
                            }
                                fileOutputStream.write(buffer, 0, count)
                        }
                        decrypted = true
                    }
                }
            }
            return decrypted
        }catch (e: GeneralSecurityException){
            Log.d("encryptFile", e.localizedMessage)
        }catch (e: IOException){
            Log.d("encryptFile", e.localizedMessage)
        }
        return decrypted
    }
}
