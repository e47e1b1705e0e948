package com.taldera.atak.helper;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.atakmap.android.maps.MapView;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.plugin.BuildConfig;
import com.taldera.atak.plugin.R;

/**
 * Small helpers the plug-in's screens, managers and caches share.
 */
public class GTUtils {
    /**
     * Bytes of payload one radio frame carries.
     */
    private static final int FRAME_SIZE_BYTES = 86;

    private GTUtils() {
    }

    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Safe from any thread: the toast is posted to the main thread.
     */
    public static void showToast(String message, int toastLength) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(TaldeRaMapComponent.getPluginContext(), message, toastLength).show());
    }

    /**
     * The host's default preferences, where every cache of the plug-in keeps its values.
     */
    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
    }

    public static String retrieveCurrentVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String retrieveCurrentBuild() {
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    public static String retrieveATAKVersion() {
        return BuildConfig.ATAK_VERSION;
    }

    /**
     * How many radio frames a payload takes; every message takes at least one.
     */
    public static int framesUsed(byte[] payload) {
        int length = payload == null ? 0 : payload.length;
        return Math.max(1, (length + FRAME_SIZE_BYTES - 1) / FRAME_SIZE_BYTES);
    }

    public static byte[] combineByteArrays(byte[] first, byte[] second) {
        byte[] combined = new byte[first.length + second.length];
        System.arraycopy(first, 0, combined, 0, first.length);
        System.arraycopy(second, 0, combined, first.length, second.length);
        return combined;
    }

    /**
     * A dialog over the host's window with the given text and an OK button.
     */
    public static void showMessageAlertDialog(int stringResId) {
        new AlertDialog.Builder(MapView.getMapView().getContext())
                .setMessage(TaldeRaMapComponent.getPluginContext().getString(stringResId))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
