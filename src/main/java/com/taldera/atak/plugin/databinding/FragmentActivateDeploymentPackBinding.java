/*
 * Typed access to the views of the activate-deployment-pack layout, plus one bindable
 * ReceiveDeploymentPackViewModel slot. The static inflate and bind methods go through
 * ViewDataBinding with this layout's resource ID and return an instance of the concrete subclass.
 * That subclass's constructor passes the views it found into the protected constructor here. The
 * view model field is written by the subclass's setViewModel and read back through getViewModel.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.ReceiveDeploymentPackViewModel;
import com.taldera.atak.views.GTActionBar;

public abstract class FragmentActivateDeploymentPackBinding extends ViewDataBinding {

    /**
     * These public final references are fixed at construction. This class sets none of them from
     * the view model, so callers read them to wire listeners or change content.
     */
    public final Button activateButton;

    public final ImageView deploymentPacksImageView;

    public final TextView deploymentPacksInfoTextView;

    public final TextView deploymentPacksTextView;

    public final TextView fileNameTextView;

    public final ImageView frequencySetImageView;

    public final LinearLayout frequencySetLinearLayout;

    public final TextView frequencySetTextView;

    public final GTActionBar gtActionBar;

    public final ImageView missionPackImageView;

    public final TextView missionPackTextView;

    public final LinearLayout missionPacksLinearLayout;

    /**
     * view2 is typed only as View, so callers get no widget-specific methods without a cast.
     */
    public final View view2;

    @Bindable
    protected ReceiveDeploymentPackViewModel mViewModel;



    /**
     * _localFieldCount is the number of observable fields the subclass tracks. The thirteen views
     * after it are stored in the same order as the field declarations, so a subclass must pass
     * them in exactly that order.
     */
    protected FragmentActivateDeploymentPackBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button activateButton, ImageView deploymentPacksImageView,
        TextView deploymentPacksInfoTextView, TextView deploymentPacksTextView,
        TextView fileNameTextView, ImageView frequencySetImageView,
        LinearLayout frequencySetLinearLayout, TextView frequencySetTextView,
        GTActionBar gtActionBar, ImageView missionPackImageView, TextView missionPackTextView,
        LinearLayout missionPacksLinearLayout, View view2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activateButton = activateButton;
        this.deploymentPacksImageView = deploymentPacksImageView;
        this.deploymentPacksInfoTextView = deploymentPacksInfoTextView;
        this.deploymentPacksTextView = deploymentPacksTextView;
        this.fileNameTextView = fileNameTextView;
        this.frequencySetImageView = frequencySetImageView;
        this.frequencySetLinearLayout = frequencySetLinearLayout;
        this.frequencySetTextView = frequencySetTextView;
        this.gtActionBar = gtActionBar;
        this.missionPackImageView = missionPackImageView;
        this.missionPackTextView = missionPackTextView;
        this.missionPacksLinearLayout = missionPacksLinearLayout;
        this.view2 = view2;
    }
    /**
     * The subclass implements this, and that implementation decides whether setting the view model
     * also schedules a rebind.
     */
    public abstract void setViewModel(ReceiveDeploymentPackViewModel viewModel);

    /**
     * Returns the last value stored, or null before any call to setViewModel.
     */
    public ReceiveDeploymentPackViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default component from DataBindingUtil. When attachToRoot is false, root only
     * supplies layout parameters and the view is not added to it.
     */
    public static FragmentActivateDeploymentPackBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentActivateDeploymentPackBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return ViewDataBinding.<FragmentActivateDeploymentPackBinding>inflateInternal(inflater, R.layout.fragment_activate_deployment_pack, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the layout root's own layout parameters are not resolved against
     * a container.
     */
    public static FragmentActivateDeploymentPackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentActivateDeploymentPackBinding inflate(LayoutInflater inflater,
        Object bindingComponent) {
        return ViewDataBinding.<FragmentActivateDeploymentPackBinding>inflateInternal(inflater, R.layout.fragment_activate_deployment_pack, null, false, bindingComponent);
    }
    /**
     * Reuses a binding already stored on view, and otherwise creates one. view must be the root of
     * this layout.
     */
    public static FragmentActivateDeploymentPackBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentActivateDeploymentPackBinding bind(View view, Object bindingComponent) {
        return (FragmentActivateDeploymentPackBinding)bind(bindingComponent, view, R.layout.fragment_activate_deployment_pack);
    }
}
