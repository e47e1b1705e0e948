/*
 * Activating a mission pack copies it into a mission_packs folder under the app files directory,
 * then imports the original file if match accepts it.
 */
package com.taldera.atak.settings.deploy.model

import android.content.Context

import atak.core.kt

import com.atakmap.android.maps.MapView

import java.io.File
import java.net.URI

class MissionPackFile (uri: URI) : DeploymentPackFile(uri) {

    override fun activate(){
        val context: Context = MapView.getMapView().context
        val directoryDestination = File("${context.filesDir.absolutePath}" + File.separator + MISSION_PACK_FILE_DIRECTORY)
        // mkdir creates only the last directory level, which relies on filesDir already existing.
        if (!directoryDestination.exists()) {
            directoryDestination.mkdir()
        }

        val destinationFile = File(directoryDestination, name)
        destinationFile.createNewFile()
        // Overwrite is set so that activating the same pack again replaces the earlier copy.
        copyTo(destinationFile, overwrite = true, bufferSize = 4096)


        val importer = kt.a(context, true, true, true)
        // Import runs only when match accepts this file, and it is given the original path rather
        // than the copy.
        if (importer.match(this))
            importer.beginImport(this)
    }

    companion object {
        const val MISSION_PACK_FILE_DIRECTORY = "/mission_packs/"
    }
}
