/*
 * Holds a Boolean that starts false; onExpandButtonClick flips it, and each change reaches
 * observers of the LiveData.
 */
package com.taldera.atak.settings.deploy

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class SharedDeploymentPackViewModel(application: Application) : AndroidViewModel(application) {
    val isLayoutExpanded = MutableLiveData<Boolean>(false)

    fun onExpandButtonClick() {
        isLayoutExpanded.value = !isLayoutExpanded.value!!
    }
}
