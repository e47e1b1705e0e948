/*
 * Concrete binding for the activate-deployment-pack row, which locates its two views and stores
 * its two variables. executeBindings only clears the dirty mask and reads neither variable, so no
 * view is updated from the ListItem or the listener. The setters store values without requesting a
 * rebind.
 */
package com.taldera.atak.plugin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.ActivateDeploymentPackViewModel;
import com.taldera.atak.utils.ListItem;

public class ItemActivateDeploymentPackBindingImpl extends ItemActivateDeploymentPackBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Both views are found by id into slots 1 and 2; slot 0 is the root ConstraintLayout.
        sViewsWithIds.put(R.id.nameTextView, 1);
        sViewsWithIds.put(R.id.dividerView, 2);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ItemActivateDeploymentPackBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        // mapBindings fills a 3-slot array: the root in slot 0 and the two id-mapped views after
        // it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemActivateDeploymentPackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because this row registers no LiveData or observable
        // fields.
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial -1L with 0x4, which only keeps hasPendingBindings true
                // until executeBindings clears it.
                mDirtyFlags = 0x4L;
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
        // An unknown id returns false, and a wrongly typed object throws ClassCastException at the
        // cast.
        if (4 == variableId) {
            setListener((ActivateDeploymentPackViewModel) variable);
        }
        else if (3 == variableId) {
            setListItemSimple((ListItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable ActivateDeploymentPackViewModel listener) {
        // Stores the reference only, with no dirty bit, no notifyPropertyChanged and no rebind,
        // since executeBindings never reads it.
        this.mListener = listener;
    }
    @Override
    public void setListItemSimple(@Nullable ListItem listItemSimple) {
        this.mListItemSimple = listItemSimple;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
