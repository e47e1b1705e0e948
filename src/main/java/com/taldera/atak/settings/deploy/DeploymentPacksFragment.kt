/*
 * Builds the deployment packs screen, which offers to create and send a pack or to receive one.
 * Creating opens a name dialog on the child fragment manager, and that entry is shown only when
 * the device check or the cached deployment status flag passes. Receiving first probes the Wi-Fi
 * gateway through DownloadManager. It then opens the PIN entry screen when the gateway answers, or
 * a failure screen when it does not. As with the other deploy screens, newInstance must supply
 * both contexts before the view is created.
 */
package com.taldera.atak.settings.deploy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.taldera.atak.base.GTBaseFragment
import com.taldera.atak.cache.PluginConfigCache
import com.taldera.atak.plugin.R
import com.taldera.atak.plugin.databinding.FragmentDeploymentPacksBinding
import com.taldera.atak.utils.basicSetup
import com.taldera.atak.utils.isSamsungTabActive3
import com.taldera.atak.utils.navigateTo

import kotlin.concurrent.thread

class DeploymentPacksFragment : GTBaseFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: FragmentDeploymentPacksBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val pluginInflater = LayoutInflater.from(pluginContext)
        // The plugin's own inflater is used because this layout id belongs to the plugin package.
        binding = DataBindingUtil.inflate(pluginInflater, R.layout.fragment_deployment_packs, container, false)

        // Action Bar Setup
        binding.gtActionBar.basicSetup(
            title = pluginContext.getString(R.string.deployment_packs_title),
            fragment = this
        )

        // This group is visible if the deployment status flag is set or the device is a Samsung Tab Active 3
        binding.createSendDeploymentPackGroup.visibility =
            if (this@DeploymentPacksFragment.isSamsungTabActive3(
                    pluginContext
                ) || PluginConfigCache.getDeploymentStatusFlag()
            ) View.VISIBLE else View.GONE

        // Navigate to Create/Send Deployment Pack view
        binding.createSendDeploymentPackView.setOnClickListener {
            // Open Enter Name dialog
            CreateDeploymentNameDialog(activityContext = activityContext).show(
                childFragmentManager,
                "CreateDeploymentNameFragment"
            )
        }

        // Navigate to Receive Deployment Pack view
        binding.receiveDeploymentPackView.setOnClickListener {
            // The hotspot check does network I/O, so it runs on a background thread
            thread {
                // Check if is connected to hotspot
                if (DownloadManager().isConnectedToHotspot(activityContext = activityContext)) {
                    // Navigate to ReceivePincodeFragment
                    navigateTo(
                        fragment = ReceivePincodeFragment.newInstance(
                            pluginContext,
                            activityContext,
                            false
                        ),
                        tag = "ReceivePincodeFragment"
                    )
                } else {
                    // Navigate to ReceiveDeploymentPackFailureFragment
                    navigateTo(
                        fragment = ReceiveDeploymentPackFailureFragment.newInstance(
                            pluginContext,
                            activityContext
                        ),
                        tag = "ReceiveDeploymentPackFailureFragment"
                    )
                }
            }
        }

        return binding.root
    }

    companion object {
        /**
         * Tag used when other screens push this fragment, as DeployFragment does.
         */
        const val TAG = "DeploymentPacksFragment"

        /**
         * Both contexts are set here because onCreateView, the name dialog and the receive flow
         * all read them.
         */
        fun newInstance(pluginContext: Context, activityContext: Context) =
            DeploymentPacksFragment().apply {
                this.pluginContext = pluginContext
                this.activityContext = activityContext
            }
    }
}
