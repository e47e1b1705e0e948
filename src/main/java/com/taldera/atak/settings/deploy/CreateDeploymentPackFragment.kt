/*
 * Builds a deployment pack from the user's selections and files, then serves it from the device.
 * The fragment-scoped viewModel holds the selectable lists, and deployViewModel (scoped to the
 * activity) holds the pack name, zip file name, pin code, the built pack, the hotspot and the
 * server. The deploy button leads to a dialog that builds the pack, writes the chosen frequency
 * sets as an encrypted file and calls sendDeploymentPackage. That method zips everything under
 * filesDir/<deploymentPackName>, starts the hotspot and KtorServer, and after 5 seconds broadcasts
 * a switch to the share screen. If storage permissions are missing, the send resumes from
 * onRequestPermissionsResult.
 */
package com.taldera.atak.settings.deploy

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.atakmap.android.ipc.AtakBroadcast
import com.taldera.android.sdk.logs.Logger
import com.taldera.atak.base.GTBaseFragment
import com.taldera.atak.plugin.R
import com.taldera.atak.plugin.databinding.FragmentCreateDeploymentPackBinding
import com.taldera.atak.settings.deploy.model.DeploymentPackFile
import com.taldera.atak.utils.ConnectivityHelper
import com.taldera.atak.utils.ExternalStorage
import com.taldera.atak.utils.FileUtils
import com.taldera.atak.utils.FileZipUtils
import com.taldera.atak.utils.ListItem
import com.taldera.atak.utils.ViewUtils
import com.taldera.atak.utils.basicSetup
import com.taldera.atak.utils.getFileName
import com.taldera.atak.utils.pickFile
import com.taldera.modules.encryption.utils.RandomGenerator
import com.taldera.modules.gokit.KtorServer

import java.io.File
import java.io.FileOutputStream

import org.json.JSONArray

/**
 * pluginContext and activityContext must be set through newInstance before onCreateView.
 * Inflation, resources and permission checks use pluginContext, while every AlertDialog is built
 * on activityContext.
 */
class CreateDeploymentPackFragment : GTBaseFragment() {
    companion object {
        const val TAG = "CreateDeploymentPackFragment"
        /**
         * The contexts are assigned straight onto the new fragment's fields rather than passed
         * through an arguments Bundle.
         */
        fun newInstance(pluginContext: Context, activityContext: Context):
                CreateDeploymentPackFragment {
            val fragment = CreateDeploymentPackFragment()
            fragment.pluginContext = pluginContext
            fragment.activityContext = activityContext
            return fragment
        }
    }

    private lateinit var binding: FragmentCreateDeploymentPackBinding
    private lateinit var viewModelFactory: CreateDeploymentPackViewModelFactory
    private lateinit var viewModel: CreateDeploymentPackViewModel
    private lateinit var deployViewModelFactory: DeployViewModelFactory
    private lateinit var deployViewModel: DeployViewModel
    /**
     * Registered in onCreateView, which runs before the fragment is STARTED, as
     * registerForActivityResult requires.
     */
    private lateinit var pickFileRequest: ActivityResultLauncher<Intent>
    /**
     * Shown by either deploy-dialog button and dismissed on every exit path of
     * sendDeploymentPackage, or by the 5-second delayed task.
     */
    private lateinit var loadingDialog: AlertDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflating with pluginContext's inflater lets the layout resolve the plugin's own
        // resources.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(pluginContext), R.layout.fragment_create_deployment_pack,
            container, false
        )
        viewModelFactory = CreateDeploymentPackViewModelFactory(
            requireActivity().application,
            pluginContext
        )
        viewModel = ViewModelProvider(
            this, viewModelFactory
        )[CreateDeploymentPackViewModel::class.java]
        deployViewModelFactory = DeployViewModelFactory(
            requireActivity(),
            requireContext()
        )
        // Uses the activity as the owner, so this ViewModel and its pin code, server and hotspot
        // live on after this fragment's view is gone.
        deployViewModel = ViewModelProvider(
            requireActivity(),
            deployViewModelFactory
        )[DeployViewModel::class.java]
        pickFileRequest = getPickFileRequest()
        loadingDialog = ViewUtils().getLoadingDialog(activityContext, pluginContext)
        binding.viewModel = viewModel
        binding.deployViewModel = deployViewModel
        // Binding to viewLifecycleOwner stops LiveData observation when the view is destroyed,
        // even if the fragment instance stays.
        binding.lifecycleOwner = viewLifecycleOwner
        val string = pluginContext.getString(R.string.create_deployment_pack_title)
        binding.gtActionBar.basicSetup(string, this)
        binding.recyclerView.adapter = getCreateDeploymentPackAdapter()
        // With no item animator, rows whose items are swapped for toggled copies are redrawn at
        // once.
        binding.recyclerView.itemAnimator = null
        binding.createNewTextView.setOnClickListener {
            // Picking a file from "create new" only works for the mission pack option, and the
            // picker opens in Downloads.
            if (viewModel.currentDeployOption.value ==
                DeployOption.MISSION_PACK
            ) {
                val folderPath = ExternalStorage
                    .getPath(Environment.DIRECTORY_DOWNLOADS)
                pickFile(pickFileRequest, folderPath)
            }
        }
        binding.deployButton.setOnClickListener {
            // Deploying starts a hotspot, so airplane mode leads only to an error dialog.
            if (ConnectivityHelper.isAirplaneModeOn(activityContext)) {
                showHotspotStartErrorDialog()
            } else {
                showFrequencySetUseOnlyOptionDialog()
            }
        }
        return binding.root
    }

    /**
     * Every branch that does not start the server dismisses the loading dialog the caller showed.
     * When permissions are missing, hasFilePermissions has already sent the request, and
     * onRequestPermissionsResult calls this method again.
     */
    private fun sendDeploymentPackage() {
        if (hasFilePermissions()) {
            val mainDictionary = File(requireContext().filesDir, deployViewModel.deploymentPackName)
            if (mainDictionary.exists()) {
                // For example, <pack>/a.enc and <pack>/sub/b.enc become two absolute paths, zipped
                // to filesDir/<deploymentPackFileName>.
                val files = listFilesForFolder(mainDictionary).toTypedArray<String>()
                FileZipUtils().zip(
                    files, requireContext().filesDir.absolutePath
                        + "/" + deployViewModel.deploymentPackFileName
                )
                val path = requireContext().filesDir.absolutePath + "/"
                val zippedFile = File(
                    path, deployViewModel.deploymentPackFileName
                )
                // The activity != null check makes sure the fragment is still attached before the
                // hotspot and server start.
                if (zippedFile.exists() && activity != null) {
                    deployViewModel.hotspot.start()
                    deployViewModel.isHotspotActive = true
                    // The delay is posted before the server starts, and the loading dialog stays
                    // up for the full 5000 ms before navigating.
                    Handler(Looper.getMainLooper()).postDelayed({
                        loadingDialog.dismiss()
                        navigateToShareDeploymentPack()
                    }, 5000)
                    // A new server replaces any earlier reference on each deploy and is kept on
                    // deployViewModel rather than in this fragment.
                    deployViewModel.ktorServer = KtorServer(8081, zippedFile)
                    deployViewModel.ktorServer!!.start()
                } else {
                    loadingDialog.dismiss()
                }
            } else {
                loadingDialog.dismiss()
            }
        } else {
            loadingDialog.dismiss()
        }
    }

    /**
     * Walks the folder recursively and returns absolute paths of plain files only, so nested files
     * are flattened into one list (zipped by name, as the receiver reads them). An empty folder
     * gives an empty list.
     */
    fun listFilesForFolder(folder: File): List<String> {
        val pathList = mutableListOf<String>()
        // The order of entries follows listFiles(), which File does not guarantee to be sorted.
        for (file in folder.listFiles()) {
            if (file.isDirectory) {
                pathList.addAll(listFilesForFolder(file))
            } else {
                pathList.add(file.absolutePath)
            }
        }
        return pathList
    }

    /**
     * Returns true only when both read and write are granted. Otherwise it requests both under
     * code 1000 and returns false, so the caller stops.
     */
    private fun hasFilePermissions(): Boolean {
        val permissionCheckWrite = ContextCompat.checkSelfPermission(
            pluginContext,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val permissionCheckRead = ContextCompat.checkSelfPermission(
            pluginContext,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (permissionCheckWrite != PackageManager.PERMISSION_GRANTED || permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
            // READ is listed first, so grantResults[0] is read and grantResults[1] is write in
            // onRequestPermissionsResult.
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                1000
            )
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1000 -> {
                // If either permission is denied, the flow ends with a toast, and the loading
                // dialog was already dismissed by the earlier attempt.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[1] != PackageManager.PERMISSION_GRANTED
                ) {
                    Toast.makeText(
                        pluginContext, "Need read and write permission to continue.",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The retry checks permissions again and runs without the loading dialog being
                // shown.
                sendDeploymentPackage()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun getPickFileRequest(): ActivityResultLauncher<Intent> {
        // Copies the picked content into the pack folder as "data-package_temp_" plus the file
        // name, adds it to the list, then encrypts it with the pack's pin code. For example,
        // picking ops.zip creates <packName>/data-package_temp_ops.zip.
        return registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            val data = result.data?.data
            // A cancelled picker has no result Uri, so nothing happens.
            data?.let {
                val deployDirectory = File(requireContext().filesDir, deployViewModel.deploymentPackName)
                if (!deployDirectory.exists()) {
                    // mkdir is enough here because the parent filesDir already exists.
                    deployDirectory.mkdir()
                }
                val addedFileInDeployFolder =
                    File(
                        deployDirectory,
                        "data-package_temp_" 
                        + it.getFileName(
                            requireContext(),
                            R.string.file_not_existed_info
                        )
                    )
                // createNewFile leaves an existing file alone, but FileOutputStream then truncates
                // it, so picking the same name again overwrites it.
                addedFileInDeployFolder.createNewFile()
                FileOutputStream(addedFileInDeployFolder).use { output ->
                    requireContext().contentResolver.openInputStream(it)?.use { input -> input.copyTo(output) }
                }
                viewModel.addFile(addedFileInDeployFolder)
                val dataPackFile = DeploymentPackFile(addedFileInDeployFolder.toURI())
                // The pin code is made once with 8 alphanumeric characters and reused, so every
                // file in the pack shares it. The code is also shared with
                // writeDeploymentPackDataToFile.
                if (deployViewModel.pinCode.isNullOrEmpty()) {
                    deployViewModel.pinCode = RandomGenerator.generateRandomAlphaNumericData(8)
                }
                dataPackFile.encrypt(
                    deployViewModel.pinCode, deployViewModel.deploymentPackName,
                    requireContext()
                )
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press after broadcasting the action that shows the
        // plugin again.
        val intent = Intent("com.taldera.atak.components.GTDropDownReceiver.SHOW_PLUGIN")
        AtakBroadcast.getInstance().sendBroadcast(intent)
        return true
    }

    private fun getCreateDeploymentPackAdapter(): CreateDeploymentPackAdapter {
        // A tap on "default" only applies to frequency sets and encryption keys. For keys, the
        // same item is passed as both the old and the new value.
        val defaultClickAction = { listItem: ListItem ->
            when (viewModel.currentDeployOption.value) {
                DeployOption.FREQUENCY_SET ->
                    viewModel.updateFrequencySetsOnDefaultChanged(listItem)
                DeployOption.ENCRYPTION_KEY ->
                    viewModel.updateEncryptionKeys(listItem, listItem)
                else -> {}
            }
        }
        // The check action builds a copy with isSelected flipped. Frequency sets, keys, map files
        // and mission packs get both the old and the new item, while the three location-sharing
        // options get only the tapped item.
        val checkAction = { listItem: ListItem ->
            val newItem = listItem.copy(isSelected = listItem.isSelected.not())
            when (viewModel.currentDeployOption.value) {
                DeployOption.FREQUENCY_SET ->
                    viewModel.updateFrequencySetsOnSelectionChanged(listItem, newItem)
                DeployOption.ENCRYPTION_KEY ->
                    viewModel.updateEncryptionKeys(listItem, newItem)
                DeployOption.LOCATION_SHARING_FREQUENCY ->
                    viewModel.updateLocationSharingFrequencies(listItem)
                DeployOption.LOCATION_SHARING_JITTERING ->
                    viewModel.updateLocationSharingJitterings(listItem)
                DeployOption.LOCATION_SHARING_DISTANCE ->
                    viewModel.updateLocationSharingDistance(listItem)
                DeployOption.MAP_FILE ->
                    viewModel.updateMapFiles(listItem, newItem)
                DeployOption.MISSION_PACK ->
                    viewModel.updateMissionPacksOnSelectionChanged(listItem, newItem)
                else -> {}
            }
        }
        val listener = CreateDeploymentPackListener(defaultClickAction, checkAction)
        return CreateDeploymentPackAdapter(listener, pluginContext)
    }

    private fun navigateToShareDeploymentPack() {
        val intent = Intent("com.taldera.atak.components.SHOW_SHARE_DEPLOYMENT_PACK_ACTION")
        AtakBroadcast.getInstance().sendBroadcast(intent)
    }

    private fun writeDeploymentPackDataToFile() {
        // An empty array serialises as "[]", so no frequency-set file is written when none are
        // selected.
        val selectedFrequencyDataJsonArray = getSelectedFrequencySetsJsonArray()
        if (selectedFrequencyDataJsonArray.toString() != "[]") {
            // The name has no separator before "temp". For example, a file name of pack1 gives
            // frequency-sets_pack1temp.json inside the pack folder.
            val frequencySetsFile = FileUtils().writeDataToDeploymentFile(
                selectedFrequencyDataJsonArray.toString(),
                "frequency-sets_" + deployViewModel.deploymentPackFileName + "temp.json",
                deployViewModel.deploymentPackName,
                requireContext()
            )
            // This uses the same lazily created pin code as the picked files, so the whole pack
            // opens with one code.
            val dataPackFile = DeploymentPackFile(frequencySetsFile.toURI())
            if (deployViewModel.pinCode.isNullOrEmpty()) {
                deployViewModel.pinCode = RandomGenerator.generateRandomAlphaNumericData(8)
            }
            dataPackFile.encrypt(
                deployViewModel.pinCode, deployViewModel.deploymentPackName,
                requireContext()
            )
        } else {
            Logger.d("Frequency Data is not added!")
        }
    }

    /**
     * Each frequency set in the built pack is matched by equality against viewModel.frequencySets
     * to read its isDefault flag. The !! calls mean every set in the pack must be present in that
     * list, or a NullPointerException is thrown.
     */
    private fun getSelectedFrequencySetsJsonArray(): JSONArray {
        val jsonArray = JSONArray()
        deployViewModel.deploymentPack.frequencySets.forEach { frequencySet ->
            val frequencySetListItem = viewModel.frequencySets.value!!.firstOrNull { listItem ->
                listItem.listItem == frequencySet
            }!!
            val isDefault = frequencySetListItem.isDefault
            val json = frequencySet.toJSONObject()
            // The flag is added to each set's own JSON, for example {...,"isDefault":true}.
            json.put("isDefault", isDefault)
            jsonArray.put(json)
        }
        return jsonArray
    }

    /**
     * Cancel does nothing. No builds the pack with false and Yes with true, and both then write
     * the frequency data and send. The order matters, because the JSON needs
     * deployViewModel.deploymentPack, and the zip must include the encrypted file written just
     * before.
     */
    private fun showFrequencySetUseOnlyOptionDialog() {
        val alertDialog = AlertDialog.Builder(activityContext)
        alertDialog.setTitle(pluginContext.getString(R.string.deploy_dialog_title))
        alertDialog.setMessage(pluginContext.getString(R.string.deploy_dialog_message))
        alertDialog.setNegativeButton(pluginContext.getString(R.string.alert_cancel), null)
        alertDialog.setNeutralButton(pluginContext.getString(R.string.alert_no)) { _, _ ->
            loadingDialog.show()
            val deploymentPack = viewModel.createDeploymentPack(false)
            deployViewModel.deploymentPack = deploymentPack
            writeDeploymentPackDataToFile()
            sendDeploymentPackage()
        }
        alertDialog.setPositiveButton(pluginContext.getString(R.string.alert_yes)) { _, _ ->
            loadingDialog.show()
            val deploymentPack = viewModel.createDeploymentPack(true)
            deployViewModel.deploymentPack = deploymentPack
            writeDeploymentPackDataToFile()
            sendDeploymentPackage()
        }
        alertDialog.create().show()
    }

    /**
     * A plain OK dialog. The deploy flow is not retried after it.
     */
    private fun showHotspotStartErrorDialog() {
        val alertDialog = AlertDialog.Builder(activityContext)
        alertDialog.setTitle(pluginContext.getString(R.string.hotspot_start_error_dialog_title))
        alertDialog.setMessage(pluginContext.getString(R.string.hotspot_start_error_dialog_message))
        alertDialog.setPositiveButton(pluginContext.getString(R.string.alert_ok), null)
        alertDialog.create().show()
    }
}
