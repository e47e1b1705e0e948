/*
 * Names the kinds of settings and files a deployment can carry.
 */
package com.taldera.atak.settings.deploy

enum class DeployOption {
    FREQUENCY_SET,
    ENCRYPTION_KEY,
    LOCATION_SHARING_FREQUENCY,
    LOCATION_SHARING_JITTERING,
    LOCATION_SHARING_DISTANCE,
    MAP_FILE,
    MISSION_PACK
}
