package com.taldera.atak.cache;

import com.taldera.atak.helper.GTUtils;

/**
 * Handles caching of user preferences on the onboarding screens (Whether they agreed to terms of service, finished onboarding, or were shown the supported features)
 */
public class OnboardingCache {

    /**
     * These strings are persisted preference names. Renaming one makes that flag read as unset.
     */
    private static final String KEY_TOS_AGREED = "KEY_TOS_AGREED";
    private static final String KEY_FINISHED_ONBOARDING = "KEY_FINISHED_ONBOARDING";
    private static final String KEY_SHOWN_NEW_FEATURES = "KEY_SHOWN_NEW_FEATURES";

    /**
     * Checks to see if the user has agreed to the terms of service.
     *
     * @return if true, then the user has agreed to the terms of service. If false, then the user has not agreed yet
     */
    public static boolean didAgreeToTos() {
        // Defaults to false, so a fresh install or a cleared cache asks again.
        return GTUtils.getPrefs().getBoolean(KEY_TOS_AGREED, false);
    }

    /**
     * Flags that the user has agreed to the terms of service.
     */
    public static void setAgreedToTos() {
        GTUtils.getPrefs().edit().putBoolean(KEY_TOS_AGREED, true).apply();
    }

    /**
     * Checks to see if the user has gone through the onboarding process
     *
     * @return true if onboarding was finished, false otherwise
     */
    public static boolean didFinishOnboarding() {
        return GTUtils.getPrefs().getBoolean(KEY_FINISHED_ONBOARDING, false);
    }

    /**
     * Flags that the user has finished onboarding
     */
    public static void setFinishedOnboarding() {
        GTUtils.getPrefs().edit().putBoolean(KEY_FINISHED_ONBOARDING, true).apply();
    }

    /**
     * Checks to see if the user has already passed through the supported features screen. Returns true if they've already gone through the screen.
     *
     * @return true if they've already passed through the supported features page, false if not.
     */
    public static boolean didShowSupportedFeatures() {
        // Backed by KEY_SHOWN_NEW_FEATURES, the same key that setShownNewFeatures writes.
        return GTUtils.getPrefs().getBoolean(KEY_SHOWN_NEW_FEATURES, false);
    }

    /**
     * Sets the flag for whether or not the user has passed through the supported features page.
     */
    public static void setShownNewFeatures(boolean didShow) {
        // Unlike the other setters this one takes a value. Passing false makes the screen show
        // again without touching the other flags.
        GTUtils.getPrefs().edit().putBoolean(KEY_SHOWN_NEW_FEATURES, didShow).apply();
    }

    /**
     * Wipes out the users's progress in onboarding, so they have to go through it again.
     */
    public static void clear() {
        // Removing the keys has the same effect as writing false, since every getter here defaults
        // to false.
        GTUtils.getPrefs().edit().remove(KEY_TOS_AGREED)
                .remove(KEY_FINISHED_ONBOARDING)
                .remove(KEY_SHOWN_NEW_FEATURES)
                .apply();
    }
}
