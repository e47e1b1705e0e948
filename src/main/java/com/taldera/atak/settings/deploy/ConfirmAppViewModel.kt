/*
 * Holds the URI of the file to be shared and derives its display name from it. Each URI set
 * through updateFileUri is mapped to a name by getFileName, which is given file_not_existed_info.
 */
package com.taldera.atak.settings.deploy

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.taldera.atak.plugin.R
import com.taldera.atak.utils.getFileName

class ConfirmAppViewModel(
    application: Application,
    uri: Uri
) : AndroidViewModel(application) {

    val fileUri = MutableLiveData(uri)

    val fileName: LiveData<String> = fileUri.map {
        it.getFileName(application, R.string.file_not_existed_info)
    }

    fun updateFileUri(uri: Uri) {
        fileUri.value = uri
    }
}
