/*
 * Enumerates team colors, each with a lower-case name, and converts between those names, small
 * integer codes and upper-case display text.
 */
package com.taldera.atak.data;

/**
 * Defines a Team.
 */
public enum Team {
    UNKNOWN(""),
    ORANGE("orange"),
    MAROON("maroon"),
    PURPLE("purple"),
    DARK_BLUE("dark blue"),
    TEAL("teal"),
    DARK_GREEN("dark green"),
    CYAN("cyan"),
    BLUE("blue"),
    GREEN("green"),
    RED("red"),
    MAGENTA("magenta"),
    YELLOW("yellow"),
    RAD_SENSOR("rad sensor");

    /**
     * Holds the lower-case form that getTeamIndex compares against after lower-casing its input.
     */
    private String value;

    Team(String value) {

        this.value = value;
    }

    /**
     * Codes 1 to 13 equal each constant's ordinal because UNKNOWN is declared first, at ordinal 0,
     * so getTeam(getTeamIndex(name)) returns the named team. Any other code gives UNKNOWN, and
     * reordering the constants breaks this pairing.
     */
    public static Team getTeam(int type) {
        switch (type) {
            case 1: return ORANGE;
            case 2: return MAROON;
            case 3:return  PURPLE;
            case 4:return DARK_BLUE;
            case 5: return TEAL;
            case 6: return DARK_GREEN;
            case 7: return CYAN;
            case 8: return BLUE;
            case 9: return GREEN;
            case 10: return RED;
            case 11: return MAGENTA;
            case 12: return YELLOW;
            case 13: return RAD_SENSOR;
        }
        return UNKNOWN;
    }

    /**
     * Lower-cases the name first, so "Dark Blue" matches DARK_BLUE and returns 4. An unmatched
     * name returns 0, and a null name throws NullPointerException.
     */
    public static int getTeamIndex(String name) {
        name = name.toLowerCase();
        if (ORANGE.value.equals(name)) {
            return ORANGE.ordinal();
        } else if (MAROON.value.equals(name)) {
            return MAROON.ordinal();
        } else if (PURPLE.value.equals(name)) {
            return PURPLE.ordinal();
        } else if (DARK_BLUE.value.equals(name)) {
            return DARK_BLUE.ordinal();
        } else if (TEAL.value.equals(name)) {
            return TEAL.ordinal();
        } else if (DARK_GREEN.value.equals(name)) {
            return DARK_GREEN.ordinal();
        } else if (CYAN.value.equals(name)) {
            return CYAN.ordinal();
        } else if (BLUE.value.equals(name)) {
            return BLUE.ordinal();
        } else if (GREEN.value.equals(name)) {
            return GREEN.ordinal();
        } else if (RED.value.equals(name)) {
            return RED.ordinal();
        } else if (MAGENTA.value.equals(name)) {
            return MAGENTA.ordinal();
        } else if (YELLOW.value.equals(name)) {
            return YELLOW.ordinal();
        } else if (RAD_SENSOR.value.equals(name)) {
            return RAD_SENSOR.ordinal();
        }
        return UNKNOWN.ordinal();
    }

    /**
     * Upper-cases the stored name for display; for example, "dark blue" becomes "DARK BLUE".
     */
    public String getValue() {
        return value.toUpperCase();
    }

}
