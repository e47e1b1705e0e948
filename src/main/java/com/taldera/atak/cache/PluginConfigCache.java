/*
 * Keeps the plugin's settings in static fields that mirror keys in the default shared preferences,
 * reached through the map view's context. load() copies every persisted key into its field, using
 * 0 or false when a key is missing. Before it runs, every field already holds 0 or false, the same
 * values a missing key gives. Each setter updates its field first and then writes the same value
 * with apply(), so getters see the change at once while the disk write happens in the background.
 * The session-only antenna flag is never stored; it is combined with the persisted one when
 * deciding whether antenna alerts are ignored.
 */
package com.taldera.atak.cache;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.atakmap.android.maps.MapView;

/**
 * Local cache for the plugin's settings, backed by the default shared preferences
 */
public class PluginConfigCache {
    /**
     * No instance is ever created; every member is static.
     */
    private PluginConfigCache() {
    }

    /**
     * Renaming any of these keys leaves values saved under the old key unread, so load() falls
     * back to 0 or false.
     */
    private static final String KEY_LAST_INSTALLED_PLUGIN_BUILD = "LAST_INSTALLED_PLUGIN_BUILD";
    private static final String KEY_IGNORE_ANTENNA_QUALITY_ALERTS = "IGNORE_ANTENNA_QUALITY_ALERTS";
    private static final String KEY_IGNORE_LISTEN_ONLY_MODE_NACKS = "IGNORE_LISTEN_ONLY_MODE_NACKS";
    private static final String KEY_IGNORE_RELAY_MODE_NACKS = "IGNORE_RELAY_MODE_NACKS";
    private static final String KEY_IS_DEPLOYMENT_USER = "IS_DEPLOYMENT_USER ";

    /**
     * Stays 0 when nothing is stored, which makes isNewPluginVersion() true on a first install.
     */
    private static int lastInstalledPluginBuild;
    private static boolean ignoreAntennaQualityAlerts;
    private static boolean ignoreAntennaQualitySessionAlerts; // don't persist between ATAK restarts
    private static boolean ignoreListenOnlyModeNacks;
    private static boolean ignoreRelayModeNacks;
    private static boolean isDeploymentUser;

    /**
     * Requires MapView.getMapView() to be non-null, because its context supplies the preferences.
     */
    public static void load() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
        lastInstalledPluginBuild = pref.getInt(KEY_LAST_INSTALLED_PLUGIN_BUILD, 0);
        ignoreAntennaQualityAlerts = pref.getBoolean(KEY_IGNORE_ANTENNA_QUALITY_ALERTS, false);
        ignoreListenOnlyModeNacks = pref.getBoolean(KEY_IGNORE_LISTEN_ONLY_MODE_NACKS, false);
        ignoreRelayModeNacks = pref.getBoolean(KEY_IGNORE_RELAY_MODE_NACKS, false);
        isDeploymentUser = pref.getBoolean(KEY_IS_DEPLOYMENT_USER, false);
    }

    /**
     * Stores the same constant that isNewPluginVersion() compares against. Example: a stored value
     * of 0 is below the constant, so the check is true; after this call the values are equal, so
     * it returns false.
     */
    public static void setLastInstalledPluginBuild() {
        lastInstalledPluginBuild = 1659038011;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_LAST_INSTALLED_PLUGIN_BUILD, lastInstalledPluginBuild);
        editor.apply();
    }

    /**
     * Only the field changes, so the flag lasts until the process restarts. clear() leaves it
     * untouched.
     */
    public static void setIgnoreAntennaQualitySessionAlerts(boolean ignore) {
        ignoreAntennaQualitySessionAlerts = ignore;
    }

    public static void setIgnoreAntennaQualityAlerts(boolean ignore) {
        ignoreAntennaQualityAlerts = ignore;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IGNORE_ANTENNA_QUALITY_ALERTS, ignoreAntennaQualityAlerts);
        editor.apply();
    }

    public static boolean isNewPluginVersion() {
        // This is a strict comparison, so a stored value equal to the constant counts as not new.
        return lastInstalledPluginBuild < 1659038011;
    }

    public static boolean shouldIgnoreAntennaQualityAlerts() {
        // Either flag alone is enough. Example: session true and persisted false gives true.
        return ignoreAntennaQualitySessionAlerts || ignoreAntennaQualityAlerts;
    }

    public static void setIgnoreListenOnlyModeNacks(boolean ignore) {
        ignoreListenOnlyModeNacks = ignore;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IGNORE_LISTEN_ONLY_MODE_NACKS, ignoreListenOnlyModeNacks);
        editor.apply();
    }

    public static boolean shouldIgnoreListenOnlyModeNacks() {
        return ignoreListenOnlyModeNacks;
    }

    public static void setIgnoreRelayModeNacks(boolean ignore) {
        ignoreRelayModeNacks = ignore;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IGNORE_RELAY_MODE_NACKS, ignoreRelayModeNacks);
        editor.apply();
    }

    public static void setDeploymentUserFlag(boolean deploymentUser) {
        isDeploymentUser = deploymentUser;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IS_DEPLOYMENT_USER, isDeploymentUser);
        editor.apply();
    }

    /**
     * Reads the preference instead of the cached field, so it reflects the last apply() even if
     * load() never ran.
     */
    public static boolean getDeploymentStatusFlag() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
        return pref.getBoolean(KEY_IS_DEPLOYMENT_USER, false);

    }

    public static boolean shouldIgnoreRelayModeNacks() {
        return ignoreRelayModeNacks;
    }

    /**
     * Resets the four persisted flags in memory and removes their keys, so a later load() yields
     * false for each. The stored build number and the session antenna flag are kept, which means
     * isNewPluginVersion() is not affected.
     */
    public static void clear() {
        ignoreAntennaQualityAlerts = false;
        ignoreListenOnlyModeNacks = false;
        ignoreRelayModeNacks = false;
        isDeploymentUser = false;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_IGNORE_ANTENNA_QUALITY_ALERTS);
        editor.remove(KEY_IGNORE_LISTEN_ONLY_MODE_NACKS);
        editor.remove(KEY_IGNORE_RELAY_MODE_NACKS);
        editor.remove(KEY_IS_DEPLOYMENT_USER);
        editor.apply();
    }

}
