/*
 * Holds references to the views of the share-an-app layout: an action bar and two choice rows,
 * each made of a plain View, an ImageView and a TextView. It offers static inflate and bind entry
 * points for R.layout.fragment_share_an_app. No variable is declared, so callers work with the
 * views directly, for example to attach click handling. Inflate paths end in
 * ViewDataBinding.inflateInternal and bind paths in ViewDataBinding.bind with that layout id, and
 * the concrete subclass passes the looked-up views into the constructor.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

public abstract class FragmentShareAnAppBinding extends ViewDataBinding {
  public final ImageView chooseFromPortalImageView;

  public final TextView chooseFromPortalTextView;

  public final View chooseFromPortalView;

  public final GTActionBar gtActionBar;

  public final ImageView selectFromDeviceImageView;

  public final TextView selectFromDeviceTextView;

  public final View selectFromDeviceView;

  /**
   * Stores the seven views exactly as the subclass casts them. The subclass passes 0 as the local
   * field count.
   */
  protected FragmentShareAnAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView chooseFromPortalImageView, TextView chooseFromPortalTextView,
      View chooseFromPortalView, GTActionBar gtActionBar, ImageView selectFromDeviceImageView,
      TextView selectFromDeviceTextView, View selectFromDeviceView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chooseFromPortalImageView = chooseFromPortalImageView;
    this.chooseFromPortalTextView = chooseFromPortalTextView;
    this.chooseFromPortalView = chooseFromPortalView;
    this.gtActionBar = gtActionBar;
    this.selectFromDeviceImageView = selectFromDeviceImageView;
    this.selectFromDeviceTextView = selectFromDeviceTextView;
    this.selectFromDeviceView = selectFromDeviceView;
  }

  /**
   * The overloads without a component argument forward with DataBindingUtil.getDefaultComponent() in its place.
   */
  public static FragmentShareAnAppBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShareAnAppBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // attachToRoot true adds the new view to root. When it is false, root still resolves the
    // layout params of the inflated root.
    return (FragmentShareAnAppBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_share_an_app, root, attachToRoot, component);
  }

  public static FragmentShareAnAppBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShareAnAppBinding inflate(LayoutInflater inflater,
      Object component) {
    // The layout is returned detached, and since no parent is given its XML layout params are left
    // unresolved.
    return (FragmentShareAnAppBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_share_an_app, null, false, component);
  }

  public static FragmentShareAnAppBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShareAnAppBinding bind(View view, Object component) {
    // Creates the binding over a view already inflated from this layout.
    return (FragmentShareAnAppBinding)bind(component, view, R.layout.fragment_share_an_app);
  }
}
