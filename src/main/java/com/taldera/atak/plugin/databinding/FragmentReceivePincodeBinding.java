/*
 * Holds references to the views of the PIN entry layout and one ReceiveDeploymentPackViewModel
 * variable. The views are a single digit EditText, two error texts, a prompt text, a LinearLayout
 * and a submit button, plus an action bar. Static inflate and bind entry points turn
 * R.layout.fragment_receive_pincode into an instance through ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind. The concrete subclass supplies the views through the constructor. The
 * model is set only through the abstract setViewModel and read back through getViewModel.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.ReceiveDeploymentPackViewModel;
import com.taldera.atak.views.GTActionBar;

public abstract class FragmentReceivePincodeBinding extends ViewDataBinding {
  public final EditText edDigit1;

  public final GTActionBar gtActionBar;

  public final TextView incorrectPinErrorDetailsTextView;

  public final TextView incorrectPinErrorTextView;

  public final LinearLayout linearLayout;

  public final TextView pinCodeTextView;

  public final Button submit;

  /**
   * Null until setViewModel is called. getViewModel returns it without a copy or check.
   */
  @Bindable
  protected ReceiveDeploymentPackViewModel mViewModel;

  /**
   * Each view comes from a fixed slot of the subclass's bindings array and is kept as given. The
   * subclass passes 0 as the local field count.
   */
  protected FragmentReceivePincodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText edDigit1, GTActionBar gtActionBar,
      TextView incorrectPinErrorDetailsTextView, TextView incorrectPinErrorTextView,
      LinearLayout linearLayout, TextView pinCodeTextView, Button submit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edDigit1 = edDigit1;
    this.gtActionBar = gtActionBar;
    this.incorrectPinErrorDetailsTextView = incorrectPinErrorDetailsTextView;
    this.incorrectPinErrorTextView = incorrectPinErrorTextView;
    this.linearLayout = linearLayout;
    this.pinCodeTextView = pinCodeTextView;
    this.submit = submit;
  }

  /**
   * The subclass only assigns mViewModel here and triggers no rebind.
   */
  public abstract void setViewModel(ReceiveDeploymentPackViewModel viewModel);

  public ReceiveDeploymentPackViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The overloads without a component argument forward with DataBindingUtil.getDefaultComponent() in its place.
   */
  public static FragmentReceivePincodeBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReceivePincodeBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // When attachToRoot is true the view is added to root. When it is false, root only provides
    // layout params.
    return (FragmentReceivePincodeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_receive_pincode, root, attachToRoot, component);
  }

  public static FragmentReceivePincodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReceivePincodeBinding inflate(LayoutInflater inflater,
      Object component) {
    // Without a parent, the returned root view is detached and its XML layout params are not
    // applied.
    return (FragmentReceivePincodeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_receive_pincode, null, false, component);
  }

  public static FragmentReceivePincodeBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReceivePincodeBinding bind(View view,
      Object component) {
    // Binds to an existing view of this layout rather than inflating a new one.
    return (FragmentReceivePincodeBinding)bind(component, view, R.layout.fragment_receive_pincode);
  }
}
