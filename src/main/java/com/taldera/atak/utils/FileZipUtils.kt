/*
 * Packs the given file paths into one flat zip archive, copying each file through a single reused
 * buffer. Any exception is printed and the partial archive deleted. Callers get no thrown error,
 * so they must check whether zipFilePath exists. Two paths with the same file name give a
 * duplicate entry, which ZipOutputStream rejects, so the whole archive is discarded.
 */
package com.taldera.atak.utils

import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class FileZipUtils {

    private val BUFFER = 250000

    fun zip(files: Array<String>, zipFilePath: String) {
        try {
            var origin: BufferedInputStream?
            val dest = FileOutputStream(zipFilePath)
            ZipOutputStream(BufferedOutputStream(dest)).use { out ->
                val data = ByteArray(BUFFER)

                for (i in files.indices) {
                    Log.v("Compress", "Adding: " + files[i])
                    // Each input is opened inside the loop and closed by origin.use once its entry
                    // is copied.
                    val fi = FileInputStream(files[i])
                    origin = BufferedInputStream(fi, BUFFER)

                    // The entry name is the file's own name, e.g. "a/b/c.txt" becomes "c.txt".
                    val entry = ZipEntry(java.io.File(files[i]).name)
                    out.putNextEntry(entry)
                    var count: Int

                    origin.use {
                        // read returns -1 at end of file. count holds the bytes actually read, so
                        // only that many are written.
                        while (origin.read(data, 0, BUFFER).also { count = it } != -1) {
                            out.write(data, 0, count)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A part-written archive is not left for the caller to take as the whole one.
            java.io.File(zipFilePath).delete()
        }

    }
}
