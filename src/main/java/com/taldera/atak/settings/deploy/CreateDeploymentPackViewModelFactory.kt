/*
 * Creates CreateDeploymentPackViewModel with the Application and the plugin Context, which a
 * default no-argument factory cannot pass in. A request for any class the view model cannot be
 * assigned to throws IllegalArgumentException.
 */
package com.taldera.atak.settings.deploy

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CreateDeploymentPackViewModelFactory(
    private val application: Application,
    private val pluginContext: Context
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(CreateDeploymentPackViewModel::class.java) -> {
                @Suppress("UNCHECKED_CAST")
                CreateDeploymentPackViewModel(application, pluginContext) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
