/*
 * Holds references to the views of the deployment-pack failure layout: an error text, an action
 * bar and two buttons. It offers static inflate and bind entry points for
 * R.layout.fragment_receive_deployment_pack_failure. It carries no variable, so callers reach the
 * screen only through these view fields. Inflate paths end in ViewDataBinding.inflateInternal and
 * bind paths in ViewDataBinding.bind, both keyed by that layout id. The concrete subclass passes
 * the views it looks up into the constructor.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

public abstract class FragmentReceiveDeploymentPackFailureBinding extends ViewDataBinding {
  public final TextView errorTextView;

  public final GTActionBar gtActionBar;

  public final Button refreshButton;

  public final Button wifiSettingsButton;

  /**
   * Stores the cast views unchanged. _localFieldCount is 0 when called from the subclass, so no
   * observed fields are tracked.
   */
  protected FragmentReceiveDeploymentPackFailureBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView errorTextView, GTActionBar gtActionBar, Button refreshButton,
      Button wifiSettingsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorTextView = errorTextView;
    this.gtActionBar = gtActionBar;
    this.refreshButton = refreshButton;
    this.wifiSettingsButton = wifiSettingsButton;
  }

  /**
   * The overloads without a component argument forward with DataBindingUtil.getDefaultComponent() in its place.
   */
  public static FragmentReceiveDeploymentPackFailureBinding inflate(
      LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReceiveDeploymentPackFailureBinding inflate(
      LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    // attachToRoot true adds the inflated view to root. When it is false, root only supplies
    // layout params for the new view.
    return (FragmentReceiveDeploymentPackFailureBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_receive_deployment_pack_failure, root, attachToRoot, component);
  }

  public static FragmentReceiveDeploymentPackFailureBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReceiveDeploymentPackFailureBinding inflate(
      LayoutInflater inflater, Object component) {
    // No parent is given, so the layout's root view comes back detached and its XML layout params
    // are not resolved. The caller sets params when adding it.
    return (FragmentReceiveDeploymentPackFailureBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_receive_deployment_pack_failure, null, false, component);
  }

  public static FragmentReceiveDeploymentPackFailureBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReceiveDeploymentPackFailureBinding bind(View view,
      Object component) {
    // Builds the binding over an already inflated view of this layout instead of creating new
    // views.
    return (FragmentReceiveDeploymentPackFailureBinding)bind(component, view, R.layout.fragment_receive_deployment_pack_failure);
  }
}
