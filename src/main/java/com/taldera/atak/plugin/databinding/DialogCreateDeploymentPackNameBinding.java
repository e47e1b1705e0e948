/*
 * Exposes the dialog layout's message TextView and name EditText as typed fields, and offers
 * static factories that either inflate the layout or attach to a view that is already inflated.
 * Every factory ends in a ViewDataBinding library call with this layout's resource ID. The
 * concrete binding object those calls return fills the two fields through the protected
 * constructor.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldera.atak.plugin.R;

public abstract class DialogCreateDeploymentPackNameBinding extends ViewDataBinding {

    public final TextView messageTextView;

    public final EditText nameEditText;



    /**
     * The base constructor takes the binding component, the root and the count of observed fields,
     * and then the two views are stored. The fields are final, so a binding keeps the same views
     * for its whole lifetime.
     */
    protected DialogCreateDeploymentPackNameBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView messageTextView, EditText nameEditText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageTextView = messageTextView;
        this.nameEditText = nameEditText;
    }
    
    /**
     * Passes the default component, which is null unless one was set through DataBindingUtil.
     */
    public static DialogCreateDeploymentPackNameBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogCreateDeploymentPackNameBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return ViewDataBinding.<DialogCreateDeploymentPackNameBinding>inflateInternal(inflater, R.layout.dialog_create_deployment_pack_name, root, attachToRoot, bindingComponent);
    }
    /**
     * With no parent, the layout's root gets no layout parameters from a container and is not
     * attached anywhere.
     */
    public static DialogCreateDeploymentPackNameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogCreateDeploymentPackNameBinding inflate(LayoutInflater inflater,
        Object bindingComponent) {
        return ViewDataBinding.<DialogCreateDeploymentPackNameBinding>inflateInternal(inflater, R.layout.dialog_create_deployment_pack_name, null, false, bindingComponent);
    }
    /**
     * view must be the root of this layout. If a binding is already stored on that root, that
     * binding is returned instead of a new one.
     */
    public static DialogCreateDeploymentPackNameBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogCreateDeploymentPackNameBinding bind(View view, Object bindingComponent) {
        return (DialogCreateDeploymentPackNameBinding)bind(bindingComponent, view, R.layout.dialog_create_deployment_pack_name);
    }
}
