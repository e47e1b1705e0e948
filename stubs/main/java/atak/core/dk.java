// Stand-in for the host map app: the geofence manager, keeping one geofence per map item.
package atak.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class dk {

    private static final dk instance = new dk();

    private final Map<String, di> geofences = new ConcurrentHashMap<>();

    public static dk a() {
        return instance;
    }

    /** Registers the geofence for its item, in place of any it had; true if it had none. */
    public boolean a(di geofence) {
        return geofences.put(geofence.item().getUID(), geofence) == null;
    }

    di get(String itemUid) {
        return geofences.get(itemUid);
    }
}
