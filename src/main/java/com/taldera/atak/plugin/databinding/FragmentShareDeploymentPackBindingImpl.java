/*
 * Keeps the share-deployment-pack views in step with two view models by tracking changes in a bit
 * mask. Setters and LiveData callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears the mask under the object lock, reads the view models,
 * and updates only the views whose bits are set. The isLayoutExpanded LiveData is registered
 * twice, once for the expand button icon and once for content visibility, and both click callbacks
 * route to onExpandButtonClick. invalidateAll sets the one bit that every group tests, forcing a
 * full rebind that also attaches the listeners.
 */
package com.taldera.atak.plugin.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.taldera.atak.plugin.R;
import com.taldera.atak.plugin.generated.callback.OnClickListener;
import com.taldera.atak.settings.deploy.DeployViewModel;
import com.taldera.atak.settings.deploy.SharedDeploymentPackViewModel;
import com.taldera.atak.views.GTActionBar;
import com.taldera.modules.gokit.Hotspot;

public class FragmentShareDeploymentPackBindingImpl extends FragmentShareDeploymentPackBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 8 to 25 of the bindings array, for views that have an id but no
     * binding expression. Slots 0 to 7 hold the views found by binding tag, which are the ones
     * whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gtActionBar, 8);
        sViewsWithIds.put(R.id.turnOffHotspotButton, 9);
        sViewsWithIds.put(R.id.shareDeploymentPackInfoTextView, 10);
        sViewsWithIds.put(R.id.wifiHotspotInfoTextView, 11);
        sViewsWithIds.put(R.id.joinHotspotImageView, 12);
        sViewsWithIds.put(R.id.joinHotspotTextView, 13);
        sViewsWithIds.put(R.id.joinWithLoginTextView, 14);
        sViewsWithIds.put(R.id.ssidLabelTextView, 15);
        sViewsWithIds.put(R.id.pwLabelTextView, 16);
        sViewsWithIds.put(R.id.orLabelTextView, 17);
        sViewsWithIds.put(R.id.scanQrCodeLabelTextView, 18);
        sViewsWithIds.put(R.id.downloadDeploymentPackImageView, 19);
        sViewsWithIds.put(R.id.downloadDeploymentPackLabelTextView, 20);
        sViewsWithIds.put(R.id.downloadDeploymentPackInfoTextView, 21);
        sViewsWithIds.put(R.id.downloadDeploymentPackDetailTextView, 22);
        sViewsWithIds.put(R.id.enterPinImageView, 23);
        sViewsWithIds.put(R.id.enterPinLabelTextView, 24);
        sViewsWithIds.put(R.id.enterPinInfoTextView, 25);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * A plain View in slot 1 with no public field. It only receives mCallback6, so tapping it also
     * toggles the expand state.
     */
    @NonNull
    private final View mboundView1;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback6;
    /**
     * Both callbacks are created once in the constructor with source ids 1 and 2, the values that
     * _internalCallbackOnClick switches on.
     */
    @Nullable
    private final View.OnClickListener mCallback7;

    /**
     * Starts at -1L so hasPendingBindings reports true even before the constructor's invalidateAll
     * narrows the mask to 0x10.
     */
    private long mDirtyFlags = -1L;

    public FragmentShareDeploymentPackBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        // mapBindings walks root into a 26-slot array, filling slots 0 to 7 from binding tags and
        // slots 8 to 25 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private FragmentShareDeploymentPackBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // Passes 2 as the local field count, one per isLayoutExpanded registration. The indices
        // must agree with sViewsWithIds and the layout's tags, or a cast fails or a field points
        // at the wrong view.
        super(bindingComponent, root, 2
            , (LinearLayout) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[22]
            , (ImageView) bindings[19]
            , (TextView) bindings[21]
            , (TextView) bindings[20]
            , (ImageView) bindings[23]
            , (TextView) bindings[25]
            , (TextView) bindings[24]
            , (ImageView) bindings[3]
            , (GTActionBar) bindings[8]
            , (ImageView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[17]
            , (TextView) bindings[7]
            , (TextView) bindings[16]
            , (TextView) bindings[6]
            , (TextView) bindings[18]
            , (TextView) bindings[10]
            , (TextView) bindings[15]
            , (TextView) bindings[5]
            , (Button) bindings[9]
            , (TextView) bindings[11]
            );
        this.deploymentPackContentLinearLayout.setTag(null);
        this.deploymentPackNameTextView.setTag(null);
        this.expandButton.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        this.pinTextView.setTag(null);
        this.pwTextView.setTag(null);
        this.ssidTextView.setTag(null);
        // Records this binding on root, so a later bind on the same view returns this instance.
        this.setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 1);
        mCallback7 = new OnClickListener(this, 2);
        // Sets 0x10 so the first executeBindings fills every view. The click listeners are
        // attached only on that bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs: every group in executeBindings tests 0x10, so any
                // bits set earlier add nothing.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes the variable id to its typed setter. An unknown id returns false, and a wrongly
        // typed object throws ClassCastException at the cast.
        if (1 == variableId) {
            setDeployViewModel((DeployViewModel) variable);
        }
        else if (5 == variableId) {
            setViewModel((SharedDeploymentPackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDeployViewModel(@Nullable DeployViewModel deployViewModel) {
        this.mDeployViewModel = deployViewModel;
        synchronized(this) {
            // Bit 0x4 falls only in the 0x14 mask, so a new DeployViewModel rebinds the four text
            // views and leaves the icon, visibility and listeners alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable SharedDeploymentPackViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x8 sits in both the 0x19 and 0x1a masks, so a new view model re-reads
            // isLayoutExpanded, re-registers both observers and refreshes the icon and visibility,
            // but not the texts.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. Slot 0 drives the icon bit
        // 0x1 and slot 1 drives the visibility bit 0x2.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLayoutExpanded((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsLayoutExpanded1((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLayoutExpanded(MutableLiveData<Boolean> ViewModelIsLayoutExpanded, int fieldId) {
        // Only fieldId 0 marks the binding dirty; any other id returns false and changes nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLayoutExpanded1(MutableLiveData<Boolean> ViewModelIsLayoutExpanded1, int fieldId) {
        // Same rule as slot 0, but it sets the visibility bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the mask under the lock, so bits that a setter sets during this
        // pass survive for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view models are read into locals once, so a setter that runs during this pass only
        // affects the next pass.
        DeployViewModel deployViewModel = mDeployViewModel;
        SharedDeploymentPackViewModel viewModel = mViewModel;
        MutableLiveData<Boolean> viewModelIsLayoutExpanded = null;
        MutableLiveData<Boolean> viewModelIsLayoutExpanded1 = null;
        int viewModelIsLayoutExpandedViewGONEViewVISIBLE = 0;
        Boolean viewModelIsLayoutExpandedGetValue = null;
        boolean viewModelIsLayoutExpandedGetValue_1 = false;
        Drawable viewModelIsLayoutExpandedButtonDrawableIcAddButtonDrawableIcClose = null;
        String deployViewModelGetPinCode = null;
        Hotspot deployViewModelGetHotspot = null;
        String deployViewModelDeploymentPackName = null;
        String deployViewModelGetHotspotGetPassword = null;
        String deployViewModelGetHotspotGetSSID = null;

        // Example: setDeployViewModel sets 0x4, and 0x4 & 0x14 is nonzero, so this block runs; the
        // 0x10 from invalidateAll also passes. A null DeployViewModel or a null hotspot leaves the
        // matching strings null.
        if ((dirtyFlags & 0x14L) != 0) {



                if (deployViewModel != null) {
                    // read deployViewModel.pinCode
                    deployViewModelGetPinCode = deployViewModel.getPinCode();
                    // read deployViewModel.hotspot
                    deployViewModelGetHotspot = deployViewModel.getHotspot();
                    // read deployViewModel.deploymentPackName
                    deployViewModelDeploymentPackName = deployViewModel.getDeploymentPackName();
                }


                if (deployViewModelGetHotspot != null) {
                    // read deployViewModel.hotspot.password
                    deployViewModelGetHotspotGetPassword = deployViewModelGetHotspot.getPassword();
                    // read deployViewModel.hotspot.SSID
                    deployViewModelGetHotspotGetSSID = deployViewModelGetHotspot.getSSID();
                }
        }
        // 0x1b is the union of the inner masks 0x19 and 0x1a, so this guard skips both LiveData
        // reads when none of the expand bits, the view model bit or 0x10 is set.
        if ((dirtyFlags & 0x1bL) != 0) {



                // Runs for the icon bit 0x1, a new view model (0x8) or a full rebind (0x10). A
                // missing view model or a null LiveData value counts as collapsed and gives
                // ic_add_24dp, while true gives ic_close.
                if ((dirtyFlags & 0x19L) != 0) {
                        if (viewModel != null) {
                            // read ViewModel.isLayoutExpanded
                            viewModelIsLayoutExpanded = viewModel.isLayoutExpanded();
                        }
                    // Called even with null, so the previous LiveData stops being observed when
                    // the view model is removed or replaced.
                    updateLiveDataRegistration(0, viewModelIsLayoutExpanded);


                    if (viewModelIsLayoutExpanded != null) {
                        // read ViewModel.isLayoutExpanded.getValue()
                        viewModelIsLayoutExpandedGetValue = viewModelIsLayoutExpanded.getValue();
                    }


                    // read ViewModel.isLayoutExpanded.getValue().booleanValue()
                    viewModelIsLayoutExpandedGetValue_1 = viewModelIsLayoutExpandedGetValue != null ? viewModelIsLayoutExpandedGetValue.booleanValue() : false;
                    if((dirtyFlags & 0x19L) != 0) {
                        if(viewModelIsLayoutExpandedGetValue_1) {
                            dirtyFlags |= 0x40L;
                        } else {
                            dirtyFlags |= 0x20L;
                        }
                    }


                    // read ViewModel.isLayoutExpanded.getValue().booleanValue() ? @drawable/ic_close : @drawable/ic_add_24dp
                    viewModelIsLayoutExpandedButtonDrawableIcAddButtonDrawableIcClose = ((viewModelIsLayoutExpandedGetValue_1) ? getDrawableFromResource(expandButton, R.drawable.ic_close) : getDrawableFromResource(expandButton, R.drawable.ic_add_24dp));
                }


                // The same read through slot 1, mapped to visibility: true gives VISIBLE, and
                // false or null gives GONE. Example: a slot 1 change sets 0x2, and 0x2 & 0x1a
                // passes while 0x2 & 0x19 does not.
                if ((dirtyFlags & 0x1aL) != 0) {

                        if (viewModel != null) {
                            // read ViewModel.isLayoutExpanded
                            viewModelIsLayoutExpanded1 = viewModel.isLayoutExpanded();
                        }
                    updateLiveDataRegistration(1, viewModelIsLayoutExpanded1);


                    if (viewModelIsLayoutExpanded1 != null) {
                        // read ViewModel.isLayoutExpanded.getValue()
                        viewModelIsLayoutExpandedGetValue = viewModelIsLayoutExpanded1.getValue();
                    }


                    // read ViewModel.isLayoutExpanded.getValue().booleanValue()
                    viewModelIsLayoutExpandedGetValue_1 = viewModelIsLayoutExpandedGetValue != null ? viewModelIsLayoutExpandedGetValue.booleanValue() : false;
                    if((dirtyFlags & 0x1aL) != 0) {
                        if(viewModelIsLayoutExpandedGetValue_1) {
                            dirtyFlags |= 0x100L;
                        } else {
                            dirtyFlags |= 0x80L;
                        }
                    }


                    // read ViewModel.isLayoutExpanded.getValue().booleanValue() ? View.VISIBLE : View.GONE
                    viewModelIsLayoutExpandedViewGONEViewVISIBLE = ((viewModelIsLayoutExpandedGetValue_1) ? (View.VISIBLE) : (View.GONE));
                }
        }
        // Uses the same mask as the block that computed the value, so the initial 0 is never
        // applied without a read.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.deploymentPackContentLinearLayout.setVisibility(viewModelIsLayoutExpandedViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // TextViewBindingAdapter.setText skips views whose text is already equal to the new
            // value.
            TextViewBindingAdapter.setText(this.deploymentPackNameTextView, deployViewModelDeploymentPackName);
            TextViewBindingAdapter.setText(this.pinTextView, deployViewModelGetPinCode);
            TextViewBindingAdapter.setText(this.pwTextView, deployViewModelGetHotspotGetPassword);
            TextViewBindingAdapter.setText(this.ssidTextView, deployViewModelGetHotspotGetSSID);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.expandButton, viewModelIsLayoutExpandedButtonDrawableIcAddButtonDrawableIcClose);
        }
        // Listeners are attached only on the 0x10 pass. The callbacks read mViewModel at click
        // time, so they need no rebinding when the view model changes.
        if ((dirtyFlags & 0x10L) != 0) {

            this.expandButton.setOnClickListener(mCallback7);
            this.mboundView1.setOnClickListener(mCallback6);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Both sources behave the same: mViewModel is read once into a local, and a click while it
        // is null does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                SharedDeploymentPackViewModel viewModel = mViewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onExpandButtonClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                SharedDeploymentPackViewModel viewModel = mViewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onExpandButtonClick();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): ViewModel.isLayoutExpanded
        flag 1 (0x2L): ViewModel.isLayoutExpanded
        flag 2 (0x4L): deployViewModel
        flag 3 (0x8L): ViewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
