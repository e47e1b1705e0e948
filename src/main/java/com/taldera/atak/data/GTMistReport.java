/*
 * Holds the five text fields of a MIST report. It can be built from a GMMistReport or from a map
 * with one-letter keys, and written back out as such a map.
 */
package com.taldera.atak.data;

import com.taldera.modules.messaging.atak.data.cot.casevac.GMMistReport;

import java.util.HashMap;
import java.util.Map;

class GTMistReport {

    private static final String KEY_ZAP = "z";
    private static final String KEY_MECHANISM = "m";
    private static final String KEY_INJURY = "i";
    private static final String KEY_SIGNS = "s";
    private static final String KEY_TREATMENT = "t";

    String zapNumber;
    String mechanism;
    String injury;
    String signs;
    String treatment;

    GTMistReport(GMMistReport gmMistReport) {
        zapNumber = gmMistReport.getZapNumber();
        mechanism = gmMistReport.getMechanism();
        injury = gmMistReport.getInjury();
        signs = gmMistReport.getSigns();
        treatment = gmMistReport.getTreatmet();
    }

    /**
     * Any key missing from the map leaves its field null. toMap writes the same keys, so a map
     * produced by toMap rebuilds the same report.
     */
    GTMistReport(Map<String, String> mist) {
        zapNumber = mist.get(KEY_ZAP);
        mechanism = mist.get(KEY_MECHANISM);
        injury = mist.get(KEY_INJURY);
        signs = mist.get(KEY_SIGNS);
        treatment = mist.get(KEY_TREATMENT);
    }

    public Map<String, Object> toMap() {
        // Null fields are still stored under their keys, since HashMap accepts null values.
        Map<String, Object> mist = new HashMap<>(5);
        mist.put(KEY_ZAP, zapNumber);
        mist.put(KEY_MECHANISM, mechanism);
        mist.put(KEY_INJURY, injury);
        mist.put(KEY_SIGNS, signs);
        mist.put(KEY_TREATMENT, treatment);
        return mist;
    }
}
