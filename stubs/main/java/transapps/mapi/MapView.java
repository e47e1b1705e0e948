// Stand-in for the host map app: the map as the plug-in API hands it to a plug-in; its view is the
// host's own map view.
package transapps.mapi;

import android.view.View;

public interface MapView {

    View getView();
}
