/*
 * Lets the user fetch a deployment pack zip over HTTP from the Wi-Fi gateway, unpack it and
 * decrypt its files with a pincode taken from the fragment arguments. A click on the download
 * button runs download on a worker thread. That call streams the zip into filesDir and posts
 * progress and the file name back to the UI thread. When a file arrives, getDeploymentPackFiles
 * unpacks it into a fresh deployment_pack directory, pairs files with key files by id and decrypts
 * them. A non-empty result is stored in the activity-scoped DeployViewModel before moving on to
 * ActivateDeploymentPackFragment, and an empty one returns to ReceivePincodeFragment with its
 * incorrect-pincode flag set.
 */
package com.taldera.atak.settings.deploy

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.logs.Logger
import com.taldera.atak.base.GTBaseFragment
import com.taldera.atak.helper.GTUtils
import com.taldera.atak.plugin.R
import com.taldera.atak.plugin.databinding.FragmentReceiveDeploymentPackBinding
import com.taldera.atak.settings.deploy.model.DeploymentFileFactory
import com.taldera.atak.settings.deploy.model.DeploymentPackFile
import com.taldera.atak.settings.deploy.model.EncryptionKeyFile
import com.taldera.atak.utils.basicSetup
import com.taldera.atak.utils.navigateTo
import com.taldera.atak.utils.navigateToWithoutBackStack
import com.taldera.atak.utils.unzip

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlin.concurrent.thread

class ReceiveDeploymentPackFragment : GTBaseFragment() {

    /**
     * Assigned in onCreateView; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: FragmentReceiveDeploymentPackBinding
    internal lateinit var deployViewModel: DeployViewModel
    private lateinit var deployViewModelFactory: DeployViewModelFactory
    /**
     * Written by download, through runOnUiThread, once the file name is known.
     */
    private lateinit var deploymentPackNameTextView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated through the plugin context's inflater, so the layout and its resources resolve
        // against the plugin context rather than the host activity.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(pluginContext),
            R.layout.fragment_receive_deployment_pack,
            container,
            false
        )
        deploymentPackNameTextView = binding.deploymentPackNameTextView
        val context = requireContext()
        val _activity = requireActivity()
        deployViewModelFactory = DeployViewModelFactory(_activity, context)
        // Keyed to the activity, so the same DeployViewModel instance outlives this fragment and
        // is shared with other fragments that request it from that activity.
        deployViewModel =
            ViewModelProvider(_activity, deployViewModelFactory).get(DeployViewModel::class.java)

        binding.gtActionBar.basicSetup(pluginContext.getString(R.string.receive_deployment_pack_label), this)

        val fragment = this
        binding.downloadButton.setOnClickListener {


            // The server address is the DHCP gateway of the current Wi-Fi network; formatIpAddress
            // turns the int into dotted form, and the request goes to port 8081 of that host.
            val wifiManager = fragment.activityContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val ip: String =
                Formatter.formatIpAddress(wifiManager.dhcpInfo.gateway)
            val fetchUrl = "http://$ip:8081/"
            val saveDirectory = fragment.requireContext().filesDir

            fragment.binding.progressBar.visibility = View.VISIBLE

            // Network I/O must stay off the main thread, so every view update from this block is
            // posted back with TaldeRa.runOnUiThread.
            thread { // Download off the UI thread
                val file =
                    fragment.download(
                        fetchUrl,
                        saveDirectory
                    ) { bytesRead, totalBytes -> // Collect progress updates
                        TaldeRa.runOnUiThread {
                            // Integer percentage of the reported total, e.g. 4096 bytes read of
                            // 16384 gives 4096*100/16384 = 25.
                            val perc = bytesRead * 100 / totalBytes
                            Log.d("goKit Progress", perc.toString())
                            fragment.binding.progressTextView.text = "$perc%"
                        }
                    }

                // download returns null after any exception, and then nothing further happens on
                // this click.
                if (file != null) {
                    TaldeRa.runOnUiThread {

                        // Set under the PINCODE key by ReceivePincodeFragment; the !! throws if
                        // the argument is missing.
                        val pincode: String = fragment.requireArguments().getString("PINCODE")!!
                        val deploymentPackFiles = fragment.getDeploymentPackFiles(file, pincode)
                        // An empty list comes back when nothing was decrypted or the first file
                        // needing decryption failed; the pincode screen is then shown again,
                        // flagged as incorrect, without a back-stack entry.
                        if (deploymentPackFiles.isEmpty()) {
                            fragment.navigateToWithoutBackStack(
                                ReceivePincodeFragment.newInstance(
                                    fragment.pluginContext,
                                    fragment.activityContext,
                                    true
                                ),
                                ReceivePincodeFragment.TAG
                            )
                        } else {
                            // Published through the activity-scoped ViewModel so the decrypted
                            // files outlive this fragment.
                            deployViewModel.deploymentPackFiles.value = deploymentPackFiles
                            val bundle = Bundle()
                            // The zip's file name travels as an argument; this bundle is assigned
                            // after newInstance, which receives the File itself.
                            bundle.putString("deploymentPackFile", file.name)

                            val activateDeploymentPackFragment =
                                ActivateDeploymentPackFragment.newInstance(
                                    fragment.pluginContext,
                                    fragment.activityContext,
                                    file
                                )

                            activateDeploymentPackFragment.arguments = bundle
                            fragment.navigateTo(
                                activateDeploymentPackFragment,
                                "ActivateDeploymentPackFragment"
                            )

                        }
                    }
                }
            }
        }
        return binding.root
    }

    /**
     * Returns the files decrypted from the zip, in the order listFiles gives them. It makes two
     * passes over the unpacked directory: the first finds files that DeploymentFileFactory
     * classifies as EncryptionKeyFile and maps them by id, the second decrypts the other files
     * with the key of the same id. Processing stops at the first file that has no matching key or
     * whose decrypt fails. A toast is shown and whatever was collected up to then is returned.
     */
    internal fun getDeploymentPackFiles(
        deploymentPackZipFile: File,
        pincode: String,
    ): List<DeploymentPackFile> {
        val deploymentPackFiles: MutableList<DeploymentPackFile> = arrayListOf()
        val deploymentPackDirectory =
            File(requireContext().getFilesDir(), "deployment_pack")
        // The directory is emptied and recreated so files from an earlier pack are not mixed with
        // this one; children go first because File.delete only removes an empty directory.
        if (deploymentPackDirectory.exists()) {
            deploymentPackDirectory.listFiles().forEach {
                it.deleteRecursively()
            }
            deploymentPackDirectory.delete()
        }
        deploymentPackDirectory.mkdir()
        deploymentPackZipFile.unzip(deploymentPackDirectory)
        val encryptionKeyFiles: MutableMap<String, EncryptionKeyFile> = hashMapOf()
        // HashMap assignment replaces earlier entries, so if two key files share an id the one
        // listed last is kept.
        deploymentPackDirectory.listFiles().forEach {
            val file = DeploymentPackFile(it.toURI())
            val fileFactory = DeploymentFileFactory(file)
            val generate = fileFactory.generate()
            if (generate is EncryptionKeyFile) {
                val encryptionKeyFile = EncryptionKeyFile(file.toURI())
                encryptionKeyFiles[encryptionKeyFile.id] = encryptionKeyFile
            }
        }

        deploymentPackDirectory.listFiles().forEach {
            val file = DeploymentPackFile(it.toURI())
            // Files equal to the key registered under their own id are skipped; every other file
            // needs a key and a successful decrypt.
            if (encryptionKeyFiles[file.id] != file) {
                // The && short-circuits, so decrypt runs only when a key exists for this id; with
                // no key, success is false.
                val success = encryptionKeyFiles[file.id] != null && file.decrypt(encryptionKeyFiles[file.id]!!, pincode)
                if (encryptionKeyFiles[file.id] != null && success) {
                    deploymentPackFiles.add(file)
                } else {
                    //Wrong Pincode
                    GTUtils.showToast("Incorrect Pincode!")
                    Log.e("error","bad pincode?")
                    return deploymentPackFiles
                }
            }
        }

        return deploymentPackFiles
    }


    /**
     * Fetches link into saveDirectory and returns the saved File, or null when any exception
     * occurs. The name comes from the Content-Disposition header when present, otherwise a fixed
     * default; it is shown in deploymentPackNameTextView and must resolve inside saveDirectory.
     * progress receives the cumulative byte count and the reported total after every chunk, on the
     * calling thread. The connection is disconnected in finally on both paths.
     */
    fun download(
        link: String,
        saveDirectory: File,
        progress: ((currentSizeAsLong: Long, totalSizeAsLong: Long) -> Unit)? = null
    ): File? {
        val downloadUrl = URL(link)

        val httpConnection = downloadUrl.openConnection() as HttpURLConnection

        try {
            httpConnection.connect()
            val raw = httpConnection.getHeaderField("Content-Disposition")

            var fileName: String? = "default-deployment-pack-name.zip"
            if (raw != null && raw.indexOf("=") != -1) {
                // Takes the segment after the first '=' (up to any further '=') and strips
                // surrounding quotes, e.g. attachment; filename="pack.zip" yields pack.zip.
                fileName = raw.split("=")[1].removeSurrounding("\"")
            } else Logger.d("Raw null")

            val displayName = fileName
            TaldeRa.runOnUiThread { deploymentPackNameTextView.text = displayName }

            val totalSize: Long
            if (Build.VERSION.SDK_INT >= 24) totalSize =
                httpConnection.contentLengthLong // API 24+ -> call getContentLengthLong
            else totalSize =
                httpConnection.contentLength.toLong() // Below API 24 -> call getContentLength

            // canonicalPath resolves '..' segments, so a header name such as ../x.zip lands
            // outside saveDirectory and is rejected with an IOException, which the catch turns
            // into null.
            val saveFile = File(saveDirectory, fileName!!)
            val basePath = saveDirectory.canonicalPath
            if (!saveFile.canonicalPath.startsWith(basePath + File.separator)) {
                throw IOException("Invalid file name: $fileName")
            }
            if (!saveFile.exists()) Logger.d("file doesn't exist")


            // Both streams are closed by use, including when a read or write throws.
            downloadUrl.openStream()
                .use { input -> //downloadUrl.openStream() are input streams (bytes) coming from url
                    FileOutputStream(saveFile).use { output -> //creating an output streams file
                        val buffer = ByteArray(8192)
                        var currentSizeAsLong = 0L
                        var bytesRead = input.read(buffer)
                        // read returns -1 at end of stream; the file is written chunk by chunk
                        // with at most 8192 bytes held in memory.
                        while (bytesRead >= 0) {
                            output.write(buffer, 0, bytesRead)
                            currentSizeAsLong += bytesRead
                            progress?.invoke(
                                currentSizeAsLong,
                                totalSize
                            )
                            bytesRead = input.read(buffer)
                        }
                        Log.d(tag, "returning" + saveFile.name)
                    }

                }
            return saveFile
        } catch (exception: Exception) {
            Log.d(tag, exception.stackTraceToString())
            return null
        } finally {
            httpConnection.disconnect()
        }
    }


    companion object {
        /**
         * TAG names this fragment for navigation; PINCODE is the argument key that
         * ReceivePincodeFragment writes and onCreateView reads.
         */
        const val TAG = "ReceiveDeploymentPackFragment"
        const val PINCODE = "PINCODE"

        /**
         * Sets only the two contexts kept by GTBaseFragment; callers must attach the PINCODE
         * argument before the fragment is shown.
         */
        fun newInstance(pluginContext: Context, activityContext: Context): ReceiveDeploymentPackFragment {
            return ReceiveDeploymentPackFragment().apply {
                this.pluginContext = pluginContext
                this.activityContext = activityContext
            }
        }
    }
}
