// Stand-in for the host map app: its Cursor-on-Target component, with the dispatcher into the host
// (i()), the one out to its networks (h()), the contact connector manager, and this device's own
// contact.
package com.atakmap.android.cot;

import com.atakmap.android.contact.ContactConnectorManager;
import com.atakmap.android.contact.c;
import com.atakmap.android.contact.n;
import com.atakmap.android.contact.t;
import com.atakmap.android.maps.MapView;

public class CotMapComponent {

    private static final CotMapComponent instance = new CotMapComponent();
    private static final InternalDispatcher internalDispatcher = new InternalDispatcher();
    private static final ExternalDispatcher externalDispatcher = new ExternalDispatcher();

    private final ContactConnectorManager contactConnectorManager = new ContactConnectorManager();

    public static CotMapComponent c() {
        return instance;
    }

    public static InternalDispatcher i() {
        return internalDispatcher;
    }

    public static ExternalDispatcher h() {
        return externalDispatcher;
    }

    public ContactConnectorManager d() {
        return contactConnectorManager;
    }

    /**
     * This device's own contact: the one in the contact list with its uid, else a new one for its
     * callsign and self marker, which is put in the list when addToContacts is set.
     */
    public c a(boolean addToContacts) {
        String uid = MapView.getDeviceUid();
        c self = n.a().b(uid);
        if (self == null) {
            MapView mapView = MapView.getMapView();
            self = new t(mapView.getDeviceCallsign(), uid, mapView.getSelfMarker());
            if (addToContacts) {
                n.a().b(self);
            }
        }
        return self;
    }
}
