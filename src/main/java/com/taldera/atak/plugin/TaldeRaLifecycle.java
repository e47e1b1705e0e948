/*
 * Drives a list of ac overlays through the plugin host's lifecycle callbacks. onCreate accepts
 * only a host view that is an ATAK MapView. It stores that view, adds one TaldeRaMapComponent and
 * calls onCreate on each entry, removing any that throw so later callbacks skip them. The other
 * callbacks forward to each remaining overlay in list order, and onResume and onStop also set the
 * shared Constants.isAppInBackground flag.
 */
package com.taldera.atak.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.atakmap.android.maps.MapView;
import com.atakmap.android.maps.ac;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.helper.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import transapps.maps.plugin.lifecycle.Lifecycle;

public class TaldeRaLifecycle implements Lifecycle {

  private List<ac> overlays;
  private final Context pluginContext;
  private MapView mapView;

  public TaldeRaLifecycle(Context ctx) {
    pluginContext = ctx;
    overlays = new ArrayList<ac>();
  }

  @Override
  public void onCreate(Activity safeActivity, transapps.mapi.MapView mapi) {
    // When this check fails, mapView stays null and overlays stays empty, so the later callbacks
    // only log and set the flag.
    if (mapi != null && mapi.getView() instanceof MapView) {
      mapView = (MapView) mapi.getView();
      // add component
      overlays.add(new TaldeRaMapComponent());

      // create each overlay, dropping any that fail
      final Iterator<ac> iter = overlays.iterator();
      ac overlay;
      while (iter.hasNext()) {
        overlay = iter.next();
        try {
          overlay.onCreate(pluginContext, safeActivity.getIntent(), mapView);
        } catch (Exception e) {
          Logger.e(e, "Unhandled exception trying to create overlays MapComponent");
          // Removing through the iterator rather than the list avoids a
          // ConcurrentModificationException while the loop is still running.
          iter.remove();
        }
      }

      Logger.d("onCreate");
    } else {
      Logger.e("This plugin is only compatible with ATAK MapView");
    }
  }

  @Override
  public void onStart() {
    for (ac overlay : overlays) {
      overlay.onStart(pluginContext, mapView);
    }

    Logger.d("onStart");
  }

  @Override
  public void onResume() {
    for (ac overlay : overlays) {
      overlay.onResume(pluginContext, mapView);
    }
    Constants.isAppInBackground = false;

    Logger.v("onResume");
  }

  @Override
  public void onPause() {
    for (ac overlay : overlays) {
      overlay.onPause(pluginContext, mapView);
    }

    Logger.v("onPause");
  }

  @Override
  public void onConfigurationChanged(Configuration config) {
    for (ac overlay : overlays) {
      overlay.onConfigurationChanged(config);
    }
  }

  @Override
  public void onStop() {
    for (ac overlay : overlays) {
      overlay.onStop(pluginContext, mapView);
    }
    // onPause leaves the flag alone; only onStop sets it back to true.
    Constants.isAppInBackground = true;

    Logger.d("onStop");
  }

  @Override
  public void onDestroy() {
    for (ac overlay : overlays) {
      overlay.onDestroy(pluginContext, mapView);
    }

    Logger.d("onDestroy");
  }

  @Override
  public void onFinish() {
    Logger.d("onFinish");
  }
}
