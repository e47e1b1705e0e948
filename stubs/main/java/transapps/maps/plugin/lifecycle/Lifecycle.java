// Stand-in for the host map app: the lifecycle a plug-in implements; the host calls each method at
// the matching point of its own activity's lifecycle.
package transapps.maps.plugin.lifecycle;

import android.app.Activity;
import android.content.res.Configuration;

import transapps.mapi.MapView;

public interface Lifecycle {

    void onCreate(Activity activity, MapView mapView);

    void onStart();

    void onResume();

    void onPause();

    void onConfigurationChanged(Configuration configuration);

    void onStop();

    void onDestroy();

    void onFinish();
}
