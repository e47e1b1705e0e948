// Stand-in for the host map app: sends a Cursor-on-Target event out to the host's networks. This
// stand-in has none, so it keeps the events it is given.
package com.atakmap.android.cot;

import com.atakmap.coremap.cot.event.CotEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExternalDispatcher {

    private final List<CotEvent> events = new CopyOnWriteArrayList<>();

    public void b(CotEvent event) {
        events.add(event);
    }

    /** The events given so far, oldest first. */
    public List<CotEvent> getEvents() {
        return new ArrayList<>(events);
    }
}
