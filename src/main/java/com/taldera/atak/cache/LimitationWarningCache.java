package com.taldera.atak.cache;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.atakmap.android.maps.MapView;

/**
 * Simple cache class to hold the preferences from the user for turning off certain limitation warnings.
 *
 * This helps make sure that we dont prompt the user with every view, if they already told us all they needed to know.
 */
public class LimitationWarningCache {

    /**
     * Only static members are used; the private constructor keeps the class from being
     * instantiated.
     */
    private LimitationWarningCache() {
    }

    /**
     * Each flag mirrors one LimitationWarning key in the default shared preferences. All start
     * false, so every warning shows until load() runs or the user opts out.
     */
    private static boolean ignoreGroupMessagingWarning = false;
    private static boolean ignoreSPIWarning = false;
    private static boolean ignoreMultiPolylineWarning = false;
    private static boolean ignoreNavigationCueWarning = false;
    private static boolean ignoreMISTReportWarning = false;
    private static boolean ignoreHLZBriefWarning = false;
    private static boolean ignoreNineLineMultiWeaponWarning = false;
    private static boolean ignoreNineLineIPWarning = false;
    private static boolean ignoreNineLineEPWarning = false;
    private static boolean ignoreNineLineRemarksWarning = false;

    /**
     * Loads the user preferences, because they may have already told us to ignore specific warnings.
     */
    public static void load() {
        // Reads the same preference store that setLimitationWarning and clear write to. A key that
        // was never saved reads as false, so the warning is shown.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
        ignoreGroupMessagingWarning = prefs.getBoolean(LimitationWarning.WARNING_GROUP_MESSAGING.getKey(), false);
        ignoreSPIWarning = prefs.getBoolean(LimitationWarning.WARNING_SPI_BROADCASTS.getKey(), false);
        ignoreMultiPolylineWarning = prefs.getBoolean(LimitationWarning.WARNING_MULTI_POLYLINE.getKey(), false);
        ignoreNavigationCueWarning = prefs.getBoolean(LimitationWarning.WARNING_NAVIGATION_CUES.getKey(), false);
        ignoreMISTReportWarning = prefs.getBoolean(LimitationWarning.WARNING_MIST_REPORTS.getKey(), false);
        ignoreHLZBriefWarning = prefs.getBoolean(LimitationWarning.WARNING_HLZ_BRIEF.getKey(), false);
        ignoreNineLineMultiWeaponWarning = prefs.getBoolean(LimitationWarning.WARNING_NINE_LINE_MULTI_WEAPON.getKey(), false);
        ignoreNineLineIPWarning = prefs.getBoolean(LimitationWarning.WARNING_NINE_LINE_IP.getKey(), false);
        ignoreNineLineEPWarning = prefs.getBoolean(LimitationWarning.WARNING_NINE_LINE_EP.getKey(), false);
        ignoreNineLineRemarksWarning = prefs.getBoolean(LimitationWarning.WARNING_NINE_LINE_REMARKS.getKey(), false);
    }

    /**
     * Returns true if we should ignore this warning
     *
     * @param limitationWarning the limitation warning type
     * @return true for ignoring the warning, false if otherwise.
     */
    public static boolean shouldIgnoreWarning(LimitationWarning limitationWarning) {
        // Switching on a null argument throws NullPointerException. The default branch is only
        // reached by a constant with no case here, and then the warning is shown.
        switch (limitationWarning) {
            case WARNING_GROUP_MESSAGING:
                return ignoreGroupMessagingWarning;
            case WARNING_SPI_BROADCASTS:
                return ignoreSPIWarning;
            case WARNING_MULTI_POLYLINE:
                return ignoreMultiPolylineWarning;
            case WARNING_NAVIGATION_CUES:
                return ignoreNavigationCueWarning;
            case WARNING_MIST_REPORTS:
                return ignoreMISTReportWarning;
            case WARNING_HLZ_BRIEF:
                return ignoreHLZBriefWarning;
            case WARNING_NINE_LINE_MULTI_WEAPON:
                return ignoreNineLineMultiWeaponWarning;
            case WARNING_NINE_LINE_IP:
                return ignoreNineLineIPWarning;
            case WARNING_NINE_LINE_EP:
                return ignoreNineLineEPWarning;
            case WARNING_NINE_LINE_REMARKS:
                return ignoreNineLineRemarksWarning;
            default:
                return false;
        }
    }

    /**
     * Sets whether or not to ignore this warning.
     *
     * @param limitationWarning the type of limitation warning that this ignore addresses
     * @param shouldIgnore      true if we should ignore the warning, false if otherwise
     */
    public static void setLimitationWarning(LimitationWarning limitationWarning, boolean shouldIgnore) {

        // A constant without a case here is still written to preferences but is not kept in
        // memory. Adding a constant needs matching cases here, in shouldIgnoreWarning and in load.
        switch (limitationWarning) {
            case WARNING_GROUP_MESSAGING:
                ignoreGroupMessagingWarning = shouldIgnore;
                break;
            case WARNING_SPI_BROADCASTS:
                ignoreSPIWarning = shouldIgnore;
                break;
            case WARNING_MULTI_POLYLINE:
                ignoreMultiPolylineWarning = shouldIgnore;
                break;
            case WARNING_NAVIGATION_CUES:
                ignoreNavigationCueWarning = shouldIgnore;
                break;
            case WARNING_MIST_REPORTS:
                ignoreMISTReportWarning = shouldIgnore;
                break;
            case WARNING_HLZ_BRIEF:
                ignoreHLZBriefWarning = shouldIgnore;
                break;
            case WARNING_NINE_LINE_MULTI_WEAPON:
                ignoreNineLineMultiWeaponWarning = shouldIgnore;
                break;
            case WARNING_NINE_LINE_IP:
                ignoreNineLineIPWarning = shouldIgnore;
                break;
            case WARNING_NINE_LINE_EP:
                ignoreNineLineEPWarning = shouldIgnore;
                break;
            case WARNING_NINE_LINE_REMARKS:
                ignoreNineLineRemarksWarning = shouldIgnore;
                break;
        }

        // The in-memory flag is set first, so shouldIgnoreWarning sees the new value at once.
        // apply() then writes to disk in the background.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext()).edit();
        editor.putBoolean(limitationWarning.getKey(), shouldIgnore);
        editor.apply();
    }

    /**
     * Wipes away the user's warning preference, and clears from memory.
     */
    public static void clear() {
        // These resets list every flag by hand, unlike the preference removal below.
        ignoreGroupMessagingWarning = false;
        ignoreSPIWarning = false;
        ignoreMultiPolylineWarning = false;
        ignoreNavigationCueWarning = false;
        ignoreMISTReportWarning = false;
        ignoreHLZBriefWarning = false;
        ignoreNineLineMultiWeaponWarning = false;
        ignoreNineLineIPWarning = false;
        ignoreNineLineEPWarning = false;
        ignoreNineLineRemarksWarning = false;

        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext()).edit();

        // Iterating values() removes the key of every constant, including any added later, and
        // commits them in a single apply().
        final LimitationWarning[] values = LimitationWarning.values();
        for (LimitationWarning limitationWarning : values) {
            editor.remove(limitationWarning.getKey());
        }

        editor.apply();
    }

    /**
     * Enum representing all of the possible limitation warnings we wish to show
     */
    public enum LimitationWarning {
        /**
         * Each key string is the persisted preference name. Changing one orphans the user's saved
         * choice for that warning.
         */
        WARNING_GROUP_MESSAGING("WARNING_GROUP_MESSAGING"),
        WARNING_SPI_BROADCASTS("WARNING_SPI_BROADCASTS"),
        WARNING_MULTI_POLYLINE("WARNING_MULTI_POLYLINE"),
        WARNING_NAVIGATION_CUES("WARNING_NAVIGATION_CUES"),
        WARNING_MIST_REPORTS("WARNING_MIST_REPORTS"),
        WARNING_HLZ_BRIEF("WARNING_HLZ_BRIEF"),
        WARNING_NINE_LINE_MULTI_WEAPON("WARNING_NINE_LINE_MULTI_WEAPON"),
        WARNING_NINE_LINE_IP("WARNING_NINE_LINE_IP"),
        WARNING_NINE_LINE_EP("WARNING_NINE_LINE_EP"),
        WARNING_NINE_LINE_REMARKS("WARNING_NINE_LINE_REMARKS");

        /**
         * key used to store the warning preference in shared preferences.
         */
        private String key;

        LimitationWarning(String key) {
            this.key = key;
        }

        /**
         * Gives the serialized key for shared preferences.
         *
         * @return string key for storing the warning preference
         */
        String getKey() {
            return key;
        }
    }
}
