/*
 * Asks for a deployment pack name and passes it on. onCreateDialog inflates the name layout with
 * the plugin context, gets the activity-scoped DeployViewModel and wraps the layout in an
 * AlertDialog. On submit, an empty or all-blank name shows a toast and keeps the dialog open. Any
 * other name is trimmed and stored on the shared DeployViewModel; then the dialog is dismissed and
 * an intent with the SHOW_PLUGIN action is broadcast through AtakBroadcast.
 */
package com.taldera.atak.settings.deploy

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.atakmap.android.ipc.AtakBroadcast
import com.taldera.atak.components.TaldeRaMapComponent
import com.taldera.atak.plugin.R
import com.taldera.atak.plugin.databinding.DialogCreateDeploymentPackNameBinding
import com.taldera.atak.utils.showToastLong

class CreateDeploymentNameDialog(private val activityContext: Context) : DialogFragment() {

    private lateinit var binding: DialogCreateDeploymentPackNameBinding
    private lateinit var pluginContext: Context
    private lateinit var deployViewModel: DeployViewModel
    private lateinit var deployViewModelFactory: DeployViewModelFactory
    private lateinit var alertDialog: AlertDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Layouts and strings come from the plugin context, while the AlertDialog itself is built
        // on the activity context given to the constructor.
        pluginContext = TaldeRaMapComponent.getPluginContext()

        // Inflated with no parent, because setView in the builder attaches it.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(pluginContext),
            R.layout.dialog_create_deployment_pack_name,
            null,
            false
        )

        // This is the same activity-scoped DeployViewModel the deploy fragments use, so the name
        // stored below outlives this dialog.
        deployViewModelFactory = DeployViewModelFactory(requireActivity(), requireContext())
        deployViewModel =
            ViewModelProvider(requireActivity(), deployViewModelFactory).get(DeployViewModel::class.java)

        alertDialog =  getAlertDialog()

        return alertDialog
    }

    private fun getAlertDialog(): AlertDialog {
        return AlertDialog.Builder(activityContext).let { builder ->
            builder.setTitle(pluginContext.getString(R.string.create_deployment_pack_dialog_title))
            builder.setView(binding.root)
            builder.setNegativeButton(pluginContext.getString(R.string.cancel), null)
            // Registered with no listener only so that the button exists; its click handling is
            // attached in the show listener.
            builder.setPositiveButton(pluginContext.getString(R.string.alert_submit), null)
            val dialog = builder.create()
           
            // The positive button's listener is replaced once shown so an invalid name keeps the dialog open
            dialog.setOnShowListener {
                // getButton returns the button only after the dialog has been shown, which is why
                // this runs inside the show listener.
                val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                button.setOnClickListener {
                    // Trimming makes a name of only spaces count as empty: "  " becomes "" and is
                    // rejected below.
                    val nameText = binding.nameEditText.text.toString().trim()

                    if (nameText.isEmpty()) {
                        showToastLong(pluginContext, R.string.deployment_pack_name_invalid_warning)
                        return@setOnClickListener
                    }

                    // Stored before the dismiss and the broadcast, so the name is already set when
                    // the intent goes out.
                    deployViewModel.deploymentPackName = nameText

                    this.dismiss()
                    
                    val intent = Intent("com.taldera.atak.components.CreateDeploymentPackDropDownReceiver.SHOW_PLUGIN")
                    AtakBroadcast.getInstance().a(intent)
                }
            }
            
            dialog
        }
    }

    companion object {
        const val TAG = "CreateDeploymentNameFragment"
    }
}
