package com.taldera.atak.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;

import com.atakmap.android.drawing.mapItems.DrawingCircle;
import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ap;
import com.atakmap.android.user.h;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.UUID;

/**
 * Job: what the user does in the host (a chat, a placed marker, a drawn circle, a 9-line) and the user's periodic
 * position go out over the radio to the other phones; a chat too long for the radio is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingTrafficJobTest {

    @Test
    public void hostTrafficReachesAnotherRadioAndAnOverLongChatIsRefused() throws Exception {
        UserPath user = UserPath.home();
        StandInRadio other = user.host.mesh.addRadio();
        MapView map = user.host.mapView;

        // The user sends a chat to all chat rooms.
        AtakBroadcast.getInstance().sendBroadcast(new Intent("com.atakmap.android.chat.SEND_MESSAGE_ALL_CHAT_ROOMS")
                .putExtra("MESSAGE", chat("Holding at the bridge")));
        user.waitFor(() -> RadioInbox.last(other, GTAllChatRoomData.class) != null, "the chat on the other radio");
        GTAllChatRoomData chat = RadioInbox.last(other, GTAllChatRoomData.class);
        assertEquals("Holding at the bridge", chat.getMessage());
        assertEquals(map.getDeviceCallsign(), chat.getCallsign());
        assertEquals(MapView.getDeviceUid(), chat.getUid());

        // The user places a marker.
        new h.a(new GeoPoint(41.25, -111.75)).b("marker-1").e("Bridge").a("a-f-G-U-C-I").c("h-g-i-g-o").a();
        user.waitFor(() -> RadioInbox.last(other, GTMapPointData.class) != null, "the marker on the other radio");
        GTMapPointData marker = RadioInbox.last(other, GTMapPointData.class);
        assertEquals("marker-1", marker.getUid());
        assertEquals("Bridge", marker.getCallsign());
        assertEquals("a-f-G-U-C-I", marker.cotType);
        assertEquals(41.25, marker.lat, 1e-6);
        assertEquals(-111.75, marker.lon, 1e-6);

        // The user draws a circle of 400 m with three rings.
        DrawingCircle circle = new DrawingCircle(map, "circle-9", "u-d-c-c");
        circle.setMetaString("shapeName", "Rally Point");
        circle.setCenterMarker(new ap(new GeoPoint(41.3, -111.6), "circle-9-center"));
        circle.setRadius(400);
        circle.setNumRings(3);
        circle.setStrokeColor(0xFF0000FF);
        map.getRootGroup().c("Drawing Objects").d(circle);
        circle.persist(map.getMapEventDispatcher(), null, getClass());
        user.waitFor(() -> RadioInbox.last(other, GTCircleData.class) != null, "the circle on the other radio");
        GTCircleData sentCircle = RadioInbox.last(other, GTCircleData.class);
        assertEquals("circle-9", sentCircle.getUid());
        assertEquals("Rally Point", sentCircle.shapeName);
        assertEquals(400, sentCircle.radius, 1e-6);
        assertEquals(3, sentCircle.rings);
        assertEquals(0xFF0000FF, sentCircle.strokeColor);
        assertEquals(41.3, sentCircle.centerPoint.getLatitude(), 1e-6);

        // The user sends a 9-line that names no designator (line 7) nor closest friendly unit (line 8).
        ap nineLine = new ap(new GeoPoint(41.8, -111.2), "nineline-2");
        nineLine.setType("a-h-G");
        nineLine.setMetaString("cas_toc", "1430");
        nineLine.setMetaString("cas_moc", "BOT");
        nineLine.setMetaString("nineline_line_1", "Keyhole B");
        nineLine.setMetaString("nineline_line_5_description", "Armor");
        nineLine.persist(map.getMapEventDispatcher(), null, getClass());
        user.waitFor(() -> RadioInbox.last(other, GTNineLineData.class) != null, "the 9-line on the other radio");
        GTNineLineData sentNineLine = RadioInbox.last(other, GTNineLineData.class);
        assertEquals("nineline-2", sentNineLine.getUid());
        assertEquals("Keyhole B", sentNineLine.getLine1());
        assertEquals("Armor", sentNineLine.getLine5());
        assertNull(sentNineLine.getLine7DesignatorUid());
        assertNull(sentNineLine.getClosestUid());

        // The user moves; the next periodic position report carries the new point.
        map.getSelfMarker().a(new GeoPoint(41.45, -111.55));
        user.waitForTimers(() -> RadioInbox.last(other, GTLocationData.class) != null, "a position report on the other radio", 2000);
        GTLocationData position = RadioInbox.last(other, GTLocationData.class);
        assertEquals(MapView.getDeviceUid(), position.getUid());
        assertEquals(map.getDeviceCallsign(), position.getCallsign());
        assertEquals(41.45, position.getLat(), 1e-6);
        assertEquals(-111.55, position.getLon(), 1e-6);

        // A chat over 160 characters is refused with the code's message and does not go out.
        int before = other.storedMessages().size();
        char[] text = new char[161];
        Arrays.fill(text, 'x');
        AtakBroadcast.getInstance().sendBroadcast(new Intent("com.atakmap.android.chat.SEND_MESSAGE_ALL_CHAT_ROOMS")
                .putExtra("MESSAGE", chat(new String(text))));
        user.toast(user.host.pluginContext.getString(R.string.char_limit_160_text));
        assertEquals(before, other.storedMessages().size());
    }

    /** The host's bundle for a chat the user typed in All Chat Rooms. */
    private static Bundle chat(String message) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("destinations", new String[]{"All Chat Rooms"});
        bundle.putString("messageId", UUID.randomUUID().toString());
        bundle.putString("uid", MapView.getDeviceUid());
        bundle.putString("senderCallsign", MapView.getMapView().getDeviceCallsign());
        bundle.putString("message", message);
        bundle.putLong("sentTime", System.currentTimeMillis());
        return bundle;
    }
}
