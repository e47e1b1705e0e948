/*
 * Builds SharedDeploymentPackViewModel with the Application; any other requested class throws
 * IllegalArgumentException.
 */
package com.taldera.atak.settings.deploy

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ShareDeploymentPackViewModelFactory(
    private val application: Application,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so asking for ViewModel itself gets this class
        // too.
        if (modelClass.isAssignableFrom(SharedDeploymentPackViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SharedDeploymentPackViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
