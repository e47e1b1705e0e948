/*
 * Feeds two position reports from a second radio into the host, then checks the resulting
 * contacts, their connectors and the default-connector preference. It then fires a connector's
 * connection string as a broadcast action, once with an item UID and once with a chat bundle. Each
 * time it reads the other radio's last stored message of the matching class through
 * RadioInbox.last. A final broadcast without a contact UID must leave the other radio's stored
 * message count unchanged.
 */
package com.taldera.atak.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.atakmap.android.contact.Connector;
import com.atakmap.android.contact.n;
import com.atakmap.android.contact.t;
import com.atakmap.android.contact.v;
import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ap;
import com.atakmap.android.user.h;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.android.sdk.session.messages.GTMessageType;
import com.taldera.atak.helper.GTConnector;
import com.taldera.atak.helper.GTContactHandler;
import com.taldera.atak.start.UserPath;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/**
 * Job: the people heard over the radio are in the host's contact list, reachable through the plug-in's
 * connectors; a map item and a chat the user sends to one of them go out over the radio to that contact.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    @Test
    public void radioContactsAreListedAndAnItemAndAChatGoToOne() throws Exception {
        UserPath user = UserPath.home();
        StandInRadio other = user.host.mesh.addRadio();
        MapView map = user.host.mapView;

        other.send(GTMessageType.BROADCAST, 0, position("pli-echo", "ECHO", 41.1, -111.9));
        other.send(GTMessageType.BROADCAST, 0, position("pli-fox", "FOXTROT", 41.2, -111.8));
        // Both contacts must exist before their connectors can be read.
        user.waitForRadio(() -> n.a().b("pli-echo") != null && n.a().b("pli-fox") != null, "the two contacts");

        t echo = (t) n.a().b("pli-echo");
        t fox = (t) n.a().b("pli-fox");
        assertEquals("ECHO", echo.e());
        assertEquals("FOXTROT", fox.e());
        assertEquals("pli-echo", echo.getMapItem().getUID());
        // ECHO has a connector of the GTConnector type, besides the one read for FOXTROT below.
        assertNotNull(echo.getConnector(GTConnector.CONNECTION_TYPE));
        Connector plugin = fox.getConnector(v.CONNECTION_TYPE);
        // This connection string equals GTContactHandler.SEND_ITEM, which the sends below use as
        // the broadcast action.
        assertEquals(GTContactHandler.SEND_ITEM, plugin.getConnectionString());
        // A contact's default connector is stored in the default shared preferences under
        // "contact.connector.default." followed by the contact UID.
        assertEquals(v.CONNECTION_TYPE, PreferenceManager.getDefaultSharedPreferences(map.getContext())
                .getString("contact.connector.default.pli-fox", null));

        // The user sends a marker to ECHO through the plug-in's connector.
        new h.a(new GeoPoint(41.33, -111.66)).b("marker-7").e("Cache").a("a-f-G").a();
        // Placing the marker already sends one copy out; waiting for it lets the next wait tell
        // the addressed copy apart from this one.
        user.waitFor(() -> RadioInbox.last(other, GTMapPointData.class) != null, "the placed marker");
        // The action is taken from ECHO's connector, and the extras name the target contact and
        // the item to send.
        AtakBroadcast.getInstance().sendBroadcast(new Intent(echo.getConnector(v.CONNECTION_TYPE).getConnectionString())
                .putExtra(GTContactHandler.EXTRA_CONTACT_UID, "pli-echo")
                .putExtra(GTContactHandler.EXTRA_ITEM_UID, "marker-7"));
        // The addressed copy is recognized by hasRecipientUid on the last stored point.
        user.waitFor(() -> RadioInbox.last(other, GTMapPointData.class).hasRecipientUid(), "the marker sent to ECHO");
        GTMapPointData item = RadioInbox.last(other, GTMapPointData.class);
        assertEquals("pli-echo", item.getRecipientUid());
        assertEquals("marker-7", item.getUid());
        assertEquals("Cache", item.getCallsign());
        // Latitude 41.33 survives the trip within 1e-6.
        assertEquals(41.33, item.lat, 1e-6);

        // The user sends a chat to FOXTROT.
        Bundle chat = new Bundle();
        chat.putString("messageId", UUID.randomUUID().toString());
        chat.putString("uid", MapView.getDeviceUid());
        chat.putString("senderCallsign", map.getDeviceCallsign());
        chat.putString("message", "Bring the spare antenna");
        chat.putLong("sentTime", System.currentTimeMillis());
        // Same action as the item send, but the chat bundle goes under EXTRA_MESSAGE instead of an
        // item UID.
        AtakBroadcast.getInstance().sendBroadcast(new Intent(plugin.getConnectionString())
                .putExtra(GTContactHandler.EXTRA_CONTACT_UID, "pli-fox")
                .putExtra(GTContactHandler.EXTRA_MESSAGE, chat));
        user.waitFor(() -> RadioInbox.last(other, GTIndividualChatData.class) != null, "the chat to FOXTROT");
        GTIndividualChatData direct = RadioInbox.last(other, GTIndividualChatData.class);
        // The outgoing chat's conversation id is the contact's UID, and its callsign is the host's
        // own.
        assertEquals("pli-fox", direct.getConversationId());
        assertEquals("Bring the spare antenna", direct.getMessage());
        assertEquals(map.getDeviceCallsign(), direct.getCallsign());

        // The send action without a contact sends nothing.
        int before = other.storedMessages().size();
        // Without EXTRA_CONTACT_UID the action has no target; after user.idle the stored count
        // must still equal the count taken before.
        AtakBroadcast.getInstance().sendBroadcast(new Intent(plugin.getConnectionString())
                .putExtra(GTContactHandler.EXTRA_ITEM_UID, "marker-7"));
        user.idle();
        assertEquals(before, other.storedMessages().size());
    }

    /** A position report as the other phone's plug-in sends its user's marker. */
    private static byte[] position(String uid, String callsign, double lat, double lon) {
        // The marker carries only UID, point and callsign, with no team, and is serialized the
        // same way as the other phone's position reports.
        ap marker = new ap(new GeoPoint(lat, lon), uid);
        marker.setMetaString("callsign", callsign);
        return GTDataSerializer.serializeAndEncryptIfNeeded(GTDataSerializer.serializeLocationCotEvent(marker, 0));
    }
}
