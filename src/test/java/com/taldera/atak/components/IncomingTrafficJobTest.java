/*
 * Drives the host from the outside through a second radio added to its mesh. Position reports, a
 * point, a closed shape, a circle, a route, a casevac, a 9-line, two chats, a frequency set and a
 * shared key are built with the plug-in's own serializer and key classes and sent as BROADCAST
 * messages. The test then polls with user.waitForRadio until the host shows the results and
 * asserts on them. Only a few items are waited on, so the assertions rely on earlier sends having
 * been handled by the time later ones are seen. A final point addressed to another user must stay
 * off the map.
 */
package com.taldera.atak.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.atakmap.android.contact.n;
import com.atakmap.android.cot.CotMapComponent;
import com.atakmap.android.drawing.mapItems.DrawingCircle;
import com.atakmap.android.drawing.mapItems.c;
import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ak;
import com.atakmap.android.maps.ap;
import com.atakmap.android.maps.aw;
import com.atakmap.android.routes.e;
import com.atakmap.coremap.cot.event.CotEvent;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.frequency.GTFrequencyChannel;
import com.taldera.android.sdk.session.messages.GTMessageType;
import com.taldera.android.sdk.utils.ByteUtils;
import com.taldera.atak.cache.FrequencySlotRepository;
import com.taldera.atak.data.ATAKBroadcastEncryptionKey;
import com.taldera.atak.data.GTDataSerializer;
import com.taldera.atak.data.GTFrequencyData;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.modules.core.user.UserDataStore;
import com.taldera.modules.encryption.algorithm.BroadcastKeySharing;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Job: what another phone's plug-in sends over the radio lands on the host's map, in its chat and in the
 * plug-in's lists. The other phone is a radio on the same mesh; its payloads are built by the plug-in's
 * own serializer from host items, as that phone's plug-in builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingTrafficJobTest {

    @Test
    public void trafficFromAnotherRadioLandsOnTheMapChatAndLists() throws Exception {
        UserPath user = UserPath.home();
        // The only sender in the test: a second radio on the host's mesh, whose sends stand for
        // another phone's plug-in.
        StandInRadio other = user.host.mesh.addRadio();
        MapView map = user.host.mapView;

        // Two position reports, then the first one moves.
        other.send(GTMessageType.BROADCAST, 0, position("pli-alpha", "ALPHA", 41.10, -111.90, "Cyan"));
        other.send(GTMessageType.BROADCAST, 0, position("pli-bravo", "BRAVO", 41.20, -111.80, "Red"));
        // Both first reports must be in before the move goes out, so the third report updates an
        // existing pli-alpha instead of being the first one seen.
        user.waitForRadio(() -> map.a("pli-alpha") != null && map.a("pli-bravo") != null, "the two positions");
        other.send(GTMessageType.BROADCAST, 0, position("pli-alpha", "ALPHA", 41.15, -111.95, "Cyan"));
        // The first report put ALPHA at 41.10, so the loop ends only once the latitude reads
        // exactly 41.15, that is, after the third report has been applied to the same UID.
        user.waitForRadio(() -> ((aw) map.a("pli-alpha")).C().getLatitude() == 41.15, "the move");
        aw alpha = (aw) map.a("pli-alpha");
        // The longitude moved with it, from -111.90 to -111.95, within 1e-6.
        assertEquals(-111.95, alpha.C().getLongitude(), 1e-6);
        assertEquals("a-f-G-U-C", alpha.getType());
        assertEquals("ALPHA", alpha.getMetaString("callsign", null));
        // The team was sent as "Cyan" and is expected back in upper case as "CYAN".
        assertEquals("CYAN", alpha.getMetaString("team", null));
        assertEquals("BRAVO", map.a("pli-bravo").getMetaString("callsign", null));
        assertEquals(41.20, ((aw) map.a("pli-bravo")).C().getLatitude(), 1e-6);
        // The senders are in the host's contact list.
        assertEquals("ALPHA", n.a().b("pli-alpha").e());
        assertEquals("BRAVO", n.a().b("pli-bravo").e());

        // A point.
        ap point = new ap(new GeoPoint(41.30, -111.70), "point-1");
        point.setType("a-h-G");
        point.setMetaString("callsign", "Hostile 1");
        // Sent without a wait of its own; the point is checked only after the waits further down.
        other.send(GTMessageType.BROADCAST, 0, GTDataSerializer.serializeForTaldeRa(point));

        // A shape, closed, through three points.
        c shape = new c(map, null, "shape-1");
        shape.setMetaString("shapeName", "Ridge Line");
        // Three vertices, the last at 41.1, -112.1; the check on the third vertex below expects
        // that latitude back.
        shape.setPoints(new GeoPoint[]{new GeoPoint(41.0, -112.0), new GeoPoint(41.1, -112.0), new GeoPoint(41.1, -112.1)});
        shape.setClosed(true);
        // Opaque red in ARGB; it is compared unchanged after the round trip.
        shape.setStrokeColor(0xFFFF0000);
        other.send(GTMessageType.BROADCAST, 0, GTDataSerializer.serializeForTaldeRa(shape));

        // A circle of 250 m with two rings.
        DrawingCircle circle = new DrawingCircle(map, "circle-1", "u-d-c-c");
        circle.setMetaString("shapeName", "Landing Zone");
        // The circle's centre comes from a separate marker with its own UID; only its latitude,
        // 41.40, is checked on arrival.
        circle.setCenterMarker(new ap(new GeoPoint(41.40, -111.60), "circle-1-center"));
        circle.setRadius(250);
        circle.setNumRings(2);
        other.send(GTMessageType.BROADCAST, 0, GTDataSerializer.serializeForTaldeRa(circle));

        // A route of a waypoint and a control point.
        e route = new e(map, "Supply Run", 0xFF00FF00, "CP", "route-1");
        route.f("Walking");
        // The first point is made through e.a with the UID "wp-1" and is expected back with the
        // waypoint type; the second is made from a bare GeoPoint and is checked by longitude only.
        route.addMarkers(0, new aw[]{e.a(com.atakmap.coremap.maps.coords.GeoPointMetaData.wrap(new GeoPoint(41.5, -111.5)), "wp-1"),
                e.a(new GeoPoint(41.6, -111.4))});
        other.send(GTMessageType.BROADCAST, 0, GTDataSerializer.serializeForTaldeRa(route));

        // A casevac and a 9-line.
        ap casevac = new ap(new GeoPoint(41.7, -111.3), "casevac-1");
        casevac.setType("b-r-f-h-c");
        casevac.setMetaString("callsign", "MEDEVAC 1");
        casevac.setMetaString("title", "MEDEVAC 1");
        // Casevac fields travel as meta strings and one meta boolean, and they are read back under
        // the same keys with the same values.
        casevac.setMetaString("urgent", "2");
        casevac.setMetaString("litter", "1");
        casevac.setMetaBoolean("hoist", true);
        other.send(GTMessageType.BROADCAST, 0, GTDataSerializer.serializeForTaldeRa(casevac));
        ap nineLine = new ap(new GeoPoint(41.8, -111.2), "nineline-1");
        nineLine.setType("a-h-G");
        nineLine.setMetaString("callsign", "Target 1");
        nineLine.setMetaString("cas_title", "CAS One");
        nineLine.setMetaString("cas_toc", "1430");
        nineLine.setMetaString("cas_moc", "BOT");
        nineLine.setMetaString("nineline_line_1", "Keyhole B");
        nineLine.setMetaString("nineline_line_5_description", "Armor");
        // The designator and closest-unit fields name the two senders of the earlier position
        // reports, so the 9-line refers to contacts the host already has.
        nineLine.setMetaString("ninelinedesignatorUID", "pli-bravo");
        nineLine.setMetaString("closestUID", "pli-alpha");
        other.send(GTMessageType.BROADCAST, 0, GTDataSerializer.serializeForTaldeRa(nineLine));

        // An all-chat and a direct chat to this user.
        other.send(GTMessageType.BROADCAST, 0, GTDataSerializer.serializeChat(chat("All Chat Rooms", "pli-bravo", "BRAVO", "Moving to the ridge")));
        // A direct chat uses the host's own device UID both as its only destination and as
        // conversationId, which addresses it to this user.
        Bundle direct = chat(MapView.getDeviceUid(), "pli-bravo", "BRAVO", "Meet at CP1");
        direct.putString("conversationId", MapView.getDeviceUid());
        other.send(GTMessageType.BROADCAST, 0, GTDataSerializer.serializeChat(direct));

        // A frequency set and a shared key.
        FrequencySlot slot = new FrequencySlot();
        slot.setName("Valley");
        slot.setCallSign("VLY");
        // Two channels, 152.3 MHz and 153.45 MHz, in that order; the check below reads index 1 and
        // expects 153450000, so the list order must survive the trip.
        slot.setFrequencyChannels(Arrays.asList(new GTFrequencyChannel(152_300_000, true), new GTFrequencyChannel(153_450_000, false)));
        other.send(GTMessageType.BROADCAST, 0, GTDataSerializer.serializeAndEncryptIfNeeded(new GTFrequencyData(slot)));
        // The key content is built with the plug-in's key store and the current user's gid, then
        // hex-encoded into the shared-key record that is serialized and sent.
        byte[] keyContent = new BroadcastKeySharing(TaldeRaMapComponent.getKeyStore())
                .createEncryptionKeyContent("Valley Key", "482913", new UserDataStore(user.host.pluginContext).getCurrentUser().getGid())
                .getKeyData();
        ATAKBroadcastEncryptionKey sharedKey = new ATAKBroadcastEncryptionKey();
        sharedKey.setTimestamp(System.currentTimeMillis());
        sharedKey.setKeySharingContent(ByteUtils.INSTANCE.bytesToHexString(keyContent));
        other.send(GTMessageType.BROADCAST, 0, sharedKey.toSerializableData().serialize());

        // A point for another user is not this host's.
        ap notOurs = new ap(new GeoPoint(42.0, -111.0), "point-other");
        // The second argument addresses the point to "someone-else"; the last assertion expects
        // the host not to place it.
        other.send(GTMessageType.BROADCAST, 0, GTDataSerializer.serializeForTaldeRa(notOurs, "someone-else"));

        // The UUID is derived from the raw key bytes, so the sent key can be matched against the
        // host's stored list.
        String keyUuid = EncryptionRespository.getKeyUUID(keyContent);
        // The 9-line is the last map item sent before the chats, so waiting for it is taken as a
        // sign that the point, shape, circle, route and casevac sent before it are in.
        user.waitForRadio(() -> map.a("nineline-1") != null, "the 9-line");
        // Exactly two chats are expected, and below they are indexed in send order: the all-chat
        // first, the direct chat second.
        user.waitForRadio(() -> CotMapComponent.i().getChatMessages().size() == 2, "the two chats");
        user.waitForRadio(() -> FrequencySlotRepository.containsFrequencySlotWithName("Valley"), "the frequency set");
        user.waitForRadio(() -> hasKey(keyUuid), "the shared key");

        ak placed = map.a("point-1");
        assertEquals("a-h-G", placed.getType());
        assertEquals("Hostile 1", placed.getMetaString("callsign", null));
        assertEquals(-111.70, ((aw) placed).C().getLongitude(), 1e-6);

        c drawn = (c) map.a("shape-1");
        assertEquals("Ridge Line", drawn.getTitle());
        assertTrue(drawn.isClosed());
        assertEquals(3, drawn.getPoints().length);
        assertEquals(41.1, drawn.getPoints()[2].getLatitude(), 1e-6);
        assertEquals(0xFFFF0000, drawn.getStrokeColor());

        DrawingCircle drawnCircle = (DrawingCircle) map.a("circle-1");
        assertEquals("Landing Zone", drawnCircle.getTitle());
        assertEquals(250, drawnCircle.getRadius(), 1e-6);
        assertEquals(2, drawnCircle.getNumRings());
        assertEquals(41.40, drawnCircle.getCenterPoint().getLatitude(), 1e-6);

        e drawnRoute = (e) map.a("route-1");
        assertEquals("Supply Run", drawnRoute.getTitle());
        // After the sender called f("Walking"), the route's i() must come back as e.k.b.
        assertEquals(e.k.b, drawnRoute.i());
        assertEquals(2, drawnRoute.getNumPoints());
        assertEquals(e.WAYPOINT_TYPE, drawnRoute.getPointMapItem(0).getType());
        assertEquals(-111.4, drawnRoute.getPoints()[1].getLongitude(), 1e-6);

        ak medevac = map.a("casevac-1");
        assertEquals("b-r-f-h-c", medevac.getType());
        assertEquals("MEDEVAC 1", medevac.getTitle());
        assertEquals("2", medevac.getMetaString("urgent", null));
        assertEquals("1", medevac.getMetaString("litter", null));
        assertTrue(medevac.getMetaBoolean("hoist", false));

        ak target = map.a("nineline-1");
        assertEquals("CAS One", target.getMetaString("cas_title", null));
        assertEquals("Keyhole B", target.getMetaString("nineline_line_1", null));
        assertEquals("Armor", target.getMetaString("nineline_line_5_description", null));
        assertEquals("pli-bravo", target.getMetaString("ninelinedesignatorUID", null));

        List<CotEvent> chats = CotMapComponent.i().getChatMessages();
        assertEquals("Moving to the ridge", remarks(chats.get(0)));
        // The room name of the all-chat travels in the chatroom attribute of the __chat detail.
        assertEquals("All Chat Rooms", chats.get(0).getDetail().getFirstChildByName("__chat").getAttribute("chatroom"));
        assertEquals("Meet at CP1", remarks(chats.get(1)));
        // For the direct chat, the __chat id is the host's own device UID and the sender's
        // callsign is kept alongside it.
        assertEquals(MapView.getDeviceUid(), chats.get(1).getDetail().getFirstChildByName("__chat").getAttribute("id"));
        assertEquals("BRAVO", chats.get(1).getDetail().getFirstChildByName("__chat").getAttribute("senderCallsign"));

        FrequencySlot received = null;
        // Scans the custom slots by name; if several share the name, the last match wins.
        for (FrequencySlot s : FrequencySlotRepository.getCustomFrequencySlotList()) {
            if ("Valley".equals(s.getName())) {
                received = s;
            }
        }
        assertNotNull(received);
        assertEquals("VLY", received.getCallSign());
        assertEquals(153_450_000, received.getFrequencyChannels().get(1).getFrequencyHz());

        // The shared key is in the key list under its name, and the user is asked to validate it.
        ATAKBroadcastEncryptionKey listed = null;
        // The earlier wait on hasKey already saw this UUID, so a match is expected here.
        for (ATAKBroadcastEncryptionKey key : EncryptionRespository.getEncryptionDataOnSharedPref()) {
            if (key.getKeyUUID().equals(keyUuid)) {
                listed = key;
            }
        }
        assertEquals("Valley Key", listed.getKeyName());
        // The expected dialog text comes from the plug-in's own string resource, so it follows
        // whatever wording the plug-in shows.
        user.dialog(user.host.pluginContext.getString(R.string.key_received_message));

        // The point addressed to someone-else is absent, although items sent before it have
        // landed.
        assertNull(map.a("point-other"));
    }

    /** A position report as the other phone's plug-in sends its user's marker. */
    private static byte[] position(String uid, String callsign, double lat, double lon, String team) {
        // The marker carries only UID, point, callsign and team; it becomes a location event with
        // 0 as the second argument and then goes through serializeAndEncryptIfNeeded.
        ap marker = new ap(new GeoPoint(lat, lon), uid);
        marker.setMetaString("callsign", callsign);
        marker.setMetaString("team", team);
        return GTDataSerializer.serializeAndEncryptIfNeeded(GTDataSerializer.serializeLocationCotEvent(marker, 0));
    }

    /** The host's chat bundle for a message typed in a conversation. */
    private static Bundle chat(String destination, String senderUid, String senderCallsign, String message) {
        Bundle bundle = new Bundle();
        // Destinations is a one-element array; a fresh random messageId keeps each bundle
        // distinct, and sentTime is the current clock.
        bundle.putStringArray("destinations", new String[]{destination});
        bundle.putString("messageId", UUID.randomUUID().toString());
        bundle.putString("uid", senderUid);
        bundle.putString("senderCallsign", senderCallsign);
        bundle.putString("message", message);
        bundle.putLong("sentTime", System.currentTimeMillis());
        return bundle;
    }

    private static String remarks(CotEvent event) {
        // Reads the message text from the first remarks child of the event's detail.
        return event.getDetail().getFirstChildByName("remarks").getInnerText();
    }

    private static boolean hasKey(String uuid) {
        // A null list counts as having no keys yet and yields false, so the poll keeps waiting
        // instead of throwing.
        List<ATAKBroadcastEncryptionKey> keys = EncryptionRespository.getEncryptionDataOnSharedPref();
        if (keys != null) {
            for (ATAKBroadcastEncryptionKey key : keys) {
                // Returns at the first stored key whose UUID matches.
                if (key.getKeyUUID().equals(uuid)) {
                    return true;
                }
            }
        }
        return false;
    }
}
