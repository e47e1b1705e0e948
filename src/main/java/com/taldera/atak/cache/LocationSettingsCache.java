package com.taldera.atak.cache;

import com.taldera.atak.helper.GTUtils;

/**
 * A cache class for providing quick access to the location settings for broadcasting location updates
 */
public class LocationSettingsCache {

    /**
     * These strings are persisted preference names. Renaming one makes the saved setting read back
     * as its default.
     */
    private static final String KEY_BROADCAST_LOCATION = "KEY_BROADCAST_LOCATION";
    private static final String KEY_INTERVAL_FREQUENCY = "KEY_INTERVAL_FREQUENCY";
    private static final String KEY_INTERVAL_CUSTOM_FREQUENCY = "KEY_INTERVAL_CUSTOM_FREQUENCY";
    private static final String KEY_BROADCAST_LOCATION_FREQUENCY = "KEY_BROADCAST_LOCATION_FREQUENCY";
    private static final String KEY_BROADCAST_LOCATION_DISTANCE = "KEY_BROADCAST_LOCATION_DISTANCE";
    private static final String KEY_JITTERING_PERCENTAGE = "KEY_JITTERING_PERCENTAGE";
    private static final String KEY_BROADCAST_LOCATION_CUSTOM_FREQUENCY = "KEY_BROADCAST_LOCATION_CUSTOM_FREQUENCY";
    /**
     * These are also the fallbacks that getDistance, getFrequency and getPercentage return for an
     * unknown index.
     */
    private static final BroadcastLocationDistance DEFAULT_BROADCAST_LOCATION_DISTANCE = BroadcastLocationDistance.DISTANCE_50;
    private static final BroadcastLocationFrequency DEFAULT_BROADCAST_LOCATION_FREQUENCY = BroadcastLocationFrequency.SECONDS_60;
    private static final JitteringPercentage DEFAULT_JITTERING_FREQUENCY = JitteringPercentage.PERCENTAGE_10;

    private static BroadcastLocationFrequency broadcastLocationFrequency = DEFAULT_BROADCAST_LOCATION_FREQUENCY;
    private static BroadcastLocationDistance broadcastLocationDistance = DEFAULT_BROADCAST_LOCATION_DISTANCE;
    private static JitteringPercentage jitteringPercentage = DEFAULT_JITTERING_FREQUENCY;
    /**
     * Starts at 60 * 1000 = 60000, matching the value
     * getCustomBroadcastUpdateFrequencyMilliseconds reads when nothing is stored.
     */
    private static double customBroadcastLocationFrequencyMilliseconds = (long) (BroadcastLocationFrequency.SECONDS_60.getSeconds() * 1000);

    /**
     * Clears out the location settings and sets them back to their original state
     */
    public static void clear() {
        // Removing these keys makes their getters return defaults again: broadcasting on,
        // frequency on, custom frequency off, 60 s, 50 m and 10%.
        GTUtils.getPrefs().edit()
                .remove(KEY_BROADCAST_LOCATION)
                .remove(KEY_INTERVAL_FREQUENCY)
                .remove(KEY_INTERVAL_CUSTOM_FREQUENCY)
                .remove(KEY_BROADCAST_LOCATION_FREQUENCY)
                .remove(KEY_BROADCAST_LOCATION_DISTANCE)
                .remove(KEY_JITTERING_PERCENTAGE)
                .remove(KEY_BROADCAST_LOCATION_CUSTOM_FREQUENCY)
                .apply();
    }

    /**
     * Returns whether or not the user wants location updates to be broadcast.
     *
     * @return true if the location should be broadcast (default is true)
     */
    public static boolean shouldBroadcastLocation() {
        // Defaults to true, so location is broadcast until the user turns it off.
        return GTUtils.getPrefs().getBoolean(KEY_BROADCAST_LOCATION, true);
    }

    /**
     * Returns whether or not to use a broadcast frequency.
     *
     * @return true for using a frequency to broadcast location updates
     */
    public static boolean shouldBroadcastUsingFrequency() {
        // Defaults to true when the key is unset.
        return GTUtils.getPrefs().getBoolean(KEY_INTERVAL_FREQUENCY, true);
    }

    /**
     * Returns whether or not to broadcast using a custom frequency.
     *
     * @return true for using a custom frequency to broadcast location updates
     */
    public static boolean shouldBroadcastUsingCustomFrequency() {
        return GTUtils.getPrefs().getBoolean(KEY_INTERVAL_CUSTOM_FREQUENCY, false);
    }

    /**
     * Return the user preference on broadcast frequency.
     *
     * @return BroadcastLocationFrequency representing the user's current setting on broadcast frequency.
     */
    public static BroadcastLocationFrequency getBroadcastFrequency() {
        // The stored value is the index, not the seconds. An index with no matching constant falls
        // back to SECONDS_60.
        return BroadcastLocationFrequency.getFrequency(GTUtils.getPrefs().getInt(KEY_BROADCAST_LOCATION_FREQUENCY, DEFAULT_BROADCAST_LOCATION_FREQUENCY.getIndex()));
    }

    /**
     * Get the max possible value for broadcast frequency
     *
     * @return BroadcastLocationFrequency representing the maximum possible frequency for broadcast intervals
     */
    public static BroadcastLocationFrequency getMaxBroadcastFrequency() {
        // This is the largest interval by seconds (300). SECONDS_15 has the highest index, so the
        // maximum cannot be found by index order.
        return BroadcastLocationFrequency.SECONDS_300;
    }

    /**
     * Returns the BroadcastLocationFrequency based on the index.
     *
     * @param index to use for finding the BroadcastLocationFrequency enum that represents the broadcast update frequency we wish to use.
     * @return BroadcastLocationFrequency for the given index. Default is BroadcastLocationFrequency is SECONDS_60;
     */
    public static BroadcastLocationFrequency getBroadcastUpdateFrequency(int index) {
        // Same lookup as getFrequency, including the SECONDS_60 fallback for an unknown index.
        return BroadcastLocationFrequency.getFrequency(index);
    }

    /**
     * Returns the preference for broadcast update distance.
     * Returns the BroadcastLocationDistance enum that represents the Broadcast Location Distance we wish to use.
     *
     * @return BroadcastLocationDistance for the given index. Default is BroadcastLocationDistance is DISTANCE_50;
     */
    public static BroadcastLocationDistance getBroadcastUpdateDistance() {
        // The stored value is the index. For example, index 4 gives DISTANCE_250, and an unknown
        // index gives DISTANCE_50.
        return BroadcastLocationDistance.getDistance(GTUtils.getPrefs().getInt(KEY_BROADCAST_LOCATION_DISTANCE, DEFAULT_BROADCAST_LOCATION_DISTANCE.getIndex()));
    }

    /**
     * Returns the user's preference for the percentage of jittering.
     *
     * @return JitteringPercentage for the stored preference. Default is PERCENTAGE_10
     */
    public static JitteringPercentage getJitteringPercentage() {
        // The stored value is the index. For example, index 3 gives PERCENTAGE_15, and an unknown
        // index gives PERCENTAGE_10.
        return JitteringPercentage.getPercentage(GTUtils.getPrefs().getInt(KEY_JITTERING_PERCENTAGE, DEFAULT_JITTERING_FREQUENCY.getIndex()));
    }

    /**
     * Gets the user's custom frequency interval
     *
     * @return custom frequency interval in seconds (Example: 2.5 seconds)
     */
    public static double getCustomBroadcastUpdateFrequencySeconds() {
        // Casting to double before dividing keeps the fraction: 2500 ms gives 2.5 s, where integer
        // division would give 2.
        return (double) getCustomBroadcastUpdateFrequencyMilliseconds() / 1000;
    }

    /**
     * Gives the same value as getCustomBroadcastUpdateFrequencySeconds, but returns it in milliseconds.
     *
     * @return the custom frequency interval in milliseconds (Example: 2500 milliseconds);
     */
    public static int getCustomBroadcastUpdateFrequencyMilliseconds() {
        // When unset this reads as 60 * 1000 = 60000 ms, which is 60 s.
        return GTUtils.getPrefs().getInt(KEY_BROADCAST_LOCATION_CUSTOM_FREQUENCY, (int) (BroadcastLocationFrequency.SECONDS_60.getSeconds() * 1000));
    }

    /**
     * Stores the user's preference for whether or not to broadcast location updates.
     *
     * @param shouldBroadcast whether or not to broadcast location updates.
     */
    public static void saveShouldBroadcastLocation(boolean shouldBroadcast) {
        GTUtils.getPrefs().edit().putBoolean(KEY_BROADCAST_LOCATION, shouldBroadcast).apply();
    }

    /**
     * Stores the user's preference for whether or not to use a frequency for broadcasting location updates.
     *
     * @param shouldUse whether or not to use a frequency (if true, a frequency should be used)
     */
    public static void saveShouldUseFrequency(boolean shouldUse) {
        GTUtils.getPrefs().edit().putBoolean(KEY_INTERVAL_FREQUENCY, shouldUse).apply();
    }

    /**
     * Stores the user's preference on whether or not to use a customized frequency for broadcasting location updates
     *
     * @param shouldUse if true, use a custom frequency, if false if otherwise
     */
    public static void saveShouldUseCustomFrequency(boolean shouldUse) {
        GTUtils.getPrefs().edit().putBoolean(KEY_INTERVAL_CUSTOM_FREQUENCY, shouldUse).apply();
    }

    /**
     * Saves the user's settings for location
     *
     * @param broadcastLocationFrequency the frequency for broadcasting
     * @param broadcastLocationDistance  the distance for broadcasting
     * @param jitteringPercentage        the percentage padding for location updates
     */
    public static void saveLocationSettings(BroadcastLocationFrequency broadcastLocationFrequency, BroadcastLocationDistance broadcastLocationDistance, JitteringPercentage jitteringPercentage) {
        // Round-tripping through the index maps each argument to a known constant. A null argument
        // throws NullPointerException before anything is written.
        LocationSettingsCache.broadcastLocationFrequency = BroadcastLocationFrequency.getFrequency(broadcastLocationFrequency.getIndex());
        LocationSettingsCache.broadcastLocationDistance = BroadcastLocationDistance.getDistance(broadcastLocationDistance.getIndex());
        final JitteringPercentage validatedJitterPercentage = JitteringPercentage.getPercentage(jitteringPercentage.getIndex());

        // All three indexes go into one editor, so they are applied together.
        GTUtils.getPrefs().edit()
                .putInt(KEY_BROADCAST_LOCATION_FREQUENCY, LocationSettingsCache.broadcastLocationFrequency.getIndex())
                .putInt(KEY_BROADCAST_LOCATION_DISTANCE, LocationSettingsCache.broadcastLocationDistance.getIndex())
                .putInt(KEY_JITTERING_PERCENTAGE, validatedJitterPercentage.getIndex()).apply();
    }

    /**
     * Save the custom location frequency setting supplied by the user
     *
     * @param frequencySeconds frequency that the user wishes to use, in seconds
     */
    public static void saveCustomLocationFrequencySetting(double frequencySeconds) {

        // The int cast drops fractions of a millisecond: 2.5 s gives 2500, and 0.0015 s gives 1.
        // Values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE, and NaN becomes 0.
        // Zero and negative values are stored as given.
        customBroadcastLocationFrequencyMilliseconds = (int) (frequencySeconds * 1000);
        GTUtils.getPrefs().edit().putInt(KEY_BROADCAST_LOCATION_CUSTOM_FREQUENCY, (int) customBroadcastLocationFrequencyMilliseconds).apply();
    }

    /**
     * The broadcast location distances available in the plugin for users who wish to customize
     * how frequently location updates are sent.
     */
    public enum BroadcastLocationDistance {
        /**
         * The index is what gets persisted, not the ordinal or the metres. Each index must stay
         * unique and unchanged, or saved settings map to a different distance.
         */
        DISTANCE_25(0), DISTANCE_50(1), DISTANCE_75(2), DISTANCE_100(3), DISTANCE_250(4), DISTANCE_500(5);

        /**
         * Index of the enum for UI prefs
         */
        private int index;

        BroadcastLocationDistance(int index) {
            this.index = index;
        }

        /**
         * Returns the BroadcastLocationDistance based on the index.
         *
         * @param index for the distance preference
         * @return BroadcastLocationDistance for the given index. Default is BroadcastLocationDistance is DISTANCE_50;
         */
        public static BroadcastLocationDistance getDistance(int index) {
            // The first constant whose index matches wins, so indexes must be unique.
            for (BroadcastLocationDistance distance : BroadcastLocationDistance.values()) {
                if (index == distance.getIndex()) {
                    return distance;
                }
            }

            return DEFAULT_BROADCAST_LOCATION_DISTANCE;
        }

        /**
         * The index of the customer preference. Used in UI
         *
         * @return the index of the preference
         */
        public int getIndex() {
            return index;
        }

        /**
         * Get the actual distance value (without units). Use toString to get the display version of this value
         *
         * @return the pure distance interval, without units
         */
        public int getDistance() {
            // Values are metres, as toString shows. DISTANCE_50 shares the default branch, so any
            // constant without its own case reads as 50.
            switch (this) {
                case DISTANCE_25:
                    return 25;
                case DISTANCE_75:
                    return 75;
                case DISTANCE_100:
                    return 100;
                case DISTANCE_250:
                    return 250;
                case DISTANCE_500:
                    return 500;
                case DISTANCE_50:
                default:
                    return 50;
            }
        }

        /**
         * Returns the read-friendly formatted distance
         *
         * @return string formatted distance and unit of measure
         */
        @Override
        public String toString() {
            // The default branch is only reached by a constant without a case here.
            switch (this) {
                case DISTANCE_25:
                    return "25 m";
                case DISTANCE_75:
                    return "75 m";
                case DISTANCE_100:
                    return "100 m";
                case DISTANCE_250:
                    return "250 m";
                case DISTANCE_500:
                    return "500 m";
                case DISTANCE_50:
                    return "50 m";
                default:
                    return "Invalid Value";
            }
        }
    }

    /**
     * The broadcast location frequencies available in the plugin for users who wish to customize
     * how frequently location updates are sent.
     */
    public enum BroadcastLocationFrequency {
        /**
         * The indexes are persisted. SECONDS_5 and SECONDS_15 take 7 and 8 rather than following
         * the order of their seconds, and renumbering them would change what saved preferences
         * mean.
         */
        SECONDS_30(0), SECONDS_60(1), SECONDS_90(2), SECONDS_120(3), SECONDS_150(4), SECONDS_180(5), SECONDS_300(6),
        SECONDS_5(7), SECONDS_15(8);

        /**
         * Index for preference in UI
         */
        private int index;

        BroadcastLocationFrequency(int index) {
            this.index = index;
        }

        /**
         * Returns the BroadcastLocationFrequency based on the index.
         *
         * @param index for the frequency preferences
         * @return BroadcastLocationFrequency for the given index. Default is BroadcastLocationFrequency is SECONDS_60;
         */
        public static BroadcastLocationFrequency getFrequency(int index) {
            // The first constant whose index matches wins, so indexes must be unique.
            for (BroadcastLocationFrequency frequency : BroadcastLocationFrequency.values()) {
                if (index == frequency.getIndex()) {
                    return frequency;
                }
            }

            return DEFAULT_BROADCAST_LOCATION_FREQUENCY;
        }

        /**
         * The index of the customer preference. Used in UI
         *
         * @return the index of the preference
         */
        public int getIndex() {
            return index;
        }

        /**
         * Gives the broadcast interval in seconds.
         *
         * @return the value of the broadcast frequency, without units
         */
        public int getSeconds() {
            // SECONDS_60 shares the default branch, so a constant without its own case reads as 60
            // s.
            switch (this) {
                case SECONDS_30:
                    return 30;
                case SECONDS_90:
                    return 90;
                case SECONDS_120:
                    return 120;
                case SECONDS_150:
                    return 150;
                case SECONDS_180:
                    return 180;
                case SECONDS_300:
                    return 300;
                case SECONDS_5:
                    return 5;
                case SECONDS_15:
                    return 15;
                case SECONDS_60:
                default:
                    return 60;
            }
        }

        /**
         * Returns the interval in milliseconds
         *
         * @return interval in milliseconds (Example: 5000 milliseconds)
         */
        public long getMilliseconds() {
            // Widens to long before multiplying. For example, SECONDS_300 gives 300000.
            return ((long) this.getSeconds()) * 1000;
        }

        /**
         * Returns the read-friendly formatted frequency
         *
         * @return the frequency formatted with its unit of measure
         */
        @Override
        public String toString() {
            switch (this) {
                case SECONDS_30:
                    return "30 s";
                case SECONDS_90:
                    return "90 s";
                case SECONDS_120:
                    return "120 s";
                case SECONDS_150:
                    return "150 s";
                case SECONDS_180:
                    return "180 s";
                case SECONDS_300:
                    return "300 s";
                case SECONDS_5:
                    return "5 s";
                case SECONDS_15:
                    return "15 s";
                case SECONDS_60:
                    return "60 s";
                default:
                    return "Invalid Value";

            }
        }
    }

    /**
     * Percentage value for jittering our broadcast location updates.
     */
    public enum JitteringPercentage {
        /**
         * The indexes are persisted and must stay unique and unchanged. Index 0 is a real choice,
         * no jittering.
         */
        PERCENTAGE_0(0), PERCENTAGE_5(1), PERCENTAGE_10(2), PERCENTAGE_15(3), PERCENTAGE_20(4), PERCENTAGE_25(5);

        /**
         * Preference index for preference in UI
         */
        private int index;

        JitteringPercentage(int index) {
            this.index = index;
        }

        /**
         * Returns the JitteringPercentage based on the index.
         *
         * @param index for percentage preference
         * @return JitteringPercentage for the given index
         */
        public static JitteringPercentage getPercentage(int index) {
            // The first constant whose index matches wins, so indexes must be unique.
            for (JitteringPercentage percentage : JitteringPercentage.values()) {
                if (index == percentage.getIndex()) {
                    return percentage;
                }
            }

            return DEFAULT_JITTERING_FREQUENCY;
        }

        /**
         * The index of the customer preference. Used in UI
         *
         * @return the index of the preference
         */
        public int getIndex() {
            return index;
        }

        /**
         * Returns the read-formatted string that tells the user our percentage padding
         *
         * @return formatted string containing the JitteringPercentage
         */
        @Override
        public String toString() {
            // PERCENTAGE_0 is shown as "No Jittering" rather than "0%".
            switch (this) {
                case PERCENTAGE_0:
                    return "No Jittering";
                case PERCENTAGE_5:
                    return "5%";
                case PERCENTAGE_10:
                    return "10%";
                case PERCENTAGE_15:
                    return "15%";
                case PERCENTAGE_20:
                    return "20%";
                case PERCENTAGE_25:
                    return "25%";
                default:
                    return "Invalid Value";

            }
        }

        /**
         * Get the value version of the percentage (without units)
         * @return a pure int percentage value
         */
        public int getPercentage() {
            // Each constant maps to its own number. The default of 5 is only reached by a constant
            // without a case here.
            switch (this) {
                case PERCENTAGE_0:
                    return 0;
                case PERCENTAGE_5:
                    return 5;
                case PERCENTAGE_10:
                    return 10;
                case PERCENTAGE_15:
                    return 15;
                case PERCENTAGE_20:
                    return 20;
                case PERCENTAGE_25:
                    return 25;
                default:
                    return 5;

            }
        }

    }
}
