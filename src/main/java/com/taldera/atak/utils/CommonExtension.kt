/*
 * General extension helpers for action bars, URIs, image tinting and zip extraction. Each function
 * stands alone, with no shared state between them.
 */
package com.taldera.atak.utils

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.taldera.atak.base.GTBaseFragment
import com.taldera.atak.views.GTActionBar
import java.io.File
import java.util.zip.ZipFile

/**
 * Hides the QR, next and menu buttons, routes the home button to the fragment's back handling, and
 * returns the same bar so calls can be chained.
 */
fun GTActionBar.basicSetup(title: String, fragment: GTBaseFragment): GTActionBar {
    this.setTitle(title)
    this.showQRCodeButton(View.GONE)
    this.showNextButton(View.GONE)
    this.showMenuButton(View.GONE)

    this.homeButton.setOnClickListener {
        fragment.onBackPressed()
    }

    return this
}

fun String.toUri(): Uri {
    return Uri.parse(this)
}

/**
 * Reads DISPLAY_NAME from the content resolver. If the query returns a null cursor, the errorResId
 * string is returned instead. The cursor is closed by use either way.
 */
fun Uri.getFileName(context: Context, @StringRes errorResId: Int): String {
    return context.contentResolver.query(this,
        null,
        null,
        null,
        null)?.use { cursor ->
        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        return@use cursor.getString(nameIndex)
    } ?: context.getString(errorResId)
}

/**
 * resId is a color resource, resolved against this view's context and applied as a single-color
 * tint.
 */
fun ImageView.setTint(resId: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, resId)))
}

fun File.unzip(to: File? = null) {
    // Default destination is a sibling folder named after the archive, e.g. /x/data.zip extracts
    // into /x/data.
    val destinationDir = to ?: File(parentFile, nameWithoutExtension)
    destinationDir.mkdirs()
    ZipFile(this).use { zip ->
        zip.entries().asSequence()
            .filter { !it.isDirectory }
            .forEach { entry ->
                val entryDestination = File(destinationDir, entry.name)
                // Skip entries whose names would place them outside the destination directory
                if (!entryDestination.canonicalPath.startsWith(destinationDir.canonicalPath + File.separator)) {
                    return@forEach
                }
                // Creates any nested folders implied by the entry name, e.g. "a/b.txt" needs "a".
                entryDestination.parentFile?.mkdirs()
                zip.getInputStream(entry).use { input ->
                    entryDestination.outputStream().use { output -> input.copyTo(output) }
                }
            }
    }
}
