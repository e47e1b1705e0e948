/*
 * Shows which file is being shared, the hotspot's SSID and password, and the address of the local
 * HTTP server, and lets the user shut the hotspot down. onCreateView builds a fragment-scoped
 * DeployAppViewModel from the file URI argument and gets an activity-scoped DeployViewModel that
 * holds the hotspot and server. The close button and the back key both open a confirmation dialog.
 * Confirming stops the hotspot, clears the active flag, stops the server, and only then leaves
 * through the base class's back handling.
 */
package com.taldera.atak.settings.deploy

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.taldera.android.sdk.logs.Logger
import com.taldera.atak.base.GTBaseFragment
import com.taldera.atak.plugin.R
import com.taldera.atak.plugin.databinding.FragmentDeployAppBinding
import com.taldera.atak.utils.basicSetup
import com.taldera.atak.utils.toUri

/**
 * DeployAppFragment is for triggering hotspot functionality for file sharing over local
 * network.
 *
 */
class DeployAppFragment : GTBaseFragment() {

    private lateinit var binding: FragmentDeployAppBinding

    private lateinit var deployViewModelFactory: DeployViewModelFactory

    private lateinit var deployViewModel: DeployViewModel

    private lateinit var viewModelFactory: DeployAppViewModelFactory

    private lateinit var viewModel: DeployAppViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater is built from pluginContext, so the layout is looked up in the plugin's
        // resources rather than the host activity's.
        binding = DataBindingUtil.inflate(LayoutInflater.from(pluginContext), R.layout.fragment_deploy_app, container, false)

        // Reading fileUri here requires the FILE_URI_KEY argument to be set already.
        viewModelFactory = DeployAppViewModelFactory(requireActivity().application, fileUri)
        viewModel = ViewModelProvider(this, viewModelFactory).get(DeployAppViewModel::class.java)

        deployViewModelFactory = DeployViewModelFactory(requireActivity(), requireContext())
        // Scoped to the activity, so the same DeployViewModel, with its hotspot and server,
        // outlives this fragment and is returned to any other request from that activity.
        deployViewModel = ViewModelProvider(requireActivity(), deployViewModelFactory).get(DeployViewModel::class.java)

        binding.gtActionBar.basicSetup(pluginContext.getString(R.string.deploy), this)

        binding.fileNameTextView.text = viewModel.fileName
        binding.ssidTextView.text = deployViewModel.hotspot.SSID
        binding.pwTextView.text = deployViewModel.hotspot.password
        binding.pinTextView.text = "http://" + deployViewModel.hotspot.getIpAddress() + ":8081/"

        Logger.d("IP address is ${deployViewModel.hotspot.getIpAddress()}")
        Logger.d("Hostname is ${deployViewModel.hotspot.getHostName()}")

        binding.closeButton.setOnClickListener {
            // This calls the overridden onBackPressed, so it opens the confirmation dialog instead
            // of leaving at once.
            onBackPressed()
        }

        binding.turnOffHotspotButton.setOnClickListener {
            showTurnOffHotspotDialog()
        }

        return binding.root
    }

    /**
     * Read fresh from the arguments on every access. It throws if the arguments are missing or
     * hold no FILE_URI_KEY string.
     */
    private val fileUri: Uri
        get() = requireArguments()
            .getString(FILE_URI_KEY)!!.toUri()

    private fun showTurnOffHotspotDialog() {

        // Built on activityContext because a dialog needs an activity-backed context for its
        // window.
        val dialogBuilder = AlertDialog.Builder(activityContext)
        dialogBuilder.setTitle(pluginContext.getString(R.string.turn_off_hotspot_dialog_title))
        dialogBuilder.setMessage(pluginContext.getString(R.string.turn_off_hotspot_dialog_message))

        // With a null listener, Cancel only dismisses the dialog and leaves the hotspot running.
        dialogBuilder.setNegativeButton(pluginContext.getString(R.string.alert_cancel), null)

        dialogBuilder.setPositiveButton(pluginContext.getString(R.string.alert_turn_off)) { _, _ ->

            deployViewModel.hotspot.stop()
            deployViewModel.isHotspotActive = false
            // ktorServer must be non-null here, otherwise the !! throws after the hotspot has
            // already been stopped.
            deployViewModel.ktorServer!!.stop()

            // super is called so the base handling runs; this class's override would only open the
            // dialog again.
            super.onBackPressed()
        }

        dialogBuilder.create().show()
    }

    /**
     * Returning true consumes the back press, so leaving happens only through the dialog's
     * positive button.
     */
    override fun onBackPressed(): Boolean {
        showTurnOffHotspotDialog()
        return true
    }

    companion object {
        const val TAG = "DeployAppFragment"

        const val FILE_URI_KEY = "fileUri"

        /**
         * Used to instantiate this fragment
         */
        fun newInstance(pluginContext: Context, activityContext: Context): DeployAppFragment {
            // No arguments are set here. The caller must add FILE_URI_KEY before the view is
            // created, because onCreateView reads it.
            val deployAppFragment = DeployAppFragment()
            deployAppFragment.apply {
                this.pluginContext = pluginContext
                this.activityContext = activityContext
            }

            return deployAppFragment
        }

    }
}
