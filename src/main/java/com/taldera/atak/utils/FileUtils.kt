/*
 * Writes a string as UTF-8 into fileName inside a folder under the app's internal files directory,
 * and returns that File. The folder is made with mkdir, so only one level is created.
 */
package com.taldera.atak.utils

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets

class FileUtils {
    fun writeDataToDeploymentFile(fileData: String, fileName: String, folderName: String, fileContext: Context): File {
        val path: File = File(fileContext.getFilesDir(), folderName)
        if (!path.exists()) {
            path.mkdir()
        }
        val file = File(path, fileName)
        // If the file already exists this does nothing, and the stream below truncates it, so old
        // content is overwritten.
        file.createNewFile()
        val fileStream: FileOutputStream = FileOutputStream(file)
        fileStream.use {
            it.write(fileData.toByteArray(StandardCharsets.UTF_8))
        }

        return file
    }
}
