/*
 * Lets the user pick a file from the device, starting in Downloads, copies it into the app's
 * internal files directory and opens ConfirmAppFragment with that copy. onCreateView inflates the
 * layout, registers the result launcher and wires the two options. The launcher callback does all
 * of the copying and the navigation. The launcher is registered during view creation, before the
 * fragment is started, which the AndroidX result API requires.
 */
package com.taldera.atak.settings.deploy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import com.taldera.atak.base.GTBaseFragment
import com.taldera.atak.plugin.R
import com.taldera.atak.plugin.databinding.FragmentShareAnAppBinding
import com.taldera.atak.utils.ExternalStorage
import com.taldera.atak.utils.basicSetup
import com.taldera.atak.utils.getFileName
import com.taldera.atak.utils.navigateTo
import com.taldera.atak.utils.pickFile
import java.io.File
import java.io.FileOutputStream

class ShareAnAppFragment : GTBaseFragment() {
    /**
     * Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentShareAnAppBinding

    private lateinit var pickFileRequest: ActivityResultLauncher<Intent>

    companion object {
        const val TAG = "ShareAnAppFragment"

        /**
         * This function returns a new instance of the ShareAnAppFragment
         */
        fun newInstance(pluginContext: Context, activityContext: Context): ShareAnAppFragment {
            // Both contexts must be set before onCreateView runs, which uses pluginContext for
            // inflation and strings.
            return ShareAnAppFragment().apply {
                this.pluginContext = pluginContext
                this.activityContext = activityContext
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses an inflater built from pluginContext instead of the passed-in inflater, so the
        // layout is looked up through the plugin's context.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(pluginContext),
            R.layout.fragment_share_an_app, container, false
        )

        pickFileRequest = getPickFileRequest()

        binding.gtActionBar.basicSetup(pluginContext.getString(R.string.share_an_app_title), this)

        binding.chooseFromPortalView.setOnClickListener {
            // No action for the portal option yet
        }

        binding.selectFromDeviceView.setOnClickListener {
            // The picker opens in the shared Downloads directory.
            val downloadPath = ExternalStorage.getPath(Environment.DIRECTORY_DOWNLOADS)
            pickFile(pickFileRequest, downloadPath)
        }

        return binding.root
    }

    private fun getPickFileRequest(): ActivityResultLauncher<Intent> {
        // If the picker returns no Intent or no URI, as when the user backs out, nothing is copied
        // and no navigation happens.
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.data?.also { uri ->
                val baseDir = requireContext().filesDir
                // Taking File(...).name keeps only the last path segment, so a reported name of
                // "a/b.apk" becomes "b.apk".
                val fileName =
                    File(uri.getFileName(requireContext(),R.string.file_not_existed_info)).name
                val file = File(
                    baseDir,
                    fileName
                )
                // Rejects any name that resolves outside filesDir: for a name of "..", baseDir/..
                // canonicalizes to baseDir's parent and fails the prefix test, so the callback
                // returns without copying or navigating.
                if (!file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
                    return@also
                }
                // createNewFile returns false when the file already exists; FileOutputStream then
                // truncates and overwrites it.
                file.createNewFile()
                file.deleteOnExit()
                // Both streams are closed by use. If openInputStream returns null, the file stays
                // empty and navigation still proceeds.
                FileOutputStream(file).use { fileOutputStream ->
                    requireContext().contentResolver.openInputStream(uri)
                        ?.use { it.copyTo(fileOutputStream) }
                }

                // Passes both the local copy and the original URI string to the confirm screen.
                val bundle = Bundle()
                bundle.putSerializable("FILE_KEY", file)
                bundle.putString("fileUri", uri.toString())

                val fragment = ConfirmAppFragment.newInstance(pluginContext, activityContext)
                fragment.arguments = bundle

                this@ShareAnAppFragment.navigateTo(fragment, ConfirmAppFragment.TAG)
            }
        }
    }
}
