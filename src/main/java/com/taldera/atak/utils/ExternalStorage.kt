/*
 * Builds document URIs on the primary external storage volume. The two-argument form joins
 * directory and subPath with %2f, an encoded slash.
 */
package com.taldera.atak.utils

object ExternalStorage {
    private const val ROOT_PATH = "content://com.android.externalstorage.documents/document/primary:"

    fun getPath(directory: String) = ("$ROOT_PATH$directory").toUri()
    fun getPath(directory: String, subPath: String) = ("$ROOT_PATH$directory%2f$subPath").toUri()
}
