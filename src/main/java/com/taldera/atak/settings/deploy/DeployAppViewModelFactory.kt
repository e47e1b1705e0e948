/*
 * Creates DeployAppViewModel with the Application and the file URI, which a no-argument factory
 * cannot supply. A request for any class the view model cannot be assigned to throws
 * IllegalArgumentException.
 */
package com.taldera.atak.settings.deploy

import android.app.Application
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DeployAppViewModelFactory(
    private val application: Application,
    private val fileUri: Uri
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(DeployAppViewModel::class.java) -> {
                @Suppress("UNCHECKED_CAST")
                DeployAppViewModel(application, fileUri) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
