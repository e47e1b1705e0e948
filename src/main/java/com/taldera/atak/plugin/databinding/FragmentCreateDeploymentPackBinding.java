/*
 * Typed access to the views of the create-deployment-pack layout, plus two bindable slots: a
 * CreateDeploymentPackViewModel and a DeployViewModel, each with an abstract setter and a concrete
 * getter. The static methods inflate this layout, or attach to an existing root, through
 * ViewDataBinding with its resource ID. The object they return is a subclass whose constructor
 * passes the views it found into the protected constructor here. Nothing in this class reads
 * either view model; it only holds them.
 */
package com.taldera.atak.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.CreateDeploymentPackViewModel;
import com.taldera.atak.settings.deploy.DeployViewModel;
import com.taldera.atak.views.GTActionBar;

public abstract class FragmentCreateDeploymentPackBinding extends ViewDataBinding {

    public final TextView createDeploymentPackLabelTextView;

    public final TextView createNewTextView;

    /**
     * deployButton is the only Button here. This class sets no listener on it, so the caller must
     * wire its action.
     */
    public final Button deployButton;

    /**
     * deployOptionInfoTextView and deployOptionInfoView pair a TextView with a plain View and have
     * no image, unlike the five triples that follow.
     */
    public final TextView deployOptionInfoTextView;

    public final View deployOptionInfoView;

    public final TextView deploymentPackNameTextView;

    /**
     * encryptionKey, frequencySet, locationSharing, mapFile and missionPack each get an ImageView,
     * a TextView and a View, declared in that order. The View members give no widget-specific
     * methods without a cast.
     */
    public final ImageView encryptionKeyImageView;

    public final TextView encryptionKeyTextView;

    public final View encryptionKeyView;

    public final ImageView frequencySetImageView;

    public final TextView frequencySetTextView;

    public final View frequencySetView;

    public final GTActionBar gtActionBar;

    public final ImageView locationSharingImageView;

    public final TextView locationSharingTextView;

    public final View locationSharingView;

    public final ImageView mapFileImageView;

    public final TextView mapFileTextView;

    public final View mapFileView;

    public final ImageView missionPackImageView;

    public final TextView missionPackTextView;

    public final View missionPackView;

    /**
     * No adapter or layout manager is set here. A RecyclerView shows no items until the caller
     * supplies both.
     */
    public final RecyclerView recyclerView;

    /**
     * A reference for callers that need to scroll it or read its position in code.
     */
    public final ScrollView scrollView;

    @Bindable
    protected CreateDeploymentPackViewModel mViewModel;

    @Bindable
    protected DeployViewModel mDeployViewModel;



    /**
     * The twenty-four views after _localFieldCount come in the same order as the field
     * declarations. Many neighbouring parameters share a type, for example the two TextViews at
     * the start, so a subclass that swapped them would still compile but wire the wrong views.
     */
    protected FragmentCreateDeploymentPackBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView createDeploymentPackLabelTextView,
        TextView createNewTextView, Button deployButton, TextView deployOptionInfoTextView,
        View deployOptionInfoView, TextView deploymentPackNameTextView,
        ImageView encryptionKeyImageView, TextView encryptionKeyTextView, View encryptionKeyView,
        ImageView frequencySetImageView, TextView frequencySetTextView, View frequencySetView,
        GTActionBar gtActionBar, ImageView locationSharingImageView,
        TextView locationSharingTextView, View locationSharingView, ImageView mapFileImageView,
        TextView mapFileTextView, View mapFileView, ImageView missionPackImageView,
        TextView missionPackTextView, View missionPackView, RecyclerView recyclerView,
        ScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.createDeploymentPackLabelTextView = createDeploymentPackLabelTextView;
        this.createNewTextView = createNewTextView;
        this.deployButton = deployButton;
        this.deployOptionInfoTextView = deployOptionInfoTextView;
        this.deployOptionInfoView = deployOptionInfoView;
        this.deploymentPackNameTextView = deploymentPackNameTextView;
        this.encryptionKeyImageView = encryptionKeyImageView;
        this.encryptionKeyTextView = encryptionKeyTextView;
        this.encryptionKeyView = encryptionKeyView;
        this.frequencySetImageView = frequencySetImageView;
        this.frequencySetTextView = frequencySetTextView;
        this.frequencySetView = frequencySetView;
        this.gtActionBar = gtActionBar;
        this.locationSharingImageView = locationSharingImageView;
        this.locationSharingTextView = locationSharingTextView;
        this.locationSharingView = locationSharingView;
        this.mapFileImageView = mapFileImageView;
        this.mapFileTextView = mapFileTextView;
        this.mapFileView = mapFileView;
        this.missionPackImageView = missionPackImageView;
        this.missionPackTextView = missionPackTextView;
        this.missionPackView = missionPackView;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
    }
    /**
     * The subclass implements this and decides whether setting it schedules a rebind.
     */
    public abstract void setViewModel(CreateDeploymentPackViewModel viewModel);

    /**
     * Returns null until setViewModel has been called.
     */
    public CreateDeploymentPackViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Independent of setViewModel: setting one view model does not clear or replace the other.
     */
    public abstract void setDeployViewModel(DeployViewModel deployViewModel);

    /**
     * Returns null until setDeployViewModel has been called.
     */
    public DeployViewModel getDeployViewModel() {
        return mDeployViewModel;
    }

    /**
     * Uses the default component from DataBindingUtil. When attachToRoot is false, root only
     * supplies layout parameters and the view is not added to it.
     */
    public static FragmentCreateDeploymentPackBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentCreateDeploymentPackBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return ViewDataBinding.<FragmentCreateDeploymentPackBinding>inflateInternal(inflater, R.layout.fragment_create_deployment_pack, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the layout root's own layout parameters are not resolved against
     * a container.
     */
    public static FragmentCreateDeploymentPackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentCreateDeploymentPackBinding inflate(LayoutInflater inflater,
        Object bindingComponent) {
        return ViewDataBinding.<FragmentCreateDeploymentPackBinding>inflateInternal(inflater, R.layout.fragment_create_deployment_pack, null, false, bindingComponent);
    }
    /**
     * Returns a binding already stored on view if there is one, and otherwise creates one. view
     * must be the root of this layout.
     */
    public static FragmentCreateDeploymentPackBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentCreateDeploymentPackBinding bind(View view, Object bindingComponent) {
        return (FragmentCreateDeploymentPackBinding)bind(bindingComponent, view, R.layout.fragment_create_deployment_pack);
    }
}
