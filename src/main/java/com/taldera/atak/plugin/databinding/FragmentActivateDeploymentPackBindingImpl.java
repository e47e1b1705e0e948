/*
 * Concrete binding for the activation screen. A single mapBindings walk fills a 14-slot array:
 * slot 0 holds the root ConstraintLayout and slots 1 to 13 hold the views with IDs, which the
 * constructor casts and passes to the superclass in its parameter order. The view model is only
 * stored, and executeBindings clears the dirty flags without touching any view.
 */
package com.taldera.atak.plugin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.ReceiveDeploymentPackViewModel;
import com.taldera.atak.views.GTActionBar;

public class FragmentActivateDeploymentPackBindingImpl extends FragmentActivateDeploymentPackBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow the layout's order, not the superclass parameter order. For example,
     * activateButton takes slot 13 but is the first view argument.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.gtActionBar, 1);
        sViewsWithIds.put(R.id.deploymentPacksImageView, 2);
        sViewsWithIds.put(R.id.deploymentPacksTextView, 3);
        sViewsWithIds.put(R.id.deploymentPacksInfoTextView, 4);
        sViewsWithIds.put(R.id.frequencySetImageView, 5);
        sViewsWithIds.put(R.id.frequencySetTextView, 6);
        sViewsWithIds.put(R.id.view2, 7);
        sViewsWithIds.put(R.id.fileNameTextView, 8);
        sViewsWithIds.put(R.id.missionPackImageView, 9);
        sViewsWithIds.put(R.id.missionPackTextView, 10);
        sViewsWithIds.put(R.id.missionPacksLinearLayout, 11);
        sViewsWithIds.put(R.id.frequencySetLinearLayout, 12);
        sViewsWithIds.put(R.id.activateButton, 13);
    }
    // views
    private final ConstraintLayout mboundView0;

    public FragmentActivateDeploymentPackBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentActivateDeploymentPackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class to track no observable fields, so no field listeners are
        // registered.
        super(bindingComponent, root, 0
            , (Button) bindings[13]
            , (ImageView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[8]
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[6]
            , (GTActionBar) bindings[1]
            , (ImageView) bindings[9]
            , (TextView) bindings[10]
            , (LinearLayout) bindings[11]
            , (View) bindings[7]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that bind on that root returns it; invalidateAll
        // then schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit used here. Any non-zero value makes hasPendingBindings
                // return true until executeBindings resets the flags to 0.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable ID 5 is accepted. Any other ID returns false, so the caller can tell that
        // the variable does not belong to this layout.
        if (5 == variableId) {
            setViewModel((ReceiveDeploymentPackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(ReceiveDeploymentPackViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared under the same lock that invalidateAll takes, so the two never
        // overlap.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
