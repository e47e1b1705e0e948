/*
 * Shows the deployment-pack creation screen as an ATAK drop-down when a SHOW_PLUGIN broadcast
 * arrives, and closes it on CLOSE_PLUGIN. A back press first broadcasts the main taldeRa
 * drop-down's show action and then uses the default back handling. The fragment gets the plugin
 * context for resources and the map view's context for activity work.
 */
package com.taldera.atak.components

import android.content.Context
import android.content.Intent
import com.atakmap.android.dropdown.DropDownReceiver
import com.atakmap.android.ipc.AtakBroadcast
import com.atakmap.android.maps.MapView
import com.taldera.atak.settings.deploy.CreateDeploymentPackFragment

class CreateDeploymentPackDropDownReceiver(mapView: MapView, private val pluginContext: Context) : DropDownReceiver(mapView) {

    companion object {
        const val CLOSE_PLUGIN = "com.taldera.atak.components.CreateDeploymentPackDropDownReceiver.CLOSE_PLUGIN"

        const val SHOW_PLUGIN = "com.taldera.atak.components.CreateDeploymentPackDropDownReceiver.SHOW_PLUGIN"
    }

    override fun disposeImpl() {

    }

    override fun onReceive(context: Context, intent: Intent) {

        when (intent.action) {
            // The size arguments give full width and height in landscape, and full width with half
            // height in portrait.
            SHOW_PLUGIN -> showDropDown(CreateDeploymentPackFragment.newInstance(pluginContext, this.mapView.context), 1.0, 1.0, 1.0, 0.5)
            CLOSE_PLUGIN -> closeDropDown()
        }
    }

    override fun onBackButtonPressed(): Boolean {
        // Asks the main taldeRa drop-down to show itself before this one handles the back press.
        AtakBroadcast.a().a(Intent("com.taldera.atak.components.GTDropDownReceiver.SHOW_PLUGIN"))
        return super.onBackButtonPressed()
    }
}
