package com.taldera.atak.helper;

/**
 * Process-wide flags of the plug-in.
 */
public class Constants {
    private Constants() {
    }

    /**
     * Written by TaldeRaLifecycle: false from onResume, true from onStop. It reads true until the first
     * onResume, so alerts raised while the host is still starting go out as notifications.
     */
    public static boolean isAppInBackground = true;
}
