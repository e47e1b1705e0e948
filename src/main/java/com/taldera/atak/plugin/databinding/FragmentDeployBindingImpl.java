/*
 * Concrete binding for fragment_deploy. It gathers the layout's ten id-bearing views plus the root
 * into an array and passes them to the parent in field order. It keeps a one-bit dirty state in
 * mDirtyFlags. With no variables or observed fields, executeBindings only clears that state, under
 * the same lock on this object that invalidateAll and hasPendingBindings take.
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

public class FragmentDeployBindingImpl extends FragmentDeployBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 10 follow the ids below, and slot 0 holds the root ConstraintLayout. That
        // gives the array size of 11 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gtActionBar, 1);
        sViewsWithIds.put(R.id.shareAnAppView, 2);
        sViewsWithIds.put(R.id.shareAnAppImageView, 3);
        sViewsWithIds.put(R.id.shareAnAppTextView, 4);
        sViewsWithIds.put(R.id.shareAnAppArrowImageView, 5);
        sViewsWithIds.put(R.id.shareAnAppGroup, 6);
        sViewsWithIds.put(R.id.sendReceiveDeploymentPackView, 7);
        sViewsWithIds.put(R.id.sendReceiveDeploymentPackImageView, 8);
        sViewsWithIds.put(R.id.sendReceiveDeploymentPackTextView, 9);
        sViewsWithIds.put(R.id.sendReceiveDeploymentArrowImageView, 10);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentDeployBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentDeployBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are taken in parent field order, not slot order; for example,
        // sendReceiveDeploymentArrowImageView is the second argument but slot 10. A slot of the
        // wrong view type fails the cast at construction.
        super(bindingComponent, root, 0
            , (GTActionBar) bindings[1]
            , (ImageView) bindings[10]
            , (ImageView) bindings[8]
            , (TextView) bindings[9]
            , (View) bindings[7]
            , (ImageView) bindings[5]
            , (Group) bindings[6]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping, then setRootTag records this binding on the root
        // view so a lookup by view returns it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The field starts at all ones, and 1 is enough here because hasPendingBindings only
            // checks for a nonzero value.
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
            // Clearing the flag is the entire rebind, since there is nothing to write to the
            // views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
