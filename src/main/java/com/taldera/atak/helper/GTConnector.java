package com.taldera.atak.helper;

import com.atakmap.android.contact.Connector;

/**
 * The radio connector of a contact heard over taldeRa. Reaching the contact through it fires the plug-in's send
 * action, which GTContactHandler carries out over the radio.
 */
public class GTConnector extends Connector {

    public static final String CONNECTION_TYPE = "connector.taldera";

    @Override
    public String getConnectionType() {
        return CONNECTION_TYPE;
    }

    @Override
    public String getConnectionString() {
        return GTContactHandler.SEND_ITEM;
    }
}
