/*
 * Enumerates two deployment data kinds: frequency sets and mission packs.
 */
package com.taldera.atak.settings.deploy.model

enum class DeploymentFileType {
    FREQUENCY_SET_DATA,
    MISSION_PACK_DATA,
}
