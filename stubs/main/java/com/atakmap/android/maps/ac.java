// Stand-in for the host map app: a map component; the host creates it with the map and passes on
// its activity's lifecycle.
package com.atakmap.android.maps;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface ac {

    void onCreate(Context context, Intent intent, MapView view);

    void onStart(Context context, MapView view);

    void onResume(Context context, MapView view);

    void onPause(Context context, MapView view);

    void onConfigurationChanged(Configuration configuration);

    void onStop(Context context, MapView view);

    void onDestroy(Context context, MapView view);
}
