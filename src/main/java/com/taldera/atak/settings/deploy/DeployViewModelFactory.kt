/*
 * Lets a ViewModelProvider build DeployViewModel with the activity and context it needs, since it
 * has no no-argument constructor; any other requested class raises IllegalArgumentException.
 */
package com.taldera.atak.settings.deploy

import android.app.Activity
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DeployViewModelFactory(
    private val activity: Activity,
    private val context: Context
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DeployViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DeployViewModel(
                activity = activity,
                context = context
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
