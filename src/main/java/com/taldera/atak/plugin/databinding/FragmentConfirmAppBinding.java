/*
 * Typed access to the views of the confirm-app layout, plus one bindable ConfirmAppViewModel slot.
 * The static inflate and bind methods go through ViewDataBinding with this layout's resource ID
 * and return the concrete subclass. That subclass's constructor passes the views into the
 * protected constructor here and implements setViewModel.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.ConfirmAppViewModel;
import com.taldera.atak.views.GTActionBar;

public abstract class FragmentConfirmAppBinding extends ViewDataBinding {

    public final TextView confirmAppInfoTextView;

    public final Button confirmButton;

    public final Button editSelectionButton;

    /**
     * This is the one view that the concrete subclass fills from the view model's fileName. The
     * other fields are plain references for the caller.
     */
    public final TextView fileNameTextView;

    public final GTActionBar gtActionBar;

    public final ImageView shareAnAppImageView;

    public final TextView shareAnAppLabelTextView;

    /**
     * Typed only as View, so callers get no widget-specific methods from this field.
     */
    public final View view;

    @Bindable
    protected ConfirmAppViewModel mViewModel;



    /**
     * The eight views after _localFieldCount arrive in field-declaration order. Several
     * neighbouring parameters share a type, so swapped arguments would still compile.
     */
    protected FragmentConfirmAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView confirmAppInfoTextView, Button confirmButton, Button editSelectionButton,
        TextView fileNameTextView, GTActionBar gtActionBar, ImageView shareAnAppImageView,
        TextView shareAnAppLabelTextView, View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmAppInfoTextView = confirmAppInfoTextView;
        this.confirmButton = confirmButton;
        this.editSelectionButton = editSelectionButton;
        this.fileNameTextView = fileNameTextView;
        this.gtActionBar = gtActionBar;
        this.shareAnAppImageView = shareAnAppImageView;
        this.shareAnAppLabelTextView = shareAnAppLabelTextView;
        this.view = view;
    }
    /**
     * The subclass implements this; its implementation also marks the binding dirty and requests a
     * rebind.
     */
    public abstract void setViewModel(ConfirmAppViewModel viewModel);

    /**
     * Returns null until setViewModel has been called.
     */
    public ConfirmAppViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default component. When attachToRoot is false, root only supplies layout
     * parameters.
     */
    public static FragmentConfirmAppBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentConfirmAppBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot, Object bindingComponent) {
        return ViewDataBinding.<FragmentConfirmAppBinding>inflateInternal(inflater, R.layout.fragment_confirm_app, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, so the root's layout parameters are not resolved against a
     * container.
     */
    public static FragmentConfirmAppBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentConfirmAppBinding inflate(LayoutInflater inflater,
        Object bindingComponent) {
        return ViewDataBinding.<FragmentConfirmAppBinding>inflateInternal(inflater, R.layout.fragment_confirm_app, null, false, bindingComponent);
    }
    /**
     * Returns the binding already stored on view if there is one. view must be the root of this
     * layout.
     */
    public static FragmentConfirmAppBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentConfirmAppBinding bind(View view, Object bindingComponent) {
        return (FragmentConfirmAppBinding)bind(bindingComponent, view, R.layout.fragment_confirm_app);
    }
}
