package com.taldera.atak.utils;

import android.os.Build;

import com.taldera.atak.plugin.BuildConfig;

/**
 * The user agent the SDK and the portal client send: the plug-in's version and build, the host's version and
 * the phone's Android level.
 */
public class UserAgentUtils {
    private UserAgentUtils() {
    }

    public static String getAppUserAgentString() {
        return "TaldeRaPlugin/" + BuildConfig.PLUGIN_VERSION_NAME + " (" + BuildConfig.VERSION_CODE + "; host "
                + BuildConfig.ATAK_VERSION + "; Android " + Build.VERSION.RELEASE + ")";
    }
}
