/*
 * Declares the typed binding for the share-deployment-pack fragment layout. It exposes each view
 * of R.layout.fragment_share_deployment_pack as a final field and holds two bindable variables, a
 * DeployViewModel and a SharedDeploymentPackViewModel. The static inflate and bind factories
 * create or attach an instance through ViewDataBinding, which returns the concrete subclass that
 * fills the fields and implements the abstract setters. Callers inflate or bind first, then set
 * both view models, and the subclass reads them when it rebinds the views.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.DeployViewModel;
import com.taldera.atak.settings.deploy.SharedDeploymentPackViewModel;
import com.taldera.atak.views.GTActionBar;

/**
 * Abstract because view lookup and the rebinding logic live in
 * FragmentShareDeploymentPackBindingImpl; this type fixes the public shape that callers compile
 * against.
 */
public abstract class FragmentShareDeploymentPackBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout deploymentPackContentLinearLayout;

  @NonNull
  public final TextView deploymentPackNameTextView;

  @NonNull
  public final TextView downloadDeploymentPackDetailTextView;

  @NonNull
  public final ImageView downloadDeploymentPackImageView;

  @NonNull
  public final TextView downloadDeploymentPackInfoTextView;

  @NonNull
  public final TextView downloadDeploymentPackLabelTextView;

  @NonNull
  public final ImageView enterPinImageView;

  @NonNull
  public final TextView enterPinInfoTextView;

  @NonNull
  public final TextView enterPinLabelTextView;

  @NonNull
  public final ImageView expandButton;

  @NonNull
  public final GTActionBar gtActionBar;

  @NonNull
  public final ImageView joinHotspotImageView;

  @NonNull
  public final TextView joinHotspotTextView;

  @NonNull
  public final TextView joinWithLoginTextView;

  @NonNull
  public final TextView orLabelTextView;

  @NonNull
  public final TextView pinTextView;

  @NonNull
  public final TextView pwLabelTextView;

  @NonNull
  public final TextView pwTextView;

  @NonNull
  public final TextView scanQrCodeLabelTextView;

  @NonNull
  public final TextView shareDeploymentPackInfoTextView;

  @NonNull
  public final TextView ssidLabelTextView;

  @NonNull
  public final TextView ssidTextView;

  @NonNull
  public final Button turnOffHotspotButton;

  @NonNull
  public final TextView wifiHotspotInfoTextView;

  /**
   * Source of the pin code, hotspot SSID and password, and pack name shown in the fragment; it is
   * written through setDeployViewModel so the subclass can flag a rebind.
   */
  @Bindable
  protected DeployViewModel mDeployViewModel;

  /**
   * Supplies the expand state and the expand-click handler; only setViewModel writes it, so every
   * change also marks the binding dirty.
   */
  @Bindable
  protected SharedDeploymentPackViewModel mViewModel;

  /**
   * Receives views the subclass has already pulled out of the inflated hierarchy. _localFieldCount
   * goes straight to ViewDataBinding, and the subclass passes 2, one for each LiveData
   * registration.
   */
  protected FragmentShareDeploymentPackBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout deploymentPackContentLinearLayout,
      TextView deploymentPackNameTextView, TextView downloadDeploymentPackDetailTextView,
      ImageView downloadDeploymentPackImageView, TextView downloadDeploymentPackInfoTextView,
      TextView downloadDeploymentPackLabelTextView, ImageView enterPinImageView,
      TextView enterPinInfoTextView, TextView enterPinLabelTextView, ImageView expandButton,
      GTActionBar gtActionBar, ImageView joinHotspotImageView, TextView joinHotspotTextView,
      TextView joinWithLoginTextView, TextView orLabelTextView, TextView pinTextView,
      TextView pwLabelTextView, TextView pwTextView, TextView scanQrCodeLabelTextView,
      TextView shareDeploymentPackInfoTextView, TextView ssidLabelTextView, TextView ssidTextView,
      Button turnOffHotspotButton, TextView wifiHotspotInfoTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deploymentPackContentLinearLayout = deploymentPackContentLinearLayout;
    this.deploymentPackNameTextView = deploymentPackNameTextView;
    this.downloadDeploymentPackDetailTextView = downloadDeploymentPackDetailTextView;
    this.downloadDeploymentPackImageView = downloadDeploymentPackImageView;
    this.downloadDeploymentPackInfoTextView = downloadDeploymentPackInfoTextView;
    this.downloadDeploymentPackLabelTextView = downloadDeploymentPackLabelTextView;
    this.enterPinImageView = enterPinImageView;
    this.enterPinInfoTextView = enterPinInfoTextView;
    this.enterPinLabelTextView = enterPinLabelTextView;
    this.expandButton = expandButton;
    this.gtActionBar = gtActionBar;
    this.joinHotspotImageView = joinHotspotImageView;
    this.joinHotspotTextView = joinHotspotTextView;
    this.joinWithLoginTextView = joinWithLoginTextView;
    this.orLabelTextView = orLabelTextView;
    this.pinTextView = pinTextView;
    this.pwLabelTextView = pwLabelTextView;
    this.pwTextView = pwTextView;
    this.scanQrCodeLabelTextView = scanQrCodeLabelTextView;
    this.shareDeploymentPackInfoTextView = shareDeploymentPackInfoTextView;
    this.ssidLabelTextView = ssidLabelTextView;
    this.ssidTextView = ssidTextView;
    this.turnOffHotspotButton = turnOffHotspotButton;
    this.wifiHotspotInfoTextView = wifiHotspotInfoTextView;
  }

  /**
   * The subclass stores the value, sets its dirty bit and requests a rebind. Null is allowed, and
   * the expand state is then treated as collapsed.
   */
  public abstract void setViewModel(@Nullable SharedDeploymentPackViewModel viewModel);

  /**
   * Returns the last value passed to setViewModel, or null before any call.
   */
  @Nullable
  public SharedDeploymentPackViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Null is accepted, and the pack name, pin, SSID and password texts are then bound to null.
   */
  public abstract void setDeployViewModel(@Nullable DeployViewModel deployViewModel);

  @Nullable
  public DeployViewModel getDeployViewModel() {
    return mDeployViewModel;
  }

  /**
   * Uses the app-wide default binding component. With attachToRoot false, root only supplies
   * layout parameters and the caller must add getRoot() to a parent.
   */
  @NonNull
  public static FragmentShareDeploymentPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated; it passes an explicit component to inflateInternal together with the fixed
   * fragment_share_deployment_pack layout id.
   */
  @NonNull
  @Deprecated
  public static FragmentShareDeploymentPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentShareDeploymentPackBinding>inflateInternal(inflater, R.layout.fragment_share_deployment_pack, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the returned root has no parent layout
   * parameters until the caller adds it.
   */
  @NonNull
  public static FragmentShareDeploymentPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShareDeploymentPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentShareDeploymentPackBinding>inflateInternal(inflater, R.layout.fragment_share_deployment_pack, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static FragmentShareDeploymentPackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view came from fragment_share_deployment_pack; the layout id lets
   * ViewDataBinding pick the matching binding class.
   */
  @Deprecated
  public static FragmentShareDeploymentPackBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentShareDeploymentPackBinding)bind(component, view, R.layout.fragment_share_deployment_pack);
  }
}
