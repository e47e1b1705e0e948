/*
 * Starts and stops an Android local-only hotspot for the given activity and exposes its state,
 * network name and pre-shared key. start() checks the OS level and fine-location permission, then
 * asks WifiManager to start the hotspot. The callback runs through a Handler bound to the calling
 * thread's looper, so that thread must have one; the callback stores the reservation and
 * credentials and updates state. stop() closes the held reservation. getHostName and getIpAddress
 * read local network details and are used here for logging once the hotspot starts.
 */
package com.taldera.modules.gokit

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.util.Log

import androidx.core.app.ActivityCompat

import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.UnknownHostException
import java.util.Enumeration

/**
 * Wraps Android's local-only hotspot. State changes inside the callback below, and stop() sets it
 * to STOPPED when it closes the reservation; start() never sets it directly.
 */
class Hotspot(private val activity: Activity) {
    private var wifiManager: WifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * Non-null only while a started hotspot is held; stop() uses this to decide whether there is
     * anything to close.
     */
    private var hotspotReservation: WifiManager.LocalOnlyHotspotReservation? = null

    /**
     * Always one of the three companion constants, starting as STOPPED.
     */
    var state = STOPPED_STATE
        private set

    /**
     * Stays null until onStarted receives a configuration, and keeps its last value after stop().
     */
    private var ssid: String? = null
    val SSID: String? get() = ssid

    var password: String? = null
        private set

    fun stop() {
        // With no reservation this does nothing, so state is left as is, for example FAILED stays
        // FAILED, and a second call is harmless.
        if (hotspotReservation != null) {
            Log.d("hotspot", "closing...")
            hotspotReservation?.close()
            hotspotReservation = null
            state = STOPPED_STATE
        }
    }

    fun start() {
        // The local-only hotspot API exists from Android 8.0; older devices only get a log line
        // and state is unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("hotspot", "ENABLING hotspot...")

            // Without fine-location permission start returns silently: no request is made and
            // state does not change.
            if (ActivityCompat.checkSelfPermission(
                    activity.applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            wifiManager.startLocalOnlyHotspot(object : WifiManager.LocalOnlyHotspotCallback() {
                override fun onStarted(reservation: WifiManager.LocalOnlyHotspotReservation?) {
                    super.onStarted(reservation)

                    val properties = System.getProperties() as Map<String, Any>

                    // Credentials are copied only when a configuration is present; otherwise the
                    // previous values remain.
                    if (reservation?.wifiConfiguration != null) {
                        /* we are on a 8.0 and up device */
                        ssid = reservation!!.wifiConfiguration!!.SSID
                        password = reservation!!.wifiConfiguration!!.preSharedKey
                    }

                    if (reservation != null) {
                        hotspotReservation = reservation
                        state = STARTED_STATE

                        Log.d("hotspot", "hotspot STARTED")
                        Log.d("hotspot", "ssid: $ssid")
                        // getHostName blocks this callback until its background lookup completes.
                        Log.d("hotspot", "hostname: ${getHostName()}")
                        Log.d("hotspot", "ip address: ${getIpAddress()}")
                    }
                }

                // The reason code is not kept; only FAILED is recorded.
                override fun onFailed(reason: Int) {
                    super.onFailed(reason)
                    state = FAILED_STATE
                    Log.d("hotspot", "local hotspot FAILED")
                }

                // The system stopped the hotspot, but hotspotReservation is not cleared here, so a
                // later stop() still closes it.
                override fun onStopped() {
                    super.onStopped()
                    state = STOPPED_STATE
                    Log.d("hotpot", "hotspot STOPPED")
                }
            }, Handler())

        } else {
            Log.d("hotspot", "Local hotspot requirements not met!")
        }
    }

    fun getHostName(): String? {
        // The lookup runs on an AsyncTask thread, and task.get() blocks the caller until it
        // returns.
        val task: AsyncTask<Void, Void, String> = object : AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg voids: Void?): String? {
                var host: String? = null
                try {
                    host = InetAddress.getLocalHost().hostName
                } catch (e: UnknownHostException) {
                }
                return host
            }
        }.execute()
        // Any failure while waiting yields null, as does an UnknownHostException inside the task.
        return try {
            task.get()
        } catch (e: Exception) {
            null
        }
    }

    fun getIpAddress(): String? {
        var ipAddress: String? = null

        try {
            val enumerationNetworkInterfaces: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()

            while (enumerationNetworkInterfaces.hasMoreElements()) {
                val networkInterface: NetworkInterface = enumerationNetworkInterfaces.nextElement()

                val enumerationInetAddresses: Enumeration<InetAddress> = networkInterface.inetAddresses

                while (enumerationInetAddresses.hasMoreElements()) {
                    val inetAddress: InetAddress = enumerationInetAddresses.nextElement()
                    if (inetAddress.isSiteLocalAddress) {
                        ipAddress = inetAddress.hostAddress
                    }
                }
            }
        } catch (e: SocketException) {
            // On a SocketException the method returns whatever was found before it, or null.
            e.printStackTrace()
        }

        return ipAddress
    }

    companion object STATE {
        const val STARTED_STATE = "STARTED"
        const val STOPPED_STATE = "STOPPED"
        const val FAILED_STATE = "FAILED"
    }
}
