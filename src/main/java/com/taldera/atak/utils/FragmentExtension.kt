/*
 * Fragment helpers for navigation within mainContainer, for launching share or open-document
 * intents through a caller's result launcher, for toasts, and for a device check.
 */
package com.taldera.atak.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.taldera.atak.plugin.R

/**
 * Adds rather than replaces, so the previous fragment stays underneath. The tag also names the
 * back-stack entry. The returned transaction is already committed.
 */
fun Fragment.navigateTo(fragment: Fragment, tag: String): FragmentTransaction {
    parentFragmentManager.beginTransaction().apply {
        add(R.id.mainContainer, fragment, tag)
        addToBackStack(tag)
        commit()

        return this
    }
}

fun Fragment.navigateToWithoutBackStack(fragment: Fragment, tag: String): FragmentManager {
    return parentFragmentManager.apply {
        // popBackStack is queued, not immediate. Together with the add below, the top entry is
        // swapped for the new fragment, whose entry has no name.
        popBackStack()
        beginTransaction().apply {
            add(R.id.mainContainer, fragment, tag)
            addToBackStack(null)
            commit()
        }
    }
}

fun Fragment.grantUriReadPermission(request: ActivityResultLauncher<Intent>, uri: Uri) {
    // Shares uri with a read grant. No MIME type is set on the intent.
    Intent(Intent.ACTION_SEND).apply {
        putExtra(Intent.EXTRA_STREAM, uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        request.launch(this)
    }
}

fun Fragment.pickFile(request: ActivityResultLauncher<Intent>, uri: Uri) {
    // Opens the document picker for any file type, starting at uri.
    Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
        type = "*/*"
        putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        request.launch(this)
    }
}

fun Fragment.showToast(context: Context, @StringRes resId: Int) {
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
}

fun Fragment.showToastLong(context: Context, @StringRes resId: Int) {
    Toast.makeText(context, resId, Toast.LENGTH_LONG).show()
}

/**
 * True only when the device name matches the resource exactly and the model contains the sub-name,
 * ignoring case.
 */
fun Fragment.isSamsungTabActive3(context: Context): Boolean {
    val currentDeviceName = Build.DEVICE
    val currentDeviceModel = Build.MODEL

    val samsungTabActiveDeviceName = context.getString(R.string.samsung_tab_active_3_device_name)
    val samsungTabActiveModelSubName = context.getString(R.string.samsung_tab_active_3_model_sub_name)

    return currentDeviceName == samsungTabActiveDeviceName && currentDeviceModel.contains(samsungTabActiveModelSubName, true)
}
