package com.taldera.modules.portal.firmware

import android.os.Handler
import android.os.HandlerThread
import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.logs.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Singleton class to handle interactions with firmware storage
 */
internal object GTFirmwareFileStorage {

    /**
     * When a save leaves at least this many entries in the directory, the single oldest entry is
     * deleted.
     */
    private const val MAX_FIRMWARE_FILE_COUNT = 3
    private const val BUFFER_SIZE = 1024
    private const val FIRMWARE_FILE_DIRECTORY = "/firmware/"
    private val backgroundHandler: Handler
    private val firmwareFilesDirectory: File
    private const val FIRMWARE_EXTENSION = ".bin"

    @Volatile
    private var instance: GTFirmwareFileStorage? = null

    /**
     * All posted work runs on this one thread, so saves, deletes and reads run in the order they
     * were posted.
     */
    init {
        val handlerThread = HandlerThread("GTFirmwareFileStorage Thread")
        handlerThread.priority = Thread.MAX_PRIORITY
        handlerThread.start()

        backgroundHandler = Handler(handlerThread.looper)

        // This runs on the first access to the object, so the SDK context must already be
        // available then.
        val context = TaldeRa.context
        firmwareFilesDirectory = File(context.filesDir.absolutePath + FIRMWARE_FILE_DIRECTORY)
    }

    /** Start GTFirmwareFileStorage Static Methods */
    /**
     * Used to store a firmware file in the app's files directory
     *
     * @param firmwareVersionName The firmware version name that we are going to store
     * @param firmwareBytes       The byte array of the entire firmware file
     */
    fun saveFirmwareFile(firmwareVersionName: String, firmwareBytes: ByteArray) {
        backgroundHandler.post {
            try {
                // mkdirs is only attempted, and its failure only checked, when the directory is
                // missing.
                if (!GTFirmwareFileStorage.firmwareFilesDirectory.exists() &&
                    !GTFirmwareFileStorage.firmwareFilesDirectory.mkdirs()) {
                    Logger.e(
                        "Error creating firmware file cache directory. Will not save "
                                + "firmware file %s",
                        firmwareVersionName)
                    return@post
                }

                // Saving a version that already exists replaces that file's contents.
                val firmwareFileToSave = GTFirmwareFileStorage.getReferenceForFirmwareFile(firmwareVersionName)

                // Save the file
                val fileOuputStream = FileOutputStream(firmwareFileToSave)
                fileOuputStream.use { it.write(firmwareBytes) }

                Logger.d("Saved firmware file: %s", firmwareVersionName)

                // First, ensure that we only have the 3 most recent firmware files
                GTFirmwareFileStorage.deleteOldestFirmwareFileIfNecessarySynchronous()
            } catch (ex: IOException) {
                Logger.w(ex)
            }
        }
    }

    /**
     * @param firmwareVersionName Gets the reference to a firmware file based on the firmware
     * version name
     * @return A File object reference to a particular firmware file
     */
    private fun getReferenceForFirmwareFile(firmwareVersionName: String?): File {
        // The path is <files>/firmware/<name>.bin, so "1.2.3" becomes firmware/1.2.3.bin.
        return File(GTFirmwareFileStorage.firmwareFilesDirectory.absolutePath +
            "/" + firmwareVersionName + FIRMWARE_EXTENSION)
    }

    /**
     * Deletes the oldest firmware file, but only if we have enough firmware files
     */
    private fun deleteOldestFirmwareFileIfNecessarySynchronous() {
        // First - determine if we have at least the basic amount of cached firmware files
        if (GTFirmwareFileStorage.firmwareFilesDirectory.list().size >= MAX_FIRMWARE_FILE_COUNT) {
            // At most one file is removed per save.
            val oldestCachedFirmwareFile = GTFirmwareFileStorage.findOldestCachedFirmwareFile()
            if (oldestCachedFirmwareFile != null) {
                if (oldestCachedFirmwareFile.delete()) {
                    Logger.d("Deleted oldest cached firmware file %s",
                             oldestCachedFirmwareFile.toString())
                } else {
                    Logger.e("Error deleting oldest cached firmware file %s",
                             oldestCachedFirmwareFile.toString())
                }
            }
        }
    }

    /**
     * Checks to see if a firmware file exists or not
     *
     * @param firmwareVersionName The version of the firmware to check for
     * @return True if the firmware file exists on the device
     */
    fun hasFirmwareFile(firmwareVersionName: String): Boolean {
        // Unlike the other operations, this runs on the caller's thread, so it can miss a save
        // that is still queued.
        val reference = getReferenceForFirmwareFile(firmwareVersionName)
        return reference.exists()
    }

    /**
     * Deletes all of the cached firmware files
     */
    fun deleteAllCachedFirmwareFiles() {
        // Runs after any saves queued before it. Every entry in the directory is deleted, not just
        // .bin files.
        backgroundHandler.post {
            val firmwareFiles = GTFirmwareFileStorage.firmwareFilesDirectory.listFiles()
            if (firmwareFiles == null) {
                return@post
            }

            // Loop through the firmware files that we found in the directory and delete them
            for (aFirmwareFile in firmwareFiles) {
                if (!aFirmwareFile.delete()) {
                    Logger.e("Error deleting cached firmware file %s", aFirmwareFile.toString())
                }
            }
        }
    }

    /**
     * Retrieves stored data for a particular firmware file
     *
     * @param firmwareVersionName   The version name of the firmware file to retrieve
     * @param firmwareFileRetriever The interface that is used when our results are finished
     */
    fun retrieveFirmwareFile(firmwareVersionName: String,
                             firmwareFileRetriever: FirmwareFileRetriever) {
        // The retriever is called on the storage thread, not the caller's thread.
        backgroundHandler.post {
            val firmwareFileData = retrieveFirmwareFileSynchronous(firmwareVersionName)
            if (firmwareFileData == null) {
                // A missing file and a read error are both reported here, with no distinction.
                firmwareFileRetriever.onRetrieveFailure()
            } else {
                firmwareFileRetriever.onRetrievedFirmwareFileData(firmwareFileData)
            }
        }
    }

    /**
     * Synchronously retrieves firmware file data
     *
     * @param firmwareVersionName The version name of the firmware file to retrieve
     * @return The firmware file data as a byte array or null if unsuccessful
     */
    private fun retrieveFirmwareFileSynchronous(firmwareVersionName: String): ByteArray? {
        val reference: File = getReferenceForFirmwareFile(firmwareVersionName)
        if (!reference.exists()) {
            return null
        }

        try {
            val fileInputStream =
                FileInputStream(reference)

            val outputStream = ByteArrayOutputStream()

            val buffer = ByteArray(BUFFER_SIZE)

            // Loop through the file and store the data in the output stream
            var bufferLen: Int
            // Copies in 1024-byte chunks until read returns -1. An empty file yields an empty
            // array, which counts as success.
            // The input stream is closed when the copy ends, including on a read error
            fileInputStream.use {
                while ((fileInputStream.read(buffer, 0, buffer.size)
                        .also { bufferLen = it }) != -1) {
                    outputStream.write(buffer, 0, bufferLen)
                }
            }

            // Our ByteArrayOutputStream requires a flush and close
            outputStream.flush()
            outputStream.close()

            // Retrieve the byte array of the file data
            return outputStream.toByteArray()
        } catch (ex: Exception) {
            Logger.w(ex)
        }
        return null
    }

    /**
     * @return The oldest cached firmware file out of all of the firmware files found, may be null
     * if no files are found
     */
    private fun findOldestCachedFirmwareFile(): File? {
        // Returns null when the directory is missing, unreadable or empty.
        var oldestCachedFile: File? = null

        if (GTFirmwareFileStorage.firmwareFilesDirectory.exists()) {
            // Get a list of all of the files in the firmware file directory
            val cachedFirmwareFiles = GTFirmwareFileStorage.firmwareFilesDirectory.listFiles() ?: return null

            // Iterate through all of the files, and determine which one was stored the earliest
            for (aCachedFirmwareFile in cachedFirmwareFiles) {
                if (oldestCachedFile == null) {
                    oldestCachedFile = aCachedFirmwareFile
                } else {
                    // Uses a strict less-than, so on equal timestamps the file listed first is
                    // kept, and listing order is unspecified.
                    if (aCachedFirmwareFile.lastModified() < oldestCachedFile.lastModified()) {
                        oldestCachedFile = aCachedFirmwareFile
                    }
                }
            }
        }
        return oldestCachedFile
    }

    /**
     * Interface used to notify listeners when we've finished retrieving the firmware file data
     */
    interface FirmwareFileRetriever {
        /**
         * Called once the specific firmware file has been found
         *
         * @param fileData The file data for the firmware file
         */
        fun onRetrievedFirmwareFileData(fileData: ByteArray)

        /**
         * Called when we were unable to retrieve the required firmware file
         */
        fun onRetrieveFailure()
    }
}
