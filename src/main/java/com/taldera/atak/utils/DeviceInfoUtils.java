/*
 * Formats android.os.Build fields into readable strings. Both methods read the fields directly and
 * keep no state.
 */
package com.taldera.atak.utils;

import android.os.Build;

/**
 * The phone's model and Android level, for the diagnostic log's header.
 */
public class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive. For example, manufacturer "Foo" and model "Bar 2"
        // give "Foo Bar 2", while model "Foo Bar 2" stays as it is.
        if (model != null && manufacturer != null && !model.startsWith(manufacturer)) {
            return manufacturer + " " + model;
        }
        return model;
    }

    public static String getDeviceSDKLevel() {
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
