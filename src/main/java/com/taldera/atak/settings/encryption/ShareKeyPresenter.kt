/*
 * Sends an encryption key to other devices as a broadcast message. The raw key bytes are
 * hex-encoded into a timestamped broadcast-key object, which is serialized and handed to the
 * shared message handler, but only if the app connection reports connected. The response listener
 * then either tells the optional view that the key went out or shows a failure toast. Because the
 * view is nullable, a success is dropped silently when none was supplied.
 */
package com.taldera.atak.settings.encryption

import com.atakmap.android.maps.MapView
import com.atakmap.coremap.maps.coords.GeoPoint
import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode
import com.taldera.android.sdk.utils.ByteUtils
import com.taldera.atak.components.TaldeRaMapComponent
import com.taldera.atak.data.ATAKBroadcastEncryptionKey
import com.taldera.atak.helper.GTMessageHandler
import com.taldera.atak.helper.GTUtils
import com.taldera.atak.plugin.R

class ShareKeyPresenter(private val shareKeyView: ShareKeyView?) {
    private val messageHandler = GTMessageHandler.getInstance()
    private val geoPoint: GeoPoint = MapView.getMapView().selfMarker.point

    fun shareKeyViaBroadcast(keyData: ByteArray) {
        // Creating key object to send
        val broadcastEncryptionKey = ATAKBroadcastEncryptionKey().apply {
            setTimestamp(System.currentTimeMillis())
            setKeySharingContent(ByteUtils.bytesToHexString(keyData))
        }

        // Serialization runs before the connection check, so the payload is built even when
        // nothing is sent.
        val dataToSend = broadcastEncryptionKey.toSerializableData().serialize()

        // Sending Data
        if (TaldeRaMapComponent.getAppConnectionManager().isConnected) {
            // Only a POSITIVE response counts as delivered. The view receives the original
            // keyData, not the serialized payload.
            messageHandler.sendMessage(dataToSend, false, GTCommandResponseListener { response: GTResponse ->
                if (response.responseCode == GTResponseCode.POSITIVE) shareKeyView?.onKeySentSuccessfully(keyData)
                else GTUtils.showToast(TaldeRaMapComponent.getPluginContext().getString(R.string.broadcast_key_message_failed))
            }, null)
        } else {
            GTUtils.showToast(TaldeRaMapComponent.getPluginContext().getString(R.string.taldera_not_connected))
        }
    }

    /**
     * Callback for the screen that asked for the key to be shared. It is invoked only after a
     * positive send response.
     */
    interface ShareKeyView {
        fun onKeySentSuccessfully(dataSent: ByteArray)
    }
}
