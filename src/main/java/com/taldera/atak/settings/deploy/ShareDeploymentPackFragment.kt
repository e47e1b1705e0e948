/*
 * Shows what an active deployment pack share contains and lets the user stop sharing. Layout state
 * lives in a fragment-scoped SharedDeploymentPackViewModel. The pack, hotspot and server come from
 * an activity-scoped DeployViewModel, shared with other deploy screens. The content list is built
 * once in onCreateView: a header with a count and a green or red icon, followed by one row per
 * entry. The turn-off button and the back press both open the same confirmation dialog. Confirming
 * it tears down the share and replaces this screen with DeployFragment.
 */
package com.taldera.atak.settings.deploy

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.taldera.atak.base.GTBaseFragment
import com.taldera.atak.plugin.R
import com.taldera.atak.plugin.databinding.FragmentShareDeploymentPackBinding
import com.taldera.atak.utils.basicSetup
import com.taldera.atak.utils.navigateToWithoutBackStack
import com.taldera.atak.utils.setTint

class ShareDeploymentPackFragment : GTBaseFragment() {
    private lateinit var binding: FragmentShareDeploymentPackBinding

    /**
     * Scoped to this fragment, so its state is dropped with the fragment.
     */
    private lateinit var viewModelFactory: ShareDeploymentPackViewModelFactory
    private lateinit var viewModel: SharedDeploymentPackViewModel

    /**
     * Scoped to the activity, so it is the same instance other deploy fragments use.
     */
    private lateinit var deployViewModelFactory: DeployViewModelFactory
    private lateinit var deployViewModel: DeployViewModel

    companion object {
        const val TAG = "ShareDeploymentPackFragment"

        /**
         * This function returns a new instance of the ShareDeploymentPackFragment
         */
        fun newInstance(
            pluginContext: Context,
            activityContext: Context,
        ): ShareDeploymentPackFragment {
            return ShareDeploymentPackFragment().apply {
                this.pluginContext = pluginContext
                this.activityContext = activityContext
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(pluginContext),
            R.layout.fragment_share_deployment_pack, container, false
        )

        viewModelFactory = ShareDeploymentPackViewModelFactory(requireActivity().application)
        viewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[SharedDeploymentPackViewModel::class.java]

        deployViewModelFactory = DeployViewModelFactory(requireActivity(), requireContext())
        // Passing requireActivity() as owner returns the existing DeployViewModel if one was
        // already created for the activity. That is where deploymentPack, hotspot and ktorServer
        // were filled in.
        deployViewModel = ViewModelProvider(
            requireActivity(),
            deployViewModelFactory
        )[DeployViewModel::class.java]

        binding.viewModel = viewModel
        binding.deployViewModel = deployViewModel
        // Lets LiveData-backed expressions in the layout observe and refresh with the view's
        // lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner

        binding.gtActionBar.basicSetup(
            pluginContext.getString(R.string.share_deployment_pack_title),
            this
        )

        val rootLayout = binding.deploymentPackContentLinearLayout
        // Only branches 1 and 5 exist, so values 2 to 4 add nothing. The list shows frequency sets
        // first, then mission packs.
        for (i in 1..5) {
            when (i) {
                1 -> {
                    val frequencySetView = getNewHeaderView()
                    val frequencySetImageView =
                        frequencySetView.findViewById<ImageView>(R.id.imageView)
                    val frequencySetTextView =
                        frequencySetView.findViewById<TextView>(R.id.textView)

                    val frequencySets = deployViewModel.deploymentPack.frequencySets

                    frequencySetImageView.setImageResource(R.drawable.ic_frequency_set)
                    // Green when at least one set is selected, red when the list is empty.
                    frequencySetImageView.setTint(if (frequencySets.isNotEmpty()) R.color.green else R.color.red)

                    // The count is formatted into the string, so three sets yield the text with 3
                    // in it.
                    frequencySetTextView.text = pluginContext.getString(
                        R.string.frequency_set_selection_text,
                        frequencySets.size
                    )

                    rootLayout.addView(frequencySetView)

                    // Item rows are added right after their header, so each group stays under its
                    // own header in the vertical layout.
                    for (slot in frequencySets) {
                        val itemView = getNewItemView()
                        itemView.findViewById<TextView>(R.id.nameTextView).text = slot.name

                        rootLayout.addView(itemView)
                    }
                }

                5 -> {
                    val missionPacksView = getNewHeaderView()
                    val missionPacksImageView =
                        missionPacksView.findViewById<ImageView>(R.id.imageView)
                    val missionPacksTextView =
                        missionPacksView.findViewById<TextView>(R.id.textView)

                    val missionPacks = deployViewModel.deploymentPack.missionPacks

                    missionPacksImageView.setImageResource(R.drawable.ic_mission_pack2)
                    // Same rule as the frequency header: green for one or more mission packs, red
                    // for none.
                    missionPacksImageView.setTint(if (missionPacks.isNotEmpty()) R.color.green else R.color.red)

                    missionPacksTextView.text = pluginContext.getString(
                        R.string.mission_pack_selection_text,
                        missionPacks.size
                    )

                    rootLayout.addView(missionPacksView)

                    // One row per mission pack, labelled with its file name.
                    for (file in missionPacks) {
                        val itemView = getNewItemView()
                        itemView.findViewById<TextView>(R.id.nameTextView).text = file.name

                        rootLayout.addView(itemView)
                    }
                }
            }
        }

        binding.turnOffHotspotButton.setOnClickListener { showTurnOffHotspotDialog() }

        return binding.root
    }

    /**
     * Inflated with a null parent, so the XML root's layout attributes are ignored. The view takes
     * the container's default params when it is added.
     */
    private fun getNewHeaderView(): View {
        return LayoutInflater.from(pluginContext).inflate(R.layout.header_share_deployment_pack, null)
    }

    private fun getNewItemView(): View {
        return LayoutInflater.from(pluginContext).inflate(R.layout.item_share_deployment_pack, null)
    }

    private fun showTurnOffHotspotDialog() {
        // The dialog is built on activityContext, while its strings still come from pluginContext.
        val alertDialogBuilder = AlertDialog.Builder(activityContext)
        alertDialogBuilder.setTitle(pluginContext.getString(R.string.turn_off_hotspot_dialog_title))
        alertDialogBuilder.setMessage(pluginContext.getString(R.string.turn_off_hotspot_dialog_message))
        // A null listener means Cancel only dismisses the dialog.
        alertDialogBuilder.setNegativeButton(
            pluginContext.getString(R.string.alert_cancel),
            null
        )

        alertDialogBuilder.setPositiveButton(
            pluginContext.getString(R.string.alert_turn_off)
        ) { _, _ ->
            deployViewModel.cleanDeploymentPackFolder()
            // Runs after the pack folder is cleaned. ktorServer must be non-null by now, since the
            // !! below throws otherwise.
            deployViewModel.hotspot.stop()
            deployViewModel.isHotspotActive = false
            deployViewModel.ktorServer!!.stop()

            // Replaces this screen without a back-stack entry, so back cannot return to a share
            // that has been stopped.
            this@ShareDeploymentPackFragment.navigateToWithoutBackStack(
                DeployFragment.newInstance(
                    pluginContext,
                    activityContext
                ), DeployFragment.TAG
            )
        }

        alertDialogBuilder.create().show()
    }

    /**
     * Returning true consumes the back press, so the user leaves only by confirming the dialog.
     */
    override fun onBackPressed(): Boolean {
        showTurnOffHotspotDialog()

        return true
    }
}
