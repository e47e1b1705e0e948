// Stand-in for the host map app: facts about the host app.
package com.atakmap.android.util;

import com.atakmap.android.maps.MapView;

public class a {

    /** The host app's package name. */
    public static String e() {
        return MapView.getMapView().getContext().getPackageName();
    }
}
