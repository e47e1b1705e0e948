package com.taldera.atak.settings.deploy

import android.content.Context
import android.net.wifi.WifiManager
import android.text.format.Formatter

import com.taldera.android.sdk.logs.Logger

import java.net.HttpURLConnection
import java.net.URL

class DownloadManager() {

    /**
     * Checks if the device is connected to the hotspot
     * This util function sends a GET request to the Wi-Fi gateway
     * If the connection succeeds, the hotspot is considered reachable
     * @return true if connection was successful else false
     */
    fun isConnectedToHotspot(activityContext: Context): Boolean {
        val wm = activityContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ip = Formatter.formatIpAddress(wm.dhcpInfo.gateway)
        val string = "http://${ip}:8081/"
        val url = URL(string)
        val connection = url.openConnection() as HttpURLConnection
        return try {
            // A failure to connect is caught below and returns false. Any response returns true,
            // even one without a Content-Disposition header.
            connection.connect()
            connection.getHeaderField("Content-Disposition")
            true
        } catch (e: Exception) {
            Logger.d(e.localizedMessage)
            false
        } finally {
            connection.disconnect()
        }
    }
}
