/*
 * Keeps the URI of the file to deploy and works out its display name once, at construction, from
 * getFileName with R.string.file_not_existed_info.
 */
package com.taldera.atak.settings.deploy

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.taldera.atak.plugin.R
import com.taldera.atak.utils.getFileName

class DeployAppViewModel(
    application: Application,
    val fileUri: Uri,
) : AndroidViewModel(application) {

    val fileName: String = fileUri.getFileName(application, R.string.file_not_existed_info)

}
