package com.taldera.atak.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.atakmap.android.contact.ContactHandler;
import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ak;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.data.GTDataSerializer;

/**
 * Handles the host's contacts reached through the plug-in's connectors (GTConnector and the plug-in connector of
 * GTContactManager): the connector's action, SEND_ITEM, names the contact and carries either the uid of a map item
 * or a chat bundle. The map item goes out over the radio addressed to that contact; the chat is addressed to the
 * contact and handed to GTMessageHandler as SEND_CHAT.
 */
public class GTContactHandler extends ContactHandler {

    public static final String SEND_ITEM = "com.taldera.atak.SEND_ITEM";
    public static final String EXTRA_CONTACT_UID = "contactUid";
    public static final String EXTRA_ITEM_UID = "itemUid";
    public static final String EXTRA_MESSAGE = "MESSAGE";
    private static final String SEND_CHAT = "com.taldera.atak.SEND_CHAT";
    private static final String PLUGIN_CONNECTION_TYPE = "connector.plugin";

    private final BroadcastReceiver sendItemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String contactUid = intent.getStringExtra(EXTRA_CONTACT_UID);
            String itemUid = intent.getStringExtra(EXTRA_ITEM_UID);
            Bundle chat = intent.getBundleExtra(EXTRA_MESSAGE);
            if (contactUid == null) {
                Logger.w("Send action without a contact");
            } else if (itemUid != null) {
                sendItem(itemUid, contactUid);
            } else if (chat != null) {
                sendChat(chat, contactUid);
            }
        }
    };

    public GTContactHandler(Context pluginContext) {
        AtakBroadcast.getInstance().registerReceiver(sendItemReceiver, new AtakBroadcast.DocumentedIntentFilter(SEND_ITEM));
    }

    @Override
    public boolean isSupported(String connectionType) {
        return GTConnector.CONNECTION_TYPE.equals(connectionType) || PLUGIN_CONNECTION_TYPE.equals(connectionType);
    }

    /**
     * Fires the connector's action (its connection string) for the contact on the host's bus.
     */
    @Override
    public boolean handleContact(String connectionType, String contactUid, String connectionString) {
        AtakBroadcast.getInstance().sendBroadcast(new Intent(connectionString).putExtra(EXTRA_CONTACT_UID, contactUid));
        return true;
    }

    private void sendItem(String itemUid, String contactUid) {
        ak item = MapView.getMapView().a(itemUid);
        if (item == null) {
            Logger.w("No map item %s to send", itemUid);
            return;
        }
        byte[] packet = GTDataSerializer.serializeForTaldeRa(item, contactUid);
        if (packet != null && packet.length > 0) {
            GTMessageHandler.getInstance().sendMessage(packet);
        }
    }

    private void sendChat(Bundle chat, String contactUid) {
        chat.putStringArray("destinations", new String[]{contactUid});
        chat.putString("conversationId", contactUid);
        AtakBroadcast.getInstance().sendBroadcast(new Intent(SEND_CHAT).putExtra(EXTRA_MESSAGE, chat));
    }
}
