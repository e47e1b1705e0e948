package com.taldera.atak.helper;

import com.atakmap.android.cot.InternalDispatcher;
import com.atakmap.android.maps.MapEventDispatcher;
import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ak;
import com.taldera.atak.data.GTDataDeserializer;
import com.taldera.atak.data.GTDataSerializer;

/**
 * Sends the map items the user commits to the map (markers, shapes, circles, routes) out over taldeRa. Items that
 * came in over the radio are not sent back: the plug-in draws them itself (origin GTDataDeserializer) or puts them
 * in through the host's internal dispatcher.
 */
public class GTMapEventListener implements MapEventDispatcher.MapEventListener {

    private static GTMapEventListener instance;

    private MapEventDispatcher dispatcher;

    private GTMapEventListener() {
    }

    public static synchronized GTMapEventListener getInstance() {
        if (instance == null) {
            instance = new GTMapEventListener();
        }
        return instance;
    }

    public void startListening() {
        if (dispatcher == null) {
            dispatcher = MapView.getMapView().getMapEventDispatcher();
            dispatcher.addMapEventListener(this);
        }
    }

    public void stopListening() {
        if (dispatcher != null) {
            dispatcher.removeMapEventListener(this);
            dispatcher = null;
        }
    }

    @Override
    public void onMapEvent(String type, ak item, Class<?> origin) {
        if (!MapEventDispatcher.ITEM_PERSISTED.equals(type)
                || origin == GTDataDeserializer.class || origin == InternalDispatcher.class) {
            return;
        }
        byte[] packet = GTDataSerializer.serializeForTaldeRa(item);
        if (packet != null && packet.length > 0) {
            GTMessageHandler.getInstance().sendMessage(packet);
        }
    }
}
