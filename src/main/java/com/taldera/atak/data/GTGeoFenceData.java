/*
 * Holds geofence settings for a drawn shape: a trigger, a monitored type, whether elevation is
 * watched, a range in kilometres and two elevation bounds. The constructor taking a GMGeofence
 * maps the received enums to di.b and di.a through explicit switches. GTDrawingShapeData reads the
 * fields directly to map them back.
 */
package com.taldera.atak.data;

import atak.core.di;

import com.taldera.modules.messaging.atak.data.location.GMGeofence;
import com.taldera.modules.messaging.atak.data.location.GMMonitoredType;
import com.taldera.modules.messaging.atak.data.location.GMTriggerType;

class GTGeoFenceData {

    private static final int DETAILS_BYTE_COUNT = 3;
    private static final int TRIGGER_TYPE_ENTRY = 0;
    private static final int TRIGGER_TYPE_EXIT = 1;
    private static final int TRIGGER_TYPE_BOTH = 2;
    private static final int MONITORED_TYPES_ALL = 0;
    private static final int MONITORED_TYPES_CUSTOM = 1;
    private static final int MONITORED_TYPES_HOSTILE = 2;
    private static final int MONITORED_TYPES_FRIENDLY = 3;
    private static final int MONITORED_TYPES_TAK_USER = 4;
    private static final int DEFAULT_ENTRY_RADIUS_KM = 160;

    di.b trigger;
    di.a monitoredType;
    boolean elevationMonitored;
    int rangeKM;
    int minElevation;
    int maxElevation;

    /**
     * Defaults are trigger di.b.a (the value ENTRY maps to) and monitored type di.a.e (the value
     * ALL maps to). The range is 160 km, and both elevation bounds are -1, which hasElevationLimit
     * treats as no limit.
     */
    GTGeoFenceData() {
        this.trigger = di.b.a;
        this.monitoredType = di.a.e;
        this.elevationMonitored = false;
        this.rangeKM = DEFAULT_ENTRY_RADIUS_KM;
        this.minElevation = -1;
        this.maxElevation = -1;
    }

    GTGeoFenceData(GMGeofence gmGeofence) {
        // A null geofence leaves every field at its Java default (null enums, false and zero), not
        // at the defaults of the no-argument constructor.
        if (gmGeofence == null) {
            return;
        }
        this.trigger = mapTrigger(gmGeofence.getTrigger());
        this.monitoredType = mapMonitoredTypes(gmGeofence.getMonitoredType());
        this.elevationMonitored = gmGeofence.getElevationMonitored();
        this.rangeKM = gmGeofence.getRangeInKm();
        this.minElevation = gmGeofence.getMinElevation();
        this.maxElevation = gmGeofence.getMaxElevation();
    }

    /**
     * True when either bound differs from -1, so a bound of 0 counts as a limit.
     */
    private boolean hasElevationLimit() {
        return minElevation != -1 || maxElevation != -1;
    }

    private di.b mapTrigger(GMTriggerType trigger) {
        // Any constant not listed falls through the default label into the EXIT branch, giving
        // di.b.b.
        switch (trigger) {
            default:
            case EXIT:
                return di.b.b;
            case BOTH:
                return di.b.c;
            case ENTRY:
                return di.b.a;
        }
    }

    private di.a mapMonitoredTypes(GMMonitoredType triggerType) {
        // Unlisted constants fall through the default label into the ALL branch, giving di.a.e.
        switch (triggerType) {
            case TAK_USERS:
                return di.a.a;
            default:
            case ALL:
                return di.a.e;
            case FRIENDLY:
                return di.a.b;
            case HOSTILE:
                return di.a.c;
            case CUSTOM:
                return di.a.d;
        }
    }

    @Override
    public String toString() {
        return super.toString() + "\nGTGeoFenceData{" +
                "trigger=" + trigger +
                ", monitoredType=" + monitoredType +
                ", elevationMonitored=" + elevationMonitored +
                ", rangeKM=" + rangeKM +
                ", minElevation=" + minElevation +
                ", maxElevation=" + maxElevation +
                '}';
    }

}
