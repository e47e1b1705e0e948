/*
 * Turns a deployment file into the subclass that matches its parsed type suffix, rebuilt from the
 * same URI; any type that does not match returns the given file itself.
 */
package com.taldera.atak.settings.deploy.model

class DeploymentFileFactory (private val file: DeploymentPackFile) {

    fun generate() : DeploymentPackFile {
        return when (file.type) {
            ENCRYPTION_KEY -> {EncryptionKeyFile(file.toURI())}
            FREQUENCY_SETS -> {FrequencySetsFile(file.toURI())}
            MISSION_PACK -> {MissionPackFile(file.toURI())}
            else -> file
        }
    }

    companion object {
        const val ENCRYPTION_KEY = "key"
        const val FREQUENCY_SETS = "frequency-sets"
        const val MISSION_PACK = "data-package"
    }
}
