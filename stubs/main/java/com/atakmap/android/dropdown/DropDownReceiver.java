// Stand-in for the host map app: a receiver that shows a fragment in the host activity's side
// panel, sized as fractions of the area the host gives it, and takes the back key while its panel is open.
package com.atakmap.android.dropdown;

import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.atakmap.android.maps.MapView;
import com.atakmap.app.MapActivity;

public abstract class DropDownReceiver extends BroadcastReceiver {

    private final MapView mapView;
    private Fragment fragment;
    private OnBackPressedCallback backCallback;

    protected DropDownReceiver(MapView mapView) {
        this.mapView = mapView;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Shows the fragment in the side panel, in place of whatever it showed: at the right, at the landscape
     * fractions of the width and height of the host's area under its title bar, in landscape; at the bottom,
     * at the portrait ones, in portrait (the screen's size until the host's window is laid out).
     */
    public void showDropDown(Fragment fragment, double landscapeWidth, double landscapeHeight,
                             double portraitWidth, double portraitHeight) {
        MapActivity activity = (MapActivity) mapView.getContext();
        DropDownManager manager = DropDownManager.a();
        DropDownReceiver previous = manager.top;
        if (previous != null && previous != this) {
            previous.release();
        }

        boolean landscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        FrameLayout panel = activity.getDropDownPanel();
        View area = (View) panel.getParent();
        int areaWidth = area.getWidth() > 0 ? area.getWidth() : metrics.widthPixels;
        int areaHeight = area.getHeight() > 0 ? area.getHeight() : metrics.heightPixels;
        int width = (int) Math.round(areaWidth * (landscape ? landscapeWidth : portraitWidth));
        int height = (int) Math.round(areaHeight * (landscape ? landscapeHeight : portraitHeight));
        panel.setLayoutParams(new FrameLayout.LayoutParams(width, height,
                landscape ? Gravity.END | Gravity.TOP : Gravity.BOTTOM));
        panel.setVisibility(View.VISIBLE);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(panel.getId(), fragment)
                .commitNowAllowingStateLoss();

        this.fragment = fragment;
        manager.top = this;
        if (backCallback == null) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (!onBackButtonPressed()) {
                        closeDropDown();
                    }
                }
            };
            activity.getOnBackPressedDispatcher().addCallback(activity, backCallback);
        }
    }

    /** Takes this receiver's fragment out of the side panel and hides it, if its panel is open. */
    public void closeDropDown() {
        DropDownManager manager = DropDownManager.a();
        if (manager.top != this) {
            return;
        }
        manager.top = null;
        Fragment shown = fragment;
        release();
        MapActivity activity = (MapActivity) mapView.getContext();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (shown != null && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().remove(shown).commitNowAllowingStateLoss();
        }
        activity.getDropDownPanel().setVisibility(View.GONE);
    }

    /** Called on the back key while this receiver's panel is open; false closes the panel. */
    protected boolean onBackButtonPressed() {
        return false;
    }

    public void dispose() {
        closeDropDown();
        disposeImpl();
    }

    protected abstract void disposeImpl();

    private void release() {
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        fragment = null;
    }
}
