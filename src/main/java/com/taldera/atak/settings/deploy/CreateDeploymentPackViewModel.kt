/*
 * Backs a screen that builds a deployment pack from selectable lists of frequency sets, encryption
 * keys, location-sharing choices, map files and mission packs. currentDeployOption decides which
 * list displayItems shows and which info and button texts appear, while each update method
 * replaces a list with a new one so that observers see the change. Derived counts and flags feed
 * isReadyToDeploy, and createDeploymentPack later turns the selected items back into FrequencySlot
 * and File values. encryptionKeys and mapFiles are the same LiveData as frequencySets, so writes
 * through any of the three share one list. Mission packs start empty and grow only through
 * addFile.
 */
package com.taldera.atak.settings.deploy

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

import com.taldera.android.sdk.frequency.FrequencySlot
import com.taldera.atak.cache.FrequencySlotRepository
import com.taldera.atak.plugin.R
import com.taldera.atak.settings.deploy.DeployOption.*
import com.taldera.atak.utils.getSelectedItems
import com.taldera.atak.utils.mapButReplace
import com.taldera.atak.utils.toListItems
import com.taldera.atak.utils.ListItem

import java.io.File

class CreateDeploymentPackViewModel(application: Application, pluginContext: Context) : AndroidViewModel(application) {
    /**
     * Filled once at construction from the repository's default and custom slots, each wrapped by
     * toListItems.
     */
    val frequencySets: MutableLiveData<List<ListItem>> = MutableLiveData(
            defaultFrequencySlots()
                    .toListItems()
    )

    /**
     * Starts empty; only addFile appends to it.
     */
    private val missionPacks = MutableLiveData<List<ListItem>>(emptyList())
    // Encryption keys and map files currently share the frequency set list
    private val encryptionKeys = frequencySets
    /**
     * The location sharing options pick one item each, so they keep their own lists: a pick there
     * must not uncheck the frequency sets.
     */
    private val locationSharingFrequencies = MutableLiveData<List<ListItem>>(emptyList())
    private val locationSharingJitterings = MutableLiveData<List<ListItem>>(emptyList())
    private val locationSharingDistances = MutableLiveData<List<ListItem>>(emptyList())
    /**
     * This is the same LiveData instance as frequencySets, not a copy. A write through it replaces
     * the frequency set list.
     */
    private val mapFiles = frequencySets

    val currentDeployOption = MutableLiveData<DeployOption>(DeployOption.FREQUENCY_SET)
    /**
     * FREQUENCY_SET, ENCRYPTION_KEY and MAP_FILE resolve to one LiveData instance, so switching
     * among those three options shows the same list and selections.
     */
    val displayItems: LiveData<List<ListItem>> = currentDeployOption.switchMap {
        when (it) {
            FREQUENCY_SET -> frequencySets
            ENCRYPTION_KEY -> encryptionKeys
            LOCATION_SHARING_FREQUENCY -> locationSharingFrequencies
            LOCATION_SHARING_JITTERING -> locationSharingJitterings
            LOCATION_SHARING_DISTANCE -> locationSharingDistances
            MAP_FILE -> mapFiles
            MISSION_PACK -> missionPacks
        }
    }

    /**
     * Options with no case here, such as the jittering and distance ones, show an empty string.
     */
    val deployOptionInfoText: LiveData<String> = currentDeployOption.map {
        when (it) {
            FREQUENCY_SET -> pluginContext.getString(R.string.choose_frequency_sets_info_label)
            ENCRYPTION_KEY -> pluginContext.getString(R.string.choose_encryption_key_info_label)
            LOCATION_SHARING_FREQUENCY -> pluginContext.getString(R.string.select_location_sharing_interval_info_label)
            MAP_FILE -> pluginContext.getString(R.string.choose_map_file_info_label)
            MISSION_PACK -> pluginContext.getString(R.string.choose_mission_pack_info_label)
            else -> ""
        }
    }

    /**
     * The three location sharing options fall to the empty label.
     */
    val createNewLabelText: LiveData<String> = currentDeployOption.map {
        when (it) {
            FREQUENCY_SET -> pluginContext.getString(R.string.create_new_label)
            ENCRYPTION_KEY -> pluginContext.getString(R.string.create_new_label)
            MAP_FILE -> pluginContext.getString(R.string.upload_from_device_label)
            MISSION_PACK -> pluginContext.getString(R.string.upload_from_device_label)
            else -> ""
        }
    }

    /**
     * Every count except mission packs and location sharing reads mapFiles, which is the
     * frequencySets instance. So all of them change whenever that one list changes.
     */
    val selectedFrequencySetsCount: LiveData<Int> = mapFiles.map { it.count { it.isSelected } }
    val selectedEncryptionKeysCount: LiveData<Int> = mapFiles.map { it.count { it.isSelected } }
    /**
     * The location sharing lists are single-choice, so these flags report whether a pick has been
     * made yet.
     */
    val isLocationSharingFrequencySelected: LiveData<Boolean> = locationSharingFrequencies.map { it.any { it.isSelected } }
    val isLocationSharingJitteringSelected: LiveData<Boolean> = locationSharingJitterings.map { it.any { it.isSelected } }
    val isLocationSharingDistanceSelected: LiveData<Boolean> = locationSharingDistances.map { it.any { it.isSelected } }
    val selectedMapFilesCount: LiveData<Int> = mapFiles.map { it.count { it.isSelected } }
    val selectedMissionPacksCount: LiveData<Int> = missionPacks.map { it.count { it.isSelected } }

    /**
     * Each source recomputes the value from all sources together. It stays null until a source
     * emits while observed.
     */
    val isReadyToDeploy = MediatorLiveData<Boolean>().apply {
        addSource(selectedFrequencySetsCount) {
            value = isAnySourceSelected()
        }

        addSource(selectedEncryptionKeysCount) {
            value = isAnySourceSelected()
        }

        addSource(isLocationSharingFrequencySelected) {
            value = isAnySourceSelected()
        }

        addSource(isLocationSharingJitteringSelected) {
            value = isAnySourceSelected()
        }

        addSource(isLocationSharingDistanceSelected) {
            value = isAnySourceSelected()
        }

        addSource(selectedMapFilesCount) {
            value = isAnySourceSelected()
        }

        addSource(selectedMissionPacksCount) {
            value = isAnySourceSelected()
        }
    }

    /**
     * A count or flag that has not emitted yet is read as zero or false. For example, no frequency
     * sets selected and one mission pack selected gives true.
     */
    private fun isAnySourceSelected(): Boolean =
            (selectedFrequencySetsCount.value ?: 0) != 0 ||
                    (selectedEncryptionKeysCount.value ?: 0) != 0 ||
                    isLocationSharingFrequencySelected.value == true ||
                    isLocationSharingJitteringSelected.value == true ||
                    isLocationSharingDistanceSelected.value == true ||
                    (selectedMapFilesCount.value ?: 0) != 0 ||
                    (selectedMissionPacksCount.value ?: 0) != 0

    fun updateCurrentDeployOption(option: DeployOption) {
        currentDeployOption.value = option
    }

    fun updateFrequencySetsOnSelectionChanged(currentItem: ListItem, newItem: ListItem) {
        // The count is read after this write. It shows the new list only while the count is
        // observed, for example through isReadyToDeploy. Selecting the first set when none were
        // selected brings the count to 1, so that set becomes the default.
        frequencySets.value = frequencySets.value!!.mapButReplace(currentItem, newItem)
        if (newItem.isSelected) {
            // The only selected set becomes the default
            if (selectedFrequencySetsCount.value == 1) {
                updateFrequencySetsOnDefaultChanged(newItem)
            }
        } else if (newItem.isDefault) {
            // The default was deselected, so move it to the first selected set
            frequencySets.value!!.firstOrNull { it.isSelected }?.let {
                updateFrequencySetsOnDefaultChanged(it)
            }
        }
    }

    fun updateEncryptionKeys(currentItem: ListItem, newItem: ListItem) {
        // This writes the shared frequency set instance, so the frequency sets, map files and
        // every count built on them change too.
        encryptionKeys.value = encryptionKeys.value!!.mapButReplace(currentItem, newItem).toMutableList()
    }

    fun updateLocationSharingFrequencies(currentItem: ListItem) {
        // Picking an item that is already selected does nothing, so after the first pick exactly
        // one item stays selected. For example, with [A selected, B], picking B gives [A, B
        // selected]. Items are matched by equality.
        if (!currentItem.isSelected) {
            locationSharingFrequencies.value = locationSharingFrequencies.value!!.map {
                if (it == currentItem) it.copy(isSelected = true) else it.copy(isSelected = false)
            }.toMutableList()
        }
    }

    fun updateLocationSharingJitterings(currentItem: ListItem) {
        // Same single-choice rule as the location sharing frequencies, on its own list.
        if (!currentItem.isSelected) {
            locationSharingJitterings.value = locationSharingJitterings.value!!.map {
                if (it == currentItem) it.copy(isSelected = true) else it.copy(isSelected = false)
            }.toMutableList()
        }
    }

    fun updateLocationSharingDistance(currentItem: ListItem) {
        // Same single-choice rule, applied to the distance list.
        if (!currentItem.isSelected) {
            locationSharingDistances.value = locationSharingDistances.value!!.map {
                if (it == currentItem) it.copy(isSelected = true) else it.copy(isSelected = false)
            }.toMutableList()
        }
    }

    fun updateMapFiles(currentItem: ListItem, newItem: ListItem) {
        // Also the shared frequency set instance, with the same knock-on effect as
        // updateEncryptionKeys.
        mapFiles.value = mapFiles.value!!.mapButReplace(currentItem, newItem).toMutableList()
    }

    fun updateMissionPacksOnSelectionChanged(currentItem: ListItem, newItem: ListItem) {
        // The whole list is replaced so that selectedMissionPacksCount and isReadyToDeploy are
        // recalculated.
        missionPacks.value = missionPacks.value!!.mapButReplace(currentItem, newItem)
    }

    fun updateFrequencySetsOnDefaultChanged(currentItem: ListItem) {
        // Calling this with the current default is a no-op. Otherwise the matching item becomes
        // the only default and every other item is cleared.
        if (!currentItem.isDefault) {
            frequencySets.value = frequencySets.value!!.map {
                if (it == currentItem) it.copy(isDefault = true) else it.copy(isDefault = false)
            }
        }
    }

    fun addFile(file: File) {
        // A new file starts with both flags false, so it is not part of the pack until it is
        // selected.
        val item = ListItem(file, false, false)
        // A file added while any other option is showing is dropped.
        when (currentDeployOption.value) {
            MISSION_PACK -> missionPacks.value?.let { missionPacks.value = it + item }
            else -> Unit
        }
    }

    /**
     * isUseOnly is applied to every selected frequency set and also stored on the pack itself.
     */
    fun createDeploymentPack(isUseOnly: Boolean): DeploymentPack {
        val selectedFrequencySets = getSelectedFrequencySets(isUseOnly)
        val selectedMissionPacks = getSelectedMissionPacks()
        return DeploymentPack(selectedFrequencySets, selectedMissionPacks, isUseOnly)
    }

    private fun defaultFrequencySlots(): List<FrequencySlot> =
            FrequencySlotRepository.getDefaultAndCustomFrequencySlots()

    private fun getSelectedFrequencySets(isUseOnly: Boolean): List<FrequencySlot> {
        val selectedFrequencySets = frequencySets.value!!.getSelectedItems().convertBackToFrequencySets()
        // The cast keeps the same FrequencySlot objects, so this flag also stays on the slots held
        // in frequencySets.
        selectedFrequencySets.forEach { it.isUseOnly = isUseOnly }
        return selectedFrequencySets
    }

    private fun getSelectedMissionPacks(): List<File> =
            missionPacks.value!!.getSelectedItems().convertBackToMissionPacks()

    /**
     * Each wrapped value is cast. A value of any other type throws ClassCastException.
     */
    private fun List<ListItem>.convertBackToFrequencySets(): List<FrequencySlot> =
            map { it.listItem as FrequencySlot }

    private fun List<ListItem>.convertBackToMissionPacks(): List<File> =
            map { it.listItem as File }
}
