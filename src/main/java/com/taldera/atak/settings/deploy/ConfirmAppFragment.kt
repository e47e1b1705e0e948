/*
 * Confirms which file will be shared and starts sharing it. onCreateView reads the File and its
 * URI from the arguments. It builds a screen-scoped ConfirmAppViewModel for the URI and an
 * activity-scoped DeployViewModel, and binds the shown name to the URI's name. Edit selection lets
 * the user pick another file, which is copied into the app's files and replaces both the File and
 * the URI. Confirm shows an error dialog when airplane mode is on; otherwise it starts the hotspot
 * and a KtorServer on the current File, then opens DeployAppFragment with the URI after five
 * seconds.
 */
package com.taldera.atak.settings.deploy

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.taldera.atak.base.GTBaseFragment
import com.taldera.atak.plugin.R
import com.taldera.atak.plugin.databinding.FragmentConfirmAppBinding
import com.taldera.atak.utils.ConnectivityHelper
import com.taldera.atak.utils.ExternalStorage
import com.taldera.atak.utils.ViewUtils
import com.taldera.atak.utils.basicSetup
import com.taldera.atak.utils.getFileName
import com.taldera.atak.utils.navigateTo
import com.taldera.atak.utils.pickFile
import com.taldera.atak.utils.toUri
import com.taldera.modules.gokit.KtorServer
import java.io.File
import java.io.FileOutputStream

class ConfirmAppFragment : GTBaseFragment() {

    private lateinit var binding: FragmentConfirmAppBinding
    private lateinit var viewModel: ConfirmAppViewModel
    private lateinit var viewModelFactory: ConfirmAppViewModelFactory
    private lateinit var deployViewModel: DeployViewModel
    private lateinit var deployViewModelFactory: DeployViewModelFactory
    private lateinit var loadingDialog: AlertDialog
    private lateinit var pickFileRequest: ActivityResultLauncher<Intent>

    /**
     * Set from FILE_KEY in onCreateView and replaced after each accepted pick; the server is built
     * from whatever it holds when confirm is pressed.
     */
    private lateinit var file: File
    private var fileName: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The arguments must hold a File under FILE_KEY; if they don't, this cast throws.
        file = requireArguments().getSerializable(FILE_KEY) as File

        val application = requireActivity().application
        val fileUri = getFileUri()
        viewModelFactory = ConfirmAppViewModelFactory(application, fileUri)
        viewModel = ViewModelProvider(this, viewModelFactory).get(ConfirmAppViewModel::class.java)

        deployViewModelFactory = DeployViewModelFactory(requireActivity(), requireContext())
        // Scoped to the activity rather than this fragment, so the hotspot, the server and the
        // pack name kept on it outlive this screen and are shared with CreateDeploymentNameDialog.
        deployViewModel =
            ViewModelProvider(requireActivity(), deployViewModelFactory).get(DeployViewModel::class.java)

        loadingDialog = ViewUtils().getLoadingDialog(activityContext, pluginContext)

        binding = DataBindingUtil.inflate(
            LayoutInflater.from(pluginContext),
            R.layout.fragment_confirm_app,
            container,
            false
        )
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        viewModel.fileName.observe(viewLifecycleOwner) { binding.fileNameTextView.text = it }
        // Shows the File's own name at once. The observer above replaces it with the URI's name
        // once the view is started, and again after each new pick.
        binding.fileNameTextView.text = file.name

        pickFileRequest = getPickFileRequest()

        binding.gtActionBar.basicSetup(
            pluginContext.getString(R.string.confirm_app_title), this
        )

        binding.editSelectionButton.setOnClickListener {
            // The picker opens in the Downloads directory.
            val path = ExternalStorage.getPath(Environment.DIRECTORY_DOWNLOADS)
            pickFile(pickFileRequest, path)
        }

        binding.confirmButton.setOnClickListener {

            // With airplane mode on, neither the hotspot nor the server is started and only the
            // error dialog is shown.
            if (ConnectivityHelper.isAirplaneModeOn(activityContext)) {
                showHotspotStartErrorDialog()
            } else {
                // Stays up until the delayed navigation dismisses it.
                loadingDialog.show()
                startHotspotAndNavigateToDeployApp()
            }
        }

        return binding.root
    }

    private fun getFileUri(): Uri {
        // A missing FILE_URI_KEY argument makes the !! throw here.
        return requireArguments().getString(FILE_URI_KEY)!!.toUri()
    }

    private fun getPickFileRequest(): ActivityResultLauncher<Intent> {
        return registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val uri = result.data?.data

            // A cancelled pick returns no data, which leaves the current URI unchanged. A new pick
            // is copied into the app's files as ShareAnAppFragment copies the first, to be served.
            uri?.let {
                val picked = File(requireContext().filesDir,
                    File(it.getFileName(requireContext(), R.string.file_not_existed_info)).name)
                // A name that resolves outside filesDir is rejected, which leaves the File and the
                // URI unchanged. The appended separator keeps a sibling such as filesDirX from
                // passing the prefix check.
                if (!picked.canonicalPath.startsWith(requireContext().filesDir.canonicalPath + File.separator)) return@let
                picked.deleteOnExit()
                // If the resolver gives no stream, the copy is skipped and an empty file is still
                // used below.
                FileOutputStream(picked).use { out -> requireContext().contentResolver.openInputStream(it)?.use { input -> input.copyTo(out) } }
                file = picked
                viewModel.updateFileUri(it)
            }
        }
    }

    private fun startHotspotAndNavigateToDeployApp() {
        // Once detached, nothing is started.
        if (activity == null) return

        deployViewModel.hotspot.start()
        deployViewModel.isHotspotActive = true

        // Navigate to the deploy screen after a fixed delay
        val delayTimeMs = 5000L
        Handler(Looper.getMainLooper()).postDelayed({
            val bundle = Bundle().apply {
                // Only the URI is passed on, as a string, so DeployAppFragment receives no File.
                putString(FILE_URI_KEY, "${viewModel.fileUri.value}")
            }

            val fragment = DeployAppFragment.newInstance(pluginContext, activityContext)
            fragment.arguments = bundle

            loadingDialog.dismiss()

            navigateTo(fragment, "DeployAppFragment")
        }, delayTimeMs)

        // Starts at once, before the delayed navigation, and serves the confirmed file on port
        // 8081.
        deployViewModel.ktorServer = KtorServer(8081, file)
        // The server is kept on the activity-scoped DeployViewModel, so it keeps running after
        // this fragment is replaced.
        deployViewModel.ktorServer!!.start()
    }

    private fun showHotspotStartErrorDialog() {
        AlertDialog.Builder(activityContext).apply {
            setTitle(pluginContext.getString(R.string.hotspot_start_error_dialog_title))
            setMessage(pluginContext.getString(R.string.hotspot_start_error_dialog_message))
            setPositiveButton(pluginContext.getString(R.string.alert_ok), null)
            create().show()
        }
    }

    companion object {
        const val FILE_KEY = "FILE_KEY"
        const val FILE_URI_KEY = "fileUri"

        const val TAG = "ConfirmAppFragment"

        /**
         * Only the contexts are set here. Callers must also supply the FILE_KEY and FILE_URI_KEY
         * arguments, which onCreateView reads without defaults.
         */
        fun newInstance(pluginContext: Context, activityContext: Context) =
            ConfirmAppFragment().apply {
                this.pluginContext = pluginContext
                this.activityContext = activityContext
            }
    }
}
