/*
 * Immutable bundle of frequency slots, mission pack files and a use-only flag.
 */
package com.taldera.atak.settings.deploy

import com.taldera.android.sdk.frequency.FrequencySlot

import java.io.File

data class DeploymentPack(
    val frequencySets: List<FrequencySlot>,
    val missionPacks: List<File>,
    val isUseOnly: Boolean
)
