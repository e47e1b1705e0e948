// Stand-in for the host map app: a contact for one person, with the map item that shows them and the
// connectors that reach them (one per connection type).
package com.atakmap.android.contact;

import com.atakmap.android.maps.ak;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class t extends c {

    private volatile ak mapItem;
    private final Map<String, Connector> connectors = new ConcurrentHashMap<>();

    public t(String callsign, String uid) {
        this(callsign, uid, null);
    }

    public t(String callsign, String uid, ak mapItem) {
        super(callsign, uid);
        this.mapItem = mapItem;
    }

    public ak getMapItem() {
        return mapItem;
    }

    public void a(ak mapItem) {
        this.mapItem = mapItem;
    }

    /** Adds the connector, in place of one of the same connection type. */
    public void a(Connector connector) {
        connectors.put(connector.getConnectionType(), connector);
    }

    /** The connector of this connection type, or null. */
    public Connector getConnector(String connectionType) {
        return connectors.get(connectionType);
    }
}
