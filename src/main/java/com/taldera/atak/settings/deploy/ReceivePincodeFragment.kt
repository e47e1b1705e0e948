/*
 * Asks for a deployment pack pincode and hands it to ReceiveDeploymentPackFragment. The submit
 * button reads the single text field. When it is non-empty, the download screen opens with the pin
 * as its PINCODE argument, and otherwise a toast asks for a valid pincode. newInstance can set a
 * flag that reveals the incorrect-pin error views.
 */
package com.taldera.atak.settings.deploy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.taldera.atak.base.GTBaseFragment
import com.taldera.atak.helper.GTUtils
import com.taldera.atak.plugin.R
import com.taldera.atak.plugin.databinding.FragmentReceivePincodeBinding
import com.taldera.atak.utils.basicSetup
import com.taldera.atak.utils.navigateTo

class ReceivePincodeFragment : GTBaseFragment() {

    /**
     * Set only through newInstance; true when ReceiveDeploymentPackFragment returns here after
     * decryption yields no files.
     */
    private var incorrectPincodeFlag: Boolean = false
    private lateinit var binding: FragmentReceivePincodeBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = DataBindingUtil.inflate(
            LayoutInflater.from(pluginContext),
            R.layout.fragment_receive_pincode,
            container,
            false
        )

        binding.gtActionBar.basicSetup(pluginContext.getString(R.string.receive_pincode_title), this)

        // Checked once at view creation, so the error views appear only on a screen built with the
        // flag already set.
        if (incorrectPincodeFlag) {
            binding.incorrectPinErrorTextView.visibility = View.VISIBLE
            binding.incorrectPinErrorDetailsTextView.visibility = View.VISIBLE
        }

        val fragment = this
        binding.submit.setOnClickListener {

            // Any non-empty text passes; no length or digit check is made here.
            val pinCode = "${fragment.binding.edDigit1.text}"

            if (pinCode.isNotEmpty()) {
                val bundle = Bundle()
                // putSerializable stores the String under the same key that getString reads on the
                // receiving side.
                bundle.putSerializable(ReceiveDeploymentPackFragment.PINCODE, pinCode)

                val receiveDeploymentPackFragment = ReceiveDeploymentPackFragment.newInstance(
                    fragment.pluginContext,
                    fragment.activityContext
                )
                receiveDeploymentPackFragment.arguments = bundle
                fragment.navigateTo(
                    receiveDeploymentPackFragment,
                    ReceiveDeploymentPackFragment.TAG
                )
            } else GTUtils.showToast("Please enter valid Pincode")
        }
        return binding.root
    }

    companion object {
        const val TAG = "ReceivePincodeFragment"

        /**
         * The flag must be passed here because it is not kept in the fragment arguments.
         */
        fun newInstance(pluginContext: Context, activityContext: Context, incorrectPincodeFlag: Boolean): ReceivePincodeFragment {
            return ReceivePincodeFragment().apply {
                this.pluginContext = pluginContext
                this.activityContext = activityContext
                this.incorrectPincodeFlag = incorrectPincodeFlag
            }
        }
    }

}
