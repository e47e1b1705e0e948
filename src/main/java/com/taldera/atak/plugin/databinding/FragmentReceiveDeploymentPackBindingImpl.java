/*
 * Concrete binding for the receive-deployment-pack layout. The public constructor has mapBindings
 * walk the root view once and fill an eight-slot array: slot 0 holds the root ConstraintLayout and
 * slots 1 to 7 hold the views listed in sViewsWithIds. The private constructor casts those slots
 * and passes them to the parent's fields. Pending work is tracked in mDirtyFlags, guarded by
 * locking on the binding. invalidateAll sets the flags and requests a rebind, hasPendingBindings
 * reports them as non-zero, and executeBindings clears them without writing to any view.
 */
package com.taldera.atak.plugin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.ReceiveDeploymentPackViewModel;
import com.taldera.atak.views.GTActionBar;

public class FragmentReceiveDeploymentPackBindingImpl extends FragmentReceiveDeploymentPackBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array, and the numbers must match the indexes
     * read in the private constructor. For example, R.id.downloadButton goes to slot 6, which is
     * cast to Button and passed as the third view argument.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.gtActionBar, 1);
        sViewsWithIds.put(R.id.deploymentPacksInfoTextView, 2);
        sViewsWithIds.put(R.id.view2, 3);
        sViewsWithIds.put(R.id.deploymentPackNameTextView, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
        sViewsWithIds.put(R.id.downloadButton, 6);
        sViewsWithIds.put(R.id.progressTextView, 7);
    }
    /**
     * The root of the layout, taken from slot 0.
     */
    private final ConstraintLayout mboundView0;

    public FragmentReceiveDeploymentPackBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size of 8 covers slot 0 for the root plus the seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentReceiveDeploymentPackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (Button) bindings[6]
            , (GTActionBar) bindings[1]
            , (ProgressBar) bindings[5]
            , (TextView) bindings[7]
            , (View) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the layout tag on the root view once it has been mapped. setRootTag then stores
        // this binding on root, so a later lookup from that view finds this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags, which the field initializer set just
        // before this body ran, and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // No code tests single bits, so any non-zero value simply means a rebind is
                // pending.
                mDirtyFlags = 0x2L;
        }
        // Called after the lock is released. The base class schedules executeBindings for later
        // rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or any invalidateAll until executeBindings resets the flags
            // to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any id other than the view model's returns false, telling the caller this layout has no
        // such variable.
        boolean variableSet = true;
        // 5 is the view model variable id
        if (5 == variableId) {
            // The cast throws ClassCastException if an object of another type is passed under this
            // id.
            setViewModel((ReceiveDeploymentPackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(ReceiveDeploymentPackViewModel ViewModel) {
        // Only stores the reference. No dirty bit is set and no rebind is requested, and
        // executeBindings reads nothing from the model.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and there is never a change
        // to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass. After it, hasPendingBindings reports
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
