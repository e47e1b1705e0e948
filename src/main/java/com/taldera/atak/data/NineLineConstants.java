/*
 * Lookup tables that map nine-line choices between list positions and display strings. Each
 * LineValues subclass supplies its string array to the shared getValue and getIndex methods, and
 * the data classes call the public singleton instances. Line7 instead compares raw integers, and
 * Line9 adds a second table for pull direction.
 */
package com.taldera.atak.data;

public class NineLineConstants {

    /**
     * Holds the index and string conversions shared by the table subclasses, which only supply the
     * array.
     */
    private static abstract class LineValues {
        protected abstract String[] getValues();

        /**
         * Any out-of-range index, negative ones included, returns null instead of throwing.
         */
        public String getValue(int index) {
            String[] values = getValues();
            return index >= 0 && index < values.length ? values[index] : null;
        }

        /**
         * Matches exactly and case-sensitively; for example, "Sniper" on LINE_5 gives 9. An empty
         * string gives 0, the first entry, while null or an unmatched string gives INVALID_INDEX.
         */
        public int getIndex(String value) {
            String[] values = getValues();
            if (value != null && value.isEmpty()) {
                return 0;
            }
            for (int type = 0; type < values.length; type++) {
                if (values[type].equals(value)) {
                    return type;
                }
            }
            return INVALID_INDEX;
        }
    }

    static class MethodOfAttack extends LineValues {
        private static final String[] VALUES = {"BOT", "BOC"};

        protected String[] getValues() {
            return VALUES;
        }
    }

    public static final MethodOfAttack METHOD_OF_ATTACK = new MethodOfAttack();

    public static class Line1 extends LineValues {
        private static final String[] VALUES = {"Overhead", "Keyhole A", "Keyhole B", "Keyhole C", "Keyhole D", "Keyhole E", "Custom"};
        /**
         * These indexes mirror positions in VALUES, so inserting a value ahead of them shifts what
         * the checks below detect.
         */
        private static final int OVERHEAD_INDEX = 0;
        private static final int CUSTOM_INDEX = 6;

        /**
         * Compares through getValue, so an out-of-range index gives false rather than an
         * exception; the other is-checks in these tables work the same way.
         */
        public boolean isOverheadIngress(int index) {
            String type = getValue(index);
            return VALUES[OVERHEAD_INDEX].equals(type);
        }

        public boolean isCustomIngressPoint(int index) {
            String type = getValue(index);
            return VALUES[CUSTOM_INDEX].equals(type);
        }

        protected String[] getValues() {
            return VALUES;
        }
    }

    public static final Line1 LINE_1 = new Line1();

    static class Line5 extends LineValues {
        private static final String[] VALUES = {"ADA", "Armor", "Artillery", "Light Skinned Vehicle", "Mechanized Infantry", "Machine Gun Position"
                , "Mortar Position", "Personnel in Open", "Personnel in Treeline", "Sniper", "Custom"};
        private static final int CUSTOM_INDEX = 10;

        public boolean isCustomTargetDescription(int index) {
            String type = getValue(index);
            return VALUES[CUSTOM_INDEX].equals(type);
        }

        protected String[] getValues() {
            return VALUES;
        }
    }

    public static final Line5 LINE_5 = new Line5();

    /**
     * Not a LineValues table: the checks compare the raw index with fixed numbers, so for example
     * both 1 and 2 count as a laser mark.
     */
    static class Line7 {
        private static final int LASER_HAND_OFF = 1;
        private static final int LASER = 2;
        private static final int MARKS_OF_OPPORTUNITY = 12;

        public boolean isMarkLaser(int index) {
            return index == LASER_HAND_OFF || index == LASER;
        }

        public boolean isMarkLaserHandOff(int index) {
            return index == LASER_HAND_OFF;
        }

        public boolean isMarkOfOpportunity(int index) {
            return index == MARKS_OF_OPPORTUNITY;
        }
    }

    public static final Line7 LINE_7 = new Line7();

    public static class Line9 extends LineValues {
        private static final String[] VALUES =
                {"Back to IP", "Keyhole A", "Keyhole B", "Keyhole C", "Keyhole D", "North", "North East", "East", "South East", "South", "South West"
                        , "West", "North West", "WHEEL", "OVERHEAD", "PILOT DISCRETION", "Custom Dist/Dir", "Custom"};
        private static final String[] PULL_VALUES = {"", "L Pull", "R Pull"};
        private static final int BACK_TO_IP_INDEX = 0;
        private static final int CUSTOM_DIST_DIR_INDEX = 16;
        private static final int CUSTOM_INDEX = 17;

        public boolean isEgressBackToIP(int index) {
            String type = getValue(index);
            return VALUES[BACK_TO_IP_INDEX].equals(type);
        }

        public boolean isCustomDistDirEgress(int index) {
            String type = getValue(index);
            return VALUES[CUSTOM_DIST_DIR_INDEX].equals(type);
        }

        public boolean isCustomEgress(int index) {
            String type = getValue(index);
            return VALUES[CUSTOM_INDEX].equals(type);
        }

        protected String[] getValues() {
            return VALUES;
        }

        /**
         * An index of 3 or more returns null; a negative index throws
         * ArrayIndexOutOfBoundsException.
         */
        public String getPullValue(int index) {
            return index < PULL_VALUES.length ? PULL_VALUES[index] : null;
        }

        /**
         * Unknown or null text maps to 0, the empty no-pull entry, never to INVALID_INDEX.
         */
        public int getPullIndex(String value) {
            for (int i = 0; i < PULL_VALUES.length; i++) {
                if (PULL_VALUES[i].equals(value)) {
                    return i;
                }
            }
            return 0;
        }
    }

    public static final Line9 LINE_9 = new Line9();

    /**
     * getIndex returns this when no entry matches.
     */
    public static final int INVALID_INDEX = -1;
}
