// Stand-in for the host map app: what the host reads to build a plug-in's toolbar button.
package transapps.maps.plugin.tool;

import android.graphics.drawable.Drawable;

public interface ToolDescriptor {

    Drawable getIcon();

    Group[] getGroups();

    String getDescription();

    String getShortDescription();

    Tool getTool();
}
