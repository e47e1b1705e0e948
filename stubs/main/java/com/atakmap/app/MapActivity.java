// Stand-in for the host map app: its main activity, holding the map view and, over it, the side
// panel drop-downs are shown in.
package com.atakmap.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.atakmap.android.maps.MapView;

public class MapActivity extends FragmentActivity {

    private MapView mapView;
    private FrameLayout dropDownPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mapView = new MapView(this);
        root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dropDownPanel = new FrameLayout(this);
        dropDownPanel.setId(View.generateViewId());
        dropDownPanel.setVisibility(View.GONE);
        root.addView(dropDownPanel, new FrameLayout.LayoutParams(0, 0));
        setContentView(root);
    }

    public MapView getMapView() {
        return mapView;
    }

    /** The side panel a drop-down's fragment is shown in; hidden while none is open. */
    public FrameLayout getDropDownPanel() {
        return dropDownPanel;
    }
}
