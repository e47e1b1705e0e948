/*
 * Confirms activation of a chosen deployment pack. The screen shows the pack's file name from the
 * fragment arguments. Its view model is shared across the activity, so it holds the
 * deploymentPackFiles list filled by other screens. On tap, it activates every listed pack and
 * goes to Home if onboarding is finished, or to the terms of use otherwise. It then deletes the
 * source file and empties the list.
 */
package com.taldera.atak.settings.deploy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.taldera.atak.base.GTBaseFragment
import com.taldera.atak.cache.OnboardingCache
import com.taldera.atak.onboarding.tos.TermsOfUseFragment
import com.taldera.atak.plugin.R
import com.taldera.atak.plugin.databinding.FragmentActivateDeploymentPackBinding
import com.taldera.atak.settings.home.HomeFragment
import com.taldera.atak.utils.basicSetup
import com.taldera.atak.utils.navigateTo
import com.taldera.atak.utils.navigateToWithoutBackStack
import java.io.File

class ActivateDeploymentPackFragment : GTBaseFragment() {

    private lateinit var deployViewModel: DeployViewModel
    private lateinit var binding: FragmentActivateDeploymentPackBinding
    private lateinit var deployViewModelFactory: DeployViewModelFactory
    private lateinit var file: File

    companion object {
        const val TAG = "ActivateDeploymentPackFragment"
        const val DEPLOYMENT_PACK_FILE = "deploymentPackFile"
        val PINCODE = "PINCODE"

        /**
         * newInstance sets fields, not arguments. The caller must also supply arguments with
         * DEPLOYMENT_PACK_FILE as a String, because onCreateView reads it there and
         * requireArguments throws if none are set.
         */
        fun newInstance(pluginContext: Context, activityContext: Context, file: File): ActivateDeploymentPackFragment {
            val activateDeploymentPackFragment = ActivateDeploymentPackFragment()
            activateDeploymentPackFragment.pluginContext = pluginContext
            activateDeploymentPackFragment.activityContext = activityContext
            activateDeploymentPackFragment.file = file
            return activateDeploymentPackFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(LayoutInflater.from(pluginContext), R.layout.fragment_activate_deployment_pack, container, false)
        binding.gtActionBar.basicSetup(pluginContext.getString(R.string.activate_deployment_pack_label), this)
        deployViewModelFactory = DeployViewModelFactory(requireActivity(), requireContext())
        // The view model is scoped to the activity, so every fragment in it sees the same
        // deploymentPackFiles.
        deployViewModel = ViewModelProvider(requireActivity(), deployViewModelFactory)[DeployViewModel::class.java]
        // This throws if the entry is missing or is not a String.
        binding.fileNameTextView.text = requireArguments().getSerializable(DEPLOYMENT_PACK_FILE)!! as String

        binding.activateButton.setOnClickListener {
            // A null or empty list makes the tap do nothing.
            if (deployViewModel.deploymentPackFiles.value?.isNotEmpty() == true) {
                for (file in deployViewModel.deploymentPackFiles.value!!) {
                    file.activate()
                }
                if (OnboardingCache.didFinishOnboarding()) {
                    val homeFragment = HomeFragment.newInstance(pluginContext, activityContext)
                    navigateToWithoutBackStack(homeFragment, "HomeFragment")
                } else {
                    val termsOfUseFragment = TermsOfUseFragment.newInstance(pluginContext, activityContext)
                    navigateTo(termsOfUseFragment, "TermsOfUseFragment")
                }
                // Here file is the field from newInstance. The loop variable only shadowed it
                // inside the loop.
                file.delete()
                // Emptying the list makes a second tap a no-op.
                deployViewModel.deploymentPackFiles.value = listOf()
            }
        }

        return binding.root
    }

    private fun getNewItemView(): View {
        return LayoutInflater.from(pluginContext).inflate(R.layout.item_activate_deployment_pack, null)
    }
}
