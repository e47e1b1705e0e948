/*
 * Concrete binding for the failure layout. mapBindings fills a five-slot array, with the root
 * ConstraintLayout in slot 0 and the four id'd views in slots 1 to 4, and the private constructor
 * casts them into the parent's fields. mDirtyFlags, guarded by locking on the binding, is the only
 * state. invalidateAll sets it and requests a rebind, hasPendingBindings reports whether it is
 * non-zero, and executeBindings clears it without writing to any view.
 */
package com.taldera.atak.plugin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

public class FragmentReceiveDeploymentPackFailureBindingImpl extends FragmentReceiveDeploymentPackFailureBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here must match the indexes cast in the private constructor. For example,
     * R.id.refreshButton goes to slot 4, which becomes the refreshButton argument.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.gtActionBar, 1);
        sViewsWithIds.put(R.id.errorTextView, 2);
        sViewsWithIds.put(R.id.wifiSettingsButton, 3);
        sViewsWithIds.put(R.id.refreshButton, 4);
    }
    private final ConstraintLayout mboundView0;

    public FragmentReceiveDeploymentPackFailureBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size of 5 covers the root plus four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentReceiveDeploymentPackFailureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (GTActionBar) bindings[1]
            , (Button) bindings[4]
            , (Button) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Drops the root's layout tag after mapping. setRootTag then records this binding on root
        // so it can be found from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones starting value with 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable)  {
        // The binding holds no variables, so the id and value are ignored and true is returned for
        // any input.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields registered, there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags completes the pass, and hasPendingBindings stays false until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits start set, so the binding counts as pending from the moment fields are initialized.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
