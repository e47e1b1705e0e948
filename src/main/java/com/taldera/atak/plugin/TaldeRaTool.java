/*
 * Plugin tool that, when activated, reports itself deactivated at once and fires an intent with
 * the action com.taldera.atak.components.GTDropDownReceiver.SHOW_PLUGIN. It acts as its own
 * ToolDescriptor: it returns itself from getTool, belongs to the GENERAL group and uses the same
 * fixed text for both descriptions.
 */
package com.taldera.atak.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;

import com.atakmap.android.ipc.AtakBroadcast;
import com.taldera.android.sdk.logs.Logger;

import transapps.mapi.MapView;
import transapps.maps.plugin.tool.Group;
import transapps.maps.plugin.tool.Tool;
import transapps.maps.plugin.tool.ToolDescriptor;

/**
 * Tool used when the plugin button in ATAK is selected
 */
public class TaldeRaTool extends Tool implements ToolDescriptor {

  private Context context;
  private static final String DESCRIPTION = "taldeRa";

  public TaldeRaTool(Context context) {
    this.context = context;
  }

  @Override
  public Drawable getIcon() {
    // A null context yields a null icon instead of a NullPointerException.
    return context == null ? null : context.getResources().getDrawable(R.drawable.ic_taldera);
  }

  @Override
  public void onActivate(Activity activity, MapView mapView, ViewGroup container, Bundle extras, ToolCallback callback) {
    Logger.d("TaldeRaTool Activated");
    // A null callback skips this report, and activation keeps no state, so onDeactivate below has
    // nothing to undo.
    if (callback != null) {
      callback.onToolDeactivated(this);
    }

    // Show dropdown
    Intent intent = new Intent("com.taldera.atak.components.GTDropDownReceiver.SHOW_PLUGIN");
    AtakBroadcast.a().a(intent);
  }

  @Override
  public Group[] getGroups() {
    return new Group[] { Group.GENERAL };
  }

  @Override
  public void onDeactivate(ToolCallback callback) {

  }

  @Override
  public String getDescription() {
    return DESCRIPTION;
  }

  @Override
  public String getShortDescription() {
    return DESCRIPTION;
  }

  @Override
  public Tool getTool() {
    return this;
  }
}
