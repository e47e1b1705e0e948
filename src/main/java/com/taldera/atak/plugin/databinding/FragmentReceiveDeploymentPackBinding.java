/*
 * Holds direct references to the views of the receive-deployment-pack layout and one
 * ReceiveDeploymentPackViewModel variable, and offers static inflate and bind entry points that
 * turn that layout into an instance. Every inflate path ends in ViewDataBinding.inflateInternal
 * with R.layout.fragment_receive_deployment_pack, and every bind path in ViewDataBinding.bind with
 * the same id. The library then builds the concrete subclass, which looks the views up and hands
 * them to the constructor here. The view model is written only through the abstract setViewModel
 * and read back through getViewModel.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.ReceiveDeploymentPackViewModel;
import com.taldera.atak.views.GTActionBar;

public abstract class FragmentReceiveDeploymentPackBinding extends ViewDataBinding {
  public final TextView deploymentPackNameTextView;

  public final TextView deploymentPacksInfoTextView;

  public final Button downloadButton;

  public final GTActionBar gtActionBar;

  public final ProgressBar progressBar;

  public final TextView progressTextView;

  public final View view2;

  /**
   * Written by the subclass's setViewModel and returned as is by getViewModel; it stays null until
   * a model is set.
   */
  @Bindable
  protected ReceiveDeploymentPackViewModel mViewModel;

  /**
   * The view arguments arrive already cast from the subclass's bindings array and are stored
   * unchanged in the public final fields. The subclass passes 0 for _localFieldCount, so the base
   * class reserves no slots for observed fields.
   */
  protected FragmentReceiveDeploymentPackBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView deploymentPackNameTextView,
      TextView deploymentPacksInfoTextView, Button downloadButton, GTActionBar gtActionBar,
      ProgressBar progressBar, TextView progressTextView, View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deploymentPackNameTextView = deploymentPackNameTextView;
    this.deploymentPacksInfoTextView = deploymentPacksInfoTextView;
    this.downloadButton = downloadButton;
    this.gtActionBar = gtActionBar;
    this.progressBar = progressBar;
    this.progressTextView = progressTextView;
    this.view2 = view2;
  }

  /**
   * The subclass implements this by storing the model in mViewModel and doing nothing else.
   */
  public abstract void setViewModel(ReceiveDeploymentPackViewModel viewModel);

  public ReceiveDeploymentPackViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The overloads without a component argument forward with DataBindingUtil.getDefaultComponent() in its place.
   */
  public static FragmentReceiveDeploymentPackBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReceiveDeploymentPackBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // With attachToRoot true the new view is added to root. With it false, root is still used to
    // resolve the layout params of the inflated root view.
    return (FragmentReceiveDeploymentPackBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_receive_deployment_pack, root, attachToRoot, component);
  }

  public static FragmentReceiveDeploymentPackBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReceiveDeploymentPackBinding inflate(LayoutInflater inflater,
      Object component) {
    // A null root with attachToRoot false returns the layout detached. Its XML layout params are
    // not resolved against any parent, so the caller must supply params when it adds the view.
    return (FragmentReceiveDeploymentPackBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_receive_deployment_pack, null, false, component);
  }

  public static FragmentReceiveDeploymentPackBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReceiveDeploymentPackBinding bind(View view,
      Object component) {
    // Wraps a view that is already inflated instead of inflating a new one. The layout id lets the
    // base bind build the binding class for this layout.
    return (FragmentReceiveDeploymentPackBinding)bind(component, view, R.layout.fragment_receive_deployment_pack);
  }
}
