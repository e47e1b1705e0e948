/*
 * Key-file variant whose activate is empty; its bytes are read by DeploymentPackFile.decrypt.
 */
package com.taldera.atak.settings.deploy.model

import java.net.URI

class EncryptionKeyFile (uri: URI) : DeploymentPackFile(uri) {
    companion object {
        const val TYPE = "key"
    }

    override fun activate() {

    }
}
