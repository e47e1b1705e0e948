// Stand-in for the host map app: a map component whose drop-down receivers listen on the host's
// broadcast bus until it is destroyed.
package com.atakmap.android.dropdown;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ac;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DropDownMapComponent implements ac {

    private final List<DropDownReceiver> receivers = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate(Context context, Intent intent, MapView view) {
    }

    @Override
    public void onStart(Context context, MapView view) {
    }

    @Override
    public void onResume(Context context, MapView view) {
    }

    @Override
    public void onPause(Context context, MapView view) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onStop(Context context, MapView view) {
    }

    /** Unregisters the drop-down receivers still registered, then runs onDestroyImpl. */
    @Override
    public void onDestroy(Context context, MapView view) {
        for (DropDownReceiver receiver : receivers) {
            unregisterReceiver(context, receiver);
        }
        onDestroyImpl(context, view);
    }

    protected void onDestroyImpl(Context context, MapView view) {
    }

    public void registerReceiver(Context context, DropDownReceiver receiver,
                                 AtakBroadcast.DocumentedIntentFilter filter) {
        AtakBroadcast.a().a(receiver, filter);
        receivers.add(receiver);
    }

    public void unregisterReceiver(Context context, DropDownReceiver receiver) {
        AtakBroadcast.a().a(receiver);
        receivers.remove(receiver);
    }
}
