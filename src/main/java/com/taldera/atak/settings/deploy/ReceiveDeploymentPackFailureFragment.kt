/*
 * Shows the screen reached when receiving a deployment pack fails, offering a jump to the system
 * Wi-Fi settings and a refresh that re-checks hotspot connectivity. The refresh runs the hotspot
 * check on a new background thread and, only when connected, navigates to ReceivePincodeFragment.
 * Both contexts are read during inflation and on refresh, so they must be set through newInstance
 * first.
 */
package com.taldera.atak.settings.deploy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.taldera.atak.base.GTBaseFragment
import com.taldera.atak.plugin.R
import com.taldera.atak.plugin.databinding.FragmentReceiveDeploymentPackFailureBinding
import com.taldera.atak.utils.basicSetup
import com.taldera.atak.utils.navigateTo
import kotlin.concurrent.thread

class ReceiveDeploymentPackFailureFragment : GTBaseFragment() {
    private lateinit var binding: FragmentReceiveDeploymentPackFailureBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates through pluginContext rather than the supplied inflater, so layout resources
        // resolve against the plugin context.
        binding = DataBindingUtil.inflate(LayoutInflater.from(pluginContext), R.layout.fragment_receive_deployment_pack_failure, container, false)

        binding.gtActionBar.basicSetup(pluginContext.getString(R.string.receive_deployment_pack_label), this)

        with(binding) {
            wifiSettingsButton.setOnClickListener {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }

            refreshButton.setOnClickListener {
                // Hotspot check runs off the UI thread
                thread {
                    val downloadManager = DownloadManager()
                    // When not connected nothing happens and the screen stays; each tap starts
                    // another thread.
                    if (downloadManager.isConnectedToHotspot(activityContext)) {
                        this@ReceiveDeploymentPackFailureFragment.navigateTo(ReceivePincodeFragment.newInstance(pluginContext, activityContext, false), "ReceivePincodeFragment")
                    }
                }
            }
        }

        return binding.root
    }

    companion object {
        const val TAG = "ReceiveDeploymentPackFailureFragment"

        /**
         * Builds a fresh fragment with both contexts assigned before any view is created.
         */
        fun newInstance(pluginContext: Context, activityContext: Context): ReceiveDeploymentPackFailureFragment {
            return ReceiveDeploymentPackFailureFragment().also {
                it.pluginContext = pluginContext
                it.activityContext = activityContext
            }
        }
    }
}
