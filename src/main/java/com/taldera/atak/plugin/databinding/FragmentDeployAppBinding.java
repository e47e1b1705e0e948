/*
 * Gives typed access to the views of the fragment_deploy_app layout, and offers static factories
 * that either inflate that layout or attach to a view already inflated from it. Each factory ends
 * in a ViewDataBinding call that builds the concrete subclass for the layout id. That subclass
 * hands its views to the protected constructor, and the result is cast back to this abstract type.
 * No variable setters are declared, so the binding only holds view references: a GTActionBar, two
 * buttons, four ImageViews and sixteen TextViews.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

/**
 * Callers should depend on this abstract type and its fields, because the instance returned by
 * every factory is a subclass built for the layout.
 */
public abstract class FragmentDeployAppBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once in the constructor, so a binding keeps pointing at the
   * views of the one tree it was created for. A new inflate yields a new binding rather than
   * updating this one.
   */
  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView configuringHotspotInfoTextView;

  @NonNull
  public final TextView confirmAppInfoTextView;

  @NonNull
  public final TextView deployAppInfoTextView;

  @NonNull
  public final ImageView enterPinImageView;

  @NonNull
  public final TextView enterPinInfoTextView;

  @NonNull
  public final TextView enterPinLabelTextView;

  @NonNull
  public final TextView fileNameTextView;

  @NonNull
  public final GTActionBar gtActionBar;

  @NonNull
  public final ImageView joinHotspotImageView;

  @NonNull
  public final TextView joinHotspotTextView;

  @NonNull
  public final TextView joinWithLoginTextView;

  @NonNull
  public final ImageView loadingImageView;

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
  public final ImageView shareAnAppImageView;

  @NonNull
  public final TextView shareAnAppLabelTextView;

  @NonNull
  public final TextView ssidLabelTextView;

  @NonNull
  public final TextView ssidTextView;

  @NonNull
  public final Button turnOffHotspotButton;

  /**
   * The view parameters come in alphabetical field order, not layout order, and the subclass must
   * pass them in exactly this order. Sixteen of them are TextViews, so two swapped views would
   * compile and silently wire the wrong widgets.
   */
  protected FragmentDeployAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button closeButton, TextView configuringHotspotInfoTextView, TextView confirmAppInfoTextView,
      TextView deployAppInfoTextView, ImageView enterPinImageView, TextView enterPinInfoTextView,
      TextView enterPinLabelTextView, TextView fileNameTextView, GTActionBar gtActionBar,
      ImageView joinHotspotImageView, TextView joinHotspotTextView,
      TextView joinWithLoginTextView, ImageView loadingImageView, TextView orLabelTextView,
      TextView pinTextView, TextView pwLabelTextView, TextView pwTextView,
      TextView scanQrCodeLabelTextView, ImageView shareAnAppImageView,
      TextView shareAnAppLabelTextView, TextView ssidLabelTextView, TextView ssidTextView,
      Button turnOffHotspotButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.configuringHotspotInfoTextView = configuringHotspotInfoTextView;
    this.confirmAppInfoTextView = confirmAppInfoTextView;
    this.deployAppInfoTextView = deployAppInfoTextView;
    this.enterPinImageView = enterPinImageView;
    this.enterPinInfoTextView = enterPinInfoTextView;
    this.enterPinLabelTextView = enterPinLabelTextView;
    this.fileNameTextView = fileNameTextView;
    this.gtActionBar = gtActionBar;
    this.joinHotspotImageView = joinHotspotImageView;
    this.joinHotspotTextView = joinHotspotTextView;
    this.joinWithLoginTextView = joinWithLoginTextView;
    this.loadingImageView = loadingImageView;
    this.orLabelTextView = orLabelTextView;
    this.pinTextView = pinTextView;
    this.pwLabelTextView = pwLabelTextView;
    this.pwTextView = pwTextView;
    this.scanQrCodeLabelTextView = scanQrCodeLabelTextView;
    this.shareAnAppImageView = shareAnAppImageView;
    this.shareAnAppLabelTextView = shareAnAppLabelTextView;
    this.ssidLabelTextView = ssidLabelTextView;
    this.ssidTextView = ssidTextView;
    this.turnOffHotspotButton = turnOffHotspotButton;
  }

  @NonNull
  public static FragmentDeployAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil.getDefaultComponent() as the component to the four-argument form, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeployAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes that the binding created for R.layout.fragment_deploy_app extends this
    // type. With attachToRoot true the inflated tree is added to root; with false, root only
    // supplies layout parameters.
    return (FragmentDeployAppBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_deploy_app, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeployAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes DataBindingUtil.getDefaultComponent() as the component, as the three-argument inflate does.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeployAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must add the returned root view to a
    // container itself.
    return (FragmentDeployAppBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_deploy_app, null, false, component);
  }

  public static FragmentDeployAppBinding bind(@NonNull View view) {
    // Passes DataBindingUtil.getDefaultComponent() as the component to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeployAppBinding bind(@NonNull View view, @Nullable Object component) {
    // Nothing is inflated here: view is expected to be the root of a fragment_deploy_app tree that
    // already exists, and component may be null.
    return (FragmentDeployAppBinding)bind(component, view, R.layout.fragment_deploy_app);
  }
}
