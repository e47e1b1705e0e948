/*
 * Builds a ConfirmAppViewModel from the application and the starting file URI, which the default
 * provider cannot supply. Asking it for any other ViewModel class throws IllegalArgumentException.
 */
package com.taldera.atak.settings.deploy

import android.app.Application
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ConfirmAppViewModelFactory(
    private val application: Application,
    private val fileUri: Uri,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ConfirmAppViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ConfirmAppViewModel(application, fileUri) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
