/*
 * Builds the deploy menu screen from a data-bound layout and wires its two entries to open further
 * screens through navigateTo. The share-an-app entry is shown only when the device check or the
 * cached deployment status flag passes, while the deployment pack entry is always shown. Both
 * contexts must be set, as newInstance does, before the view is created, because inflation,
 * strings and the next screens all read them.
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
import com.taldera.atak.plugin.databinding.FragmentDeployBinding
import com.taldera.atak.utils.basicSetup
import com.taldera.atak.utils.isSamsungTabActive3
import com.taldera.atak.utils.navigateTo

class DeployFragment : GTBaseFragment() {

    private lateinit var binding: FragmentDeployBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout resources belong to the plugin package, so the inflater is built from
        // pluginContext instead of using the inflater passed in.
        val pluginInflater = LayoutInflater.from(pluginContext)
        binding = DataBindingUtil.inflate(pluginInflater, R.layout.fragment_deploy, container, false)

        // Action Bar Setup
        binding.gtActionBar.basicSetup(
            title = pluginContext.getString(R.string.deploy),
            fragment = this
        )

        // This group is visible if the deployment status flag is set or the device is a Samsung Tab Active 3
        binding.shareAnAppGroup.visibility =
            if (this@DeployFragment.isSamsungTabActive3(
                    pluginContext
                ) || PluginConfigCache.getDeploymentStatusFlag()
            ) View.VISIBLE else View.GONE

        // Navigate to ShareAnApp view
        binding.shareAnAppView.setOnClickListener {
            // Navigate to ShareAnAppView
            navigateTo(
                fragment = ShareAnAppFragment.newInstance(pluginContext, activityContext),
                tag = "ShareAnAppFragment"
            )
        }

        // Navigate to DeploymentPacksFragment view
        binding.sendReceiveDeploymentPackView.setOnClickListener {
            // Both contexts are handed on, so the next fragment can inflate and navigate the same
            // way this one does.
            navigateTo(
                fragment = DeploymentPacksFragment.newInstance(
                    pluginContext,
                    activityContext
                ),
                tag = DeploymentPacksFragment.TAG
            )
        }

        return binding.root
    }

    companion object {
        const val TAG = "DeployFragment"

        /**
         * Fragments here are built through this factory so the contexts are assigned before
         * onCreateView reads them.
         */
        fun newInstance(pluginContext: Context, activityContext: Context) = DeployFragment().apply {
            this.pluginContext = pluginContext
            this.activityContext = activityContext
        }
    }
}
