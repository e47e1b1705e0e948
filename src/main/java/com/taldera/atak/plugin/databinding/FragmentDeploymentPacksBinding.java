/*
 * Gives typed access to the views of the fragment_deployment_packs layout, and offers static
 * factories that inflate the layout or bind to an already inflated tree. Each factory goes through
 * ViewDataBinding, which builds the concrete subclass, and casts the result to this type. The
 * one-argument inflate and single-argument bind fill in DataBindingUtil.getDefaultComponent() for
 * the component. Two fields are plain Views and one is a Group, so callers see only those types'
 * methods for them.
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

public abstract class FragmentDeploymentPacksBinding extends ViewDataBinding {
  @NonNull
  public final ImageView createSendDeploymentPackArrowImageView;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to the views it references, so
   * toggling it changes all its members at once.
   */
  @NonNull
  public final Group createSendDeploymentPackGroup;

  @NonNull
  public final ImageView createSendDeploymentPackImageView;

  @NonNull
  public final TextView createSendDeploymentPackTextView;

  @NonNull
  public final View createSendDeploymentPackView;

  @NonNull
  public final GTActionBar gtActionBar;

  @NonNull
  public final ImageView receiveDeploymentArrowImageView;

  @NonNull
  public final ImageView receiveDeploymentPackImageView;

  @NonNull
  public final TextView receiveDeploymentPackTextView;

  @NonNull
  public final View receiveDeploymentPackView;

  /**
   * Parameters follow alphabetical field order, and the subclass must supply views in exactly this
   * order. The four ImageView and two View parameters would each accept a swapped argument without
   * a compile error.
   */
  protected FragmentDeploymentPacksBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView createSendDeploymentPackArrowImageView,
      Group createSendDeploymentPackGroup, ImageView createSendDeploymentPackImageView,
      TextView createSendDeploymentPackTextView, View createSendDeploymentPackView,
      GTActionBar gtActionBar, ImageView receiveDeploymentArrowImageView,
      ImageView receiveDeploymentPackImageView, TextView receiveDeploymentPackTextView,
      View receiveDeploymentPackView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createSendDeploymentPackArrowImageView = createSendDeploymentPackArrowImageView;
    this.createSendDeploymentPackGroup = createSendDeploymentPackGroup;
    this.createSendDeploymentPackImageView = createSendDeploymentPackImageView;
    this.createSendDeploymentPackTextView = createSendDeploymentPackTextView;
    this.createSendDeploymentPackView = createSendDeploymentPackView;
    this.gtActionBar = gtActionBar;
    this.receiveDeploymentArrowImageView = receiveDeploymentArrowImageView;
    this.receiveDeploymentPackImageView = receiveDeploymentPackImageView;
    this.receiveDeploymentPackTextView = receiveDeploymentPackTextView;
    this.receiveDeploymentPackView = receiveDeploymentPackView;
  }

  @NonNull
  public static FragmentDeploymentPacksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil.getDefaultComponent() as the component to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeploymentPacksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes that the binding made for R.layout.fragment_deployment_packs extends this
    // type. The tree is added to root only when attachToRoot is true.
    return (FragmentDeploymentPacksBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_deployment_packs, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeploymentPacksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeploymentPacksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the caller must place the returned root view into a container.
    return (FragmentDeploymentPacksBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_deployment_packs, null, false, component);
  }

  public static FragmentDeploymentPacksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeploymentPacksBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Nothing is inflated: view must already be the root of a fragment_deployment_packs tree, and
    // component may be null.
    return (FragmentDeploymentPacksBinding)bind(component, view, R.layout.fragment_deployment_packs);
  }
}
