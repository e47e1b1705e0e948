/*
 * Holds the state of one deployment pack session: its name, chosen contents, generated PIN, pack
 * file list, hotspot and server reference. cleanDeploymentPackFolder undoes the on-disk work. It
 * deletes the pack's zip and folder under the map view's files directory, then clears the name and
 * PIN. Both paths are built from deploymentPackName, so it must still hold the pack name when
 * cleanup runs.
 */
package com.taldera.atak.settings.deploy

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.atakmap.android.maps.MapView
import com.taldera.atak.settings.deploy.model.DeploymentPackFile
import com.taldera.modules.encryption.key.FileEncryptionKeyGeneration
import com.taldera.modules.encryption.utils.RandomGenerator
import com.taldera.modules.gokit.Hotspot
import com.taldera.modules.gokit.KtorServer

import java.io.File

class DeployViewModel(
    activity: Activity,
    context: Context
) : ViewModel() {

    var isHotspotActive: Boolean = false
    var ktorServer: KtorServer? = null
    var deploymentPackName: String = ""
    /**
     * Deployment pack name with the zip extension
     */
    val deploymentPackFileName: String
        get() = "${this.deploymentPackName}$ZIP_EXTENSION"

    // region FrequencySet
    var deploymentPack = DeploymentPack(
        frequencySets = listOf(),
        missionPacks = listOf(),
        isUseOnly = false
    )

    // endregion

    // region Encryption Key
    private var fileEncryptionKeyGeneration = FileEncryptionKeyGeneration()
    /**
     * A new eight-character alphanumeric PIN is drawn each time the view model is created; cleanup
     * sets it to an empty string rather than drawing a new one.
     */
    var pinCode: String = RandomGenerator.generateRandomAlphaNumericData(8)
    //endregion

    // region Deployment Pack Files
    var deploymentPackFiles = MutableLiveData<List<DeploymentPackFile>>()
    // endregion

    // Hotspot
    val hotspot by lazy { Hotspot(activity) }

    var fileContext = context

    fun cleanDeploymentPackFolder() {
        // Delete deployment pack folder
        val folder = File(MapView.getMapView().context.filesDir, deploymentPackName)
        val zipFile =
            File(MapView.getMapView().context.filesDir, "$deploymentPackName$ZIP_EXTENSION")

        // Delete zip file
        zipFile.delete()

        // Delete Folder and files inside
        if (deploymentPackName.isNotBlank() && folder.exists()) {
            // Files are deleted one by one first because File.delete removes a directory only when
            // it is empty; nested folders are not descended into.
            folder.listFiles().forEach { file ->
                file.delete()
            }
            folder.delete()

            // Reset instance variables
            deploymentPackName = ""

            pinCode = ""
        }
    }

    companion object {
        const val ENCRYPTION_FILE_EXTENSION = ".txt"
        const val ZIP_EXTENSION = ".zip"
        const val JSON_EXTENSION = ".json"
        const val KEY_FILE_TYPE = "key"
    }
}
