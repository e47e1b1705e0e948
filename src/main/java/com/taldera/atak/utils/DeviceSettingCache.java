package com.taldera.atak.utils;

import android.content.SharedPreferences;

import com.taldera.android.sdk.session.properties.Properties;
import com.taldera.atak.helper.GTUtils;

/**
 * The radio settings the user chose (operation mode, LED, listen-only, spin), kept in the host's default
 * preferences. After each connection the radio is set to match them. Until the user changes one, the radio's
 * usual settings apply: normal operation with the LED on, listen-only and spin off.
 */
public class DeviceSettingCache {
    private static final String KEY_OPERATION_MODE = "DEVICE_OPERATION_MODE";
    private static final String KEY_LED_ACTIVE = "DEVICE_LED_ACTIVE";
    private static final String KEY_LISTEN_ONLY_ACTIVE = "DEVICE_LISTEN_ONLY_ACTIVE";
    private static final String KEY_SPIN_ACTIVE = "DEVICE_SPIN_ACTIVE";

    private DeviceSettingCache() {
    }

    public static Properties.GTOperationMode getOperationModeStatus() {
        return Properties.GTOperationMode.valueOf(
                GTUtils.getPrefs().getString(KEY_OPERATION_MODE, Properties.GTOperationMode.NORMAL.name()));
    }

    public static void setOperationMode(Properties.GTOperationMode mode) {
        GTUtils.getPrefs().edit().putString(KEY_OPERATION_MODE, mode.name()).apply();
    }

    public static boolean isLedActive() {
        return GTUtils.getPrefs().getBoolean(KEY_LED_ACTIVE, true);
    }

    public static void setLedActive(boolean active) {
        GTUtils.getPrefs().edit().putBoolean(KEY_LED_ACTIVE, active).apply();
    }

    public static boolean isListenOnlyModeActive() {
        return GTUtils.getPrefs().getBoolean(KEY_LISTEN_ONLY_ACTIVE, false);
    }

    public static void setListenOnlyModeActive(boolean active) {
        GTUtils.getPrefs().edit().putBoolean(KEY_LISTEN_ONLY_ACTIVE, active).apply();
    }

    public static boolean isSpinActive() {
        return GTUtils.getPrefs().getBoolean(KEY_SPIN_ACTIVE, false);
    }

    public static void setSpinActive(boolean active) {
        GTUtils.getPrefs().edit().putBoolean(KEY_SPIN_ACTIVE, active).apply();
    }

    public static void clearData() {
        SharedPreferences.Editor editor = GTUtils.getPrefs().edit();
        editor.remove(KEY_OPERATION_MODE).remove(KEY_LED_ACTIVE).remove(KEY_LISTEN_ONLY_ACTIVE).remove(KEY_SPIN_ACTIVE);
        editor.apply();
    }
}
