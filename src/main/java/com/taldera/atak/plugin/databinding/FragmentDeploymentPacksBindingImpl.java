/*
 * Concrete binding for fragment_deployment_packs. It maps the layout's ten id-bearing views and
 * the root into an array, passes them to the parent in field order, and tracks a one-bit dirty
 * state. With no variables or observed fields, executeBindings just clears mDirtyFlags, under the
 * lock on this object that invalidateAll and hasPendingBindings also take.
 */
package com.taldera.atak.plugin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

public class FragmentDeploymentPacksBindingImpl extends FragmentDeploymentPacksBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 10 come from these ids, and slot 0 is the root ConstraintLayout, which gives
        // the size of 11 used below. receiveDeploymentPackView takes slot 6, before
        // createSendDeploymentPackGroup in slot 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gtActionBar, 1);
        sViewsWithIds.put(R.id.createSendDeploymentPackView, 2);
        sViewsWithIds.put(R.id.createSendDeploymentPackImageView, 3);
        sViewsWithIds.put(R.id.createSendDeploymentPackTextView, 4);
        sViewsWithIds.put(R.id.createSendDeploymentPackArrowImageView, 5);
        sViewsWithIds.put(R.id.receiveDeploymentPackView, 6);
        sViewsWithIds.put(R.id.createSendDeploymentPackGroup, 7);
        sViewsWithIds.put(R.id.receiveDeploymentPackImageView, 8);
        sViewsWithIds.put(R.id.receiveDeploymentPackTextView, 9);
        sViewsWithIds.put(R.id.receiveDeploymentArrowImageView, 10);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentDeploymentPacksBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentDeploymentPacksBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are read in parent field order; for example, the first argument is slot 5 and
        // the sixth is slot 1. The 0 is the observed-field count, consistent with onFieldChange
        // returning false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (Group) bindings[7]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[2]
            , (GTActionBar) bindings[1]
            , (ImageView) bindings[10]
            , (ImageView) bindings[8]
            , (TextView) bindings[9]
            , (View) bindings[6]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag once mapping is done, then setRootTag stores this binding on the
        // root view for later lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The field starts at all ones; 1 keeps it nonzero, which is all hasPendingBindings
            // tests.
            mDirtyFlags = 0x1L;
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
        // Nothing is stored; the result is true for any variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind; no view is touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
