package com.taldera.atak.cache;

import com.taldera.atak.helper.GTUtils;

/**
 * Storage for a debug Firmware URL.
 *
 * *ONLY FOR DEBUG USE*
 */
public class FirmwareDebugUrlCache {

    private static final String kFirmwareUrl = "kFirmwareUrl";

    public static void saveFirmwareUrl(String url) {
        // commit writes synchronously, so the URL is on disk when this returns.
        GTUtils.getPrefs().edit().putString(kFirmwareUrl, url).commit();
    }

    public static String getSavedFirmwareUrl() {
        // Null when no URL was ever saved.
        return GTUtils.getPrefs().getString(kFirmwareUrl, null);
    }

}
