/*
 * Declares the binding for one create-deployment-pack list row: a default button, a divider, name
 * and value texts and a radio button. It also holds bindable ListItem and
 * CreateDeploymentPackListener variables. The static factories either inflate
 * R.layout.item_create_deployment_pack or wrap an existing view. ViewDataBinding supplies the
 * concrete subclass that implements the two setters.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.CreateDeploymentPackListener;
import com.taldera.atak.utils.ListItem;

public abstract class ItemCreateDeploymentPackBinding extends ViewDataBinding {
  @NonNull
  public final Button defaultButton;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView valueTextView;

  /**
   * Row data, written only through setListItem.
   */
  @Bindable
  protected ListItem mListItem;

  /**
   * Callback target for the row, written only through setListener.
   */
  @Bindable
  protected CreateDeploymentPackListener mListener;

  /**
   * The views arrive already located from the inflated row, and _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected ItemCreateDeploymentPackBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button defaultButton, View dividerView, TextView nameTextView,
      RadioButton radioButton, TextView valueTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.defaultButton = defaultButton;
    this.dividerView = dividerView;
    this.nameTextView = nameTextView;
    this.radioButton = radioButton;
    this.valueTextView = valueTextView;
  }

  public abstract void setListItem(@Nullable ListItem listItem);

  @Nullable
  public ListItem getListItem() {
    return mListItem;
  }

  public abstract void setListener(@Nullable CreateDeploymentPackListener listener);

  @Nullable
  public CreateDeploymentPackListener getListener() {
    return mListener;
  }

  /**
   * With a parent as root and attachToRoot false, the row takes that parent's layout parameters
   * but is not added to it.
   */
  @NonNull
  public static ItemCreateDeploymentPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCreateDeploymentPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCreateDeploymentPackBinding>inflateInternal(inflater, R.layout.item_create_deployment_pack, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCreateDeploymentPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated; it passes an explicit component and inflates with no parent.
   */
  @NonNull
  @Deprecated
  public static ItemCreateDeploymentPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCreateDeploymentPackBinding>inflateInternal(inflater, R.layout.item_create_deployment_pack, null, false, component);
  }

  public static ItemCreateDeploymentPackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from item_create_deployment_pack.
   */
  @Deprecated
  public static ItemCreateDeploymentPackBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemCreateDeploymentPackBinding)bind(component, view, R.layout.item_create_deployment_pack);
  }
}
