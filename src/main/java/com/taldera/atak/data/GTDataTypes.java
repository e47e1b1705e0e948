/*
 * Holds the numeric codes stored in a data object's dataType field, plus a lookup from a code to a
 * short display label.
 */
package com.taldera.atak.data;

public class GTDataTypes {
    /**
     * Codes 3 to 9 are unassigned. The serializer writes these values into dataType, and its
     * self-point case reuses DATA_TYPE_LOCATION.
     */
    public final static int DATA_TYPE_INDIVIDUAL_CHAT = 0;
    public final static int DATA_TYPE_ALL_CHAT = 1;
    public final static int DATA_TYPE_LOCATION = 2;
    public final static int DATA_TYPE_POINT = 10;
    public final static int DATA_TYPE_DRAWING_SHAPE = 11;
    public final static int DATA_TYPE_ROUTE = 12;
    public final static int DATA_TYPE_RINGS = 13;
    public final static int DATA_TYPE_CASEVAC = 14;
    public final static int DATA_TYPE_NINE_LINE = 15;

    /**
     * @param dataType one of the DATA_TYPE_ constants
     * @return display name of the data type, or an empty string if unknown
     */
    public static String getDataTypeName(int dataType) {
        // Both chat codes map to Text Message, so the label alone cannot tell them apart. An
        // unlisted code such as 5 matches no case and keeps the empty string.
        String result = "";
        switch (dataType) {
            case DATA_TYPE_INDIVIDUAL_CHAT:
            case DATA_TYPE_ALL_CHAT:
                result = "Text Message";
                break;
            case DATA_TYPE_LOCATION:
                result = "pli";
                break;
            case DATA_TYPE_POINT:
                result = "map point";
                break;
            case DATA_TYPE_DRAWING_SHAPE:
                result = "drawing shape";
                break;
            case DATA_TYPE_ROUTE:
                result = "map route";
                break;
            case DATA_TYPE_RINGS:
                result = "circle";
                break;
            case DATA_TYPE_CASEVAC:
                result = "CASEVAC data";
                break;
            case DATA_TYPE_NINE_LINE:
                result = "nine line data";
                break;
        }
        return result;
    }
}
