/*
 * Builds a dialog showing the loading layout that the user can't dismiss. The layout is inflated
 * through the plugin context, which owns R.layout.dialog_loading, while the builder uses the
 * activity context.
 */
package com.taldera.atak.utils

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import com.taldera.atak.plugin.R

class ViewUtils {
    fun getLoadingDialog(
        activityContext: Context,
        pluginContext: Context
    ): AlertDialog {
        val alertDialogBuilder = AlertDialog.Builder(activityContext)
        val layoutInflater = LayoutInflater.from(pluginContext)
        val alertDialogView = layoutInflater.inflate(R.layout.dialog_loading, null)
        alertDialogBuilder.setView(alertDialogView)
        // Back presses and outside touches won't close it, so the caller must dismiss it.
        alertDialogBuilder.setCancelable(false)
        return alertDialogBuilder.create()
    }
}
