// Stand-in for the host map app: a plug-in tool, activated when the user taps its toolbar button.
package transapps.maps.plugin.tool;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import transapps.mapi.MapView;

public abstract class Tool {

    /** Told by a tool that it has deactivated itself, so the host can release its button. */
    public interface ToolCallback {
        void onToolDeactivated(Tool tool);
    }

    public abstract void onActivate(Activity activity, MapView mapView, ViewGroup container, Bundle extras,
                                    ToolCallback callback);

    public abstract void onDeactivate(ToolCallback callback);
}
