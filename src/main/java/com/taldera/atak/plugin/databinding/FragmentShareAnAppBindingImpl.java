/*
 * Concrete binding for the share-an-app layout. mapBindings fills an eight-slot array with the
 * root ConstraintLayout in slot 0 and the seven views from sViewsWithIds in slots 1 to 7. The
 * private constructor casts them into the parent's fields. The only state is mDirtyFlags, guarded
 * by locking on the binding. invalidateAll sets it and requests a rebind, hasPendingBindings
 * reports it, and executeBindings clears it without writing to any view.
 */
package com.taldera.atak.plugin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

public class FragmentShareAnAppBindingImpl extends FragmentShareAnAppBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers must match the private constructor's casts. For example,
     * R.id.chooseFromPortalView goes to slot 2, which is passed as the third view argument.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.gtActionBar, 1);
        sViewsWithIds.put(R.id.chooseFromPortalView, 2);
        sViewsWithIds.put(R.id.chooseFromPortalImageView, 3);
        sViewsWithIds.put(R.id.chooseFromPortalTextView, 4);
        sViewsWithIds.put(R.id.selectFromDeviceView, 5);
        sViewsWithIds.put(R.id.selectFromDeviceImageView, 6);
        sViewsWithIds.put(R.id.selectFromDeviceTextView, 7);
    }
    private final ConstraintLayout mboundView0;

    public FragmentShareAnAppBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size of 8 covers slot 0 for the root plus seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentShareAnAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[2]
            , (GTActionBar) bindings[1]
            , (ImageView) bindings[6]
            , (TextView) bindings[7]
            , (View) bindings[5]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's layout tag after mapping. setRootTag then stores this binding on root
        // so it can be retrieved from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x1 over their all-ones start and schedules the first pass.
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
        // There are no variables, so any id and value are ignored and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change is ever acted on.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After the flags are cleared, hasPendingBindings is false until invalidateAll runs
            // again.
            mDirtyFlags = 0;
        }
    }
    /**
     * The all-ones start keeps the binding pending until the first binding pass clears it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
