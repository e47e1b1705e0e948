// Stand-in for the host map app: one way of reaching a contact, of a connection type, at an address
// (its connection string).
package com.atakmap.android.contact;

public abstract class Connector {

    public abstract String getConnectionType();

    public abstract String getConnectionString();
}
