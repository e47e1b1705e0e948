package com.taldera.atak.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.atakmap.android.maps.MapView;

/**
 * Tells whether the phone has a network with internet access, from the connectivity service (no network I/O, so
 * it is safe on the main thread).
 */
public class InternetConnectedAgent {
    private InternetConnectedAgent() {
    }

    public static boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) MapView.getMapView().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
