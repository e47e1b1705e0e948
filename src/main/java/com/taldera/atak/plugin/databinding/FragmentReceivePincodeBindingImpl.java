/*
 * Concrete binding for the PIN layout. mapBindings fills an eight-slot array with the root
 * ConstraintLayout in slot 0 and the seven views from sViewsWithIds in slots 1 to 7. The private
 * constructor casts each slot into the parent's fields. mDirtyFlags, locked on the binding, tracks
 * pending work. invalidateAll sets it and requests a rebind, hasPendingBindings checks it, and
 * executeBindings zeroes it without updating any view. The view model is stored but never read
 * while binding.
 */
package com.taldera.atak.plugin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.ReceiveDeploymentPackViewModel;
import com.taldera.atak.views.GTActionBar;

public class FragmentReceivePincodeBindingImpl extends FragmentReceivePincodeBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers must agree with the private constructor's indexes. For example, R.id.edDigit1
     * goes to slot 6, which is cast to EditText and passed as the first view argument.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.gtActionBar, 1);
        sViewsWithIds.put(R.id.incorrectPinErrorTextView, 2);
        sViewsWithIds.put(R.id.incorrectPinErrorDetailsTextView, 3);
        sViewsWithIds.put(R.id.pinCodeTextView, 4);
        sViewsWithIds.put(R.id.linearLayout, 5);
        sViewsWithIds.put(R.id.edDigit1, 6);
        sViewsWithIds.put(R.id.submit, 7);
    }
    private final ConstraintLayout mboundView0;

    public FragmentReceivePincodeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size of 8 covers the root at slot 0 plus seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentReceivePincodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EditText) bindings[6]
            , (GTActionBar) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[4]
            , (Button) bindings[7]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Removes the root's layout tag after mapping. setRootTag then attaches this binding to
        // root for later lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flags with 0x2 and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Runs after the lock is released. The base class schedules executeBindings rather than
        // calling it here.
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
        // 5 is the view model variable id
        if (5 == variableId) {
            // Throws ClassCastException if a non-matching object is passed under this id.
            setViewModel((ReceiveDeploymentPackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(ReceiveDeploymentPackViewModel ViewModel) {
        // Stores the reference without marking anything dirty, since executeBindings never reads
        // it.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered because the local field count is 0, so there is nothing to
        // handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Zeroing the flags is the entire pass, and hasPendingBindings returns false until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, so the binding reads as pending before invalidateAll runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
