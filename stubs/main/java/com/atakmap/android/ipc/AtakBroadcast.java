// Stand-in for the host map app: its in-process broadcast bus. Receivers registered on it get the
// intents sent on it, on the main thread; b(..) registers a receiver with Android instead, for
// system broadcasts.
package com.atakmap.android.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.atakmap.android.maps.MapView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AtakBroadcast {

    public static class DocumentedIntentFilter extends IntentFilter {

        public DocumentedIntentFilter() {
        }

        public DocumentedIntentFilter(String action) {
            super(action);
        }
    }

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private static final AtakBroadcast instance = new AtakBroadcast();

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Map<BroadcastReceiver, Context> systemReceivers = new ConcurrentHashMap<>();

    public static AtakBroadcast a() {
        return instance;
    }

    public static AtakBroadcast getInstance() {
        return instance;
    }

    /** Delivers the intent to every receiver whose filter has its action, in the order they registered. */
    public void a(final Intent intent) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> a(intent));
            return;
        }
        Context context = hostContext();
        for (Registration registration : registrations) {
            // A receiver unregistered by an earlier one during this delivery gets nothing.
            if (registrations.contains(registration) && registration.filter.matchAction(intent.getAction())) {
                registration.receiver.onReceive(context, intent);
            }
        }
    }

    public void sendBroadcast(Intent intent) {
        a(intent);
    }

    public void a(List<Intent> intents) {
        for (Intent intent : intents) {
            a(intent);
        }
    }

    public void a(BroadcastReceiver receiver, DocumentedIntentFilter filter) {
        registrations.add(new Registration(receiver, filter));
    }

    public void registerReceiver(BroadcastReceiver receiver, DocumentedIntentFilter filter) {
        a(receiver, filter);
    }

    public void a(BroadcastReceiver receiver) {
        for (Registration registration : registrations) {
            if (registration.receiver == receiver) {
                registrations.remove(registration);
            }
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        a(receiver);
    }

    /** Registers the receiver with Android, so the system's broadcasts reach it. */
    public void b(BroadcastReceiver receiver, DocumentedIntentFilter filter) {
        Context context = hostContext().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        systemReceivers.put(receiver, context);
    }

    public void b(BroadcastReceiver receiver) {
        Context context = systemReceivers.remove(receiver);
        if (context != null) {
            context.unregisterReceiver(receiver);
        }
    }

    private static Context hostContext() {
        MapView mapView = MapView.getMapView();
        return mapView == null ? null : mapView.getContext();
    }
}
