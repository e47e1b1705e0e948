package com.taldera.atak.utils;

import com.taldera.android.sdk.session.properties.Properties;

/**
 * The radio's settings as last read from or written to it: operation mode, LED, listen-only and spin. Held in
 * memory only; the radio is asked again after each connection.
 */
public class DeviceSettingCache {
    private static Properties.GTOperationMode operationMode;
    private static boolean ledActive;
    private static boolean listenOnlyModeActive;
    private static boolean spinActive;

    private DeviceSettingCache() {
    }

    /**
     * Null until the radio has reported its mode.
     */
    public static Properties.GTOperationMode getOperationModeStatus() {
        return operationMode;
    }

    public static void setOperationMode(Properties.GTOperationMode mode) {
        operationMode = mode;
    }

    public static boolean isLedActive() {
        return ledActive;
    }

    public static void setLedActive(boolean active) {
        ledActive = active;
    }

    public static boolean isListenOnlyModeActive() {
        return listenOnlyModeActive;
    }

    public static void setListenOnlyModeActive(boolean active) {
        listenOnlyModeActive = active;
    }

    public static boolean isSpinActive() {
        return spinActive;
    }

    public static void setSpinActive(boolean active) {
        spinActive = active;
    }

    public static void clearData() {
        operationMode = null;
        ledActive = false;
        listenOnlyModeActive = false;
        spinActive = false;
    }
}
