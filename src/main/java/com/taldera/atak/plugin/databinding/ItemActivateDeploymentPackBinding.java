/*
 * Declares the binding for one activate-deployment-pack list row. It exposes the name text and
 * divider views and holds two bindable variables, a ListItem and an
 * ActivateDeploymentPackViewModel used as the listener. The static inflate and bind factories
 * produce the concrete subclass, whose setters store the variables.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.ActivateDeploymentPackViewModel;
import com.taldera.atak.utils.ListItem;

public abstract class ItemActivateDeploymentPackBinding extends ViewDataBinding {
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView nameTextView;

  /**
   * Row data, written only through setListItemSimple.
   */
  @Bindable
  protected ListItem mListItemSimple;

  /**
   * The row's listener, typed as the view model and written only through setListener.
   */
  @Bindable
  protected ActivateDeploymentPackViewModel mListener;

  /**
   * The subclass passes 0 for _localFieldCount because the row observes nothing.
   */
  protected ItemActivateDeploymentPackBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View dividerView, TextView nameTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerView = dividerView;
    this.nameTextView = nameTextView;
  }

  public abstract void setListItemSimple(@Nullable ListItem listItemSimple);

  @Nullable
  public ListItem getListItemSimple() {
    return mListItemSimple;
  }

  public abstract void setListener(@Nullable ActivateDeploymentPackViewModel listener);

  @Nullable
  public ActivateDeploymentPackViewModel getListener() {
    return mListener;
  }

  /**
   * With a parent as root and attachToRoot false, the row takes that parent's layout parameters
   * but is not added to it.
   */
  @NonNull
  public static ItemActivateDeploymentPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemActivateDeploymentPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemActivateDeploymentPackBinding>inflateInternal(inflater, R.layout.item_activate_deployment_pack, root, attachToRoot, component);
  }

  @NonNull
  public static ItemActivateDeploymentPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated; it passes an explicit component and inflates with no parent.
   */
  @NonNull
  @Deprecated
  public static ItemActivateDeploymentPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemActivateDeploymentPackBinding>inflateInternal(inflater, R.layout.item_activate_deployment_pack, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_activate_deployment_pack instead of inflating a new
   * one.
   */
  public static ItemActivateDeploymentPackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemActivateDeploymentPackBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemActivateDeploymentPackBinding)bind(component, view, R.layout.item_activate_deployment_pack);
  }
}
