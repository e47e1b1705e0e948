/*
 * Gives typed access to the views of the fragment_deploy layout, and offers static factories that
 * inflate the layout or attach to an existing tree. Each factory reaches ViewDataBinding, which
 * creates the concrete subclass, and casts the result to this type. The one-argument inflate and
 * single-argument bind supply DataBindingUtil.getDefaultComponent() to the forms that take a
 * component. Two fields are plain Views and one is a Group, so callers get only those types' APIs.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

public abstract class FragmentDeployBinding extends ViewDataBinding {
  @NonNull
  public final GTActionBar gtActionBar;

  @NonNull
  public final ImageView sendReceiveDeploymentArrowImageView;

  @NonNull
  public final ImageView sendReceiveDeploymentPackImageView;

  @NonNull
  public final TextView sendReceiveDeploymentPackTextView;

  @NonNull
  public final View sendReceiveDeploymentPackView;

  @NonNull
  public final ImageView shareAnAppArrowImageView;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to the views it references, so
   * hiding it hides its members together.
   */
  @NonNull
  public final Group shareAnAppGroup;

  @NonNull
  public final ImageView shareAnAppImageView;

  @NonNull
  public final TextView shareAnAppTextView;

  @NonNull
  public final View shareAnAppView;

  /**
   * Parameters follow alphabetical field order, and the subclass must pass views in exactly this
   * order. Four are ImageViews, so two swapped ones would compile and silently bind the wrong
   * images.
   */
  protected FragmentDeployBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GTActionBar gtActionBar, ImageView sendReceiveDeploymentArrowImageView,
      ImageView sendReceiveDeploymentPackImageView, TextView sendReceiveDeploymentPackTextView,
      View sendReceiveDeploymentPackView, ImageView shareAnAppArrowImageView,
      Group shareAnAppGroup, ImageView shareAnAppImageView, TextView shareAnAppTextView,
      View shareAnAppView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gtActionBar = gtActionBar;
    this.sendReceiveDeploymentArrowImageView = sendReceiveDeploymentArrowImageView;
    this.sendReceiveDeploymentPackImageView = sendReceiveDeploymentPackImageView;
    this.sendReceiveDeploymentPackTextView = sendReceiveDeploymentPackTextView;
    this.sendReceiveDeploymentPackView = sendReceiveDeploymentPackView;
    this.shareAnAppArrowImageView = shareAnAppArrowImageView;
    this.shareAnAppGroup = shareAnAppGroup;
    this.shareAnAppImageView = shareAnAppImageView;
    this.shareAnAppTextView = shareAnAppTextView;
    this.shareAnAppView = shareAnAppView;
  }

  @NonNull
  public static FragmentDeployBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil.getDefaultComponent() as the component to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeployBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes that the binding made for R.layout.fragment_deploy extends this type. Root
    // receives the inflated tree only when attachToRoot is true.
    return (FragmentDeployBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_deploy, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeployBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeployBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must attach the returned root view.
    return (FragmentDeployBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_deploy, null, false, component);
  }

  public static FragmentDeployBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeployBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects view to be the root of a fragment_deploy tree that was already inflated; component
    // may be null.
    return (FragmentDeployBinding)bind(component, view, R.layout.fragment_deploy);
  }
}
