// Stand-in for the host map app: the connector of a plug-in; reaching a contact through it means
// sending the plug-in's action.
package com.atakmap.android.contact;

public class v extends Connector {

    public static final String CONNECTION_TYPE = "connector.plugin";

    private final String action;

    public v(String action) {
        this.action = action;
    }

    @Override
    public String getConnectionType() {
        return CONNECTION_TYPE;
    }

    @Override
    public String getConnectionString() {
        return action;
    }
}
