/*
 * Concrete binding for fragment_deploy_app. It collects the layout's views into an array indexed
 * by the slots in sViewsWithIds and passes them to the abstract parent in the parent's field
 * order. It then tracks a one-bit dirty state in mDirtyFlags, which invalidateAll,
 * hasPendingBindings and executeBindings each touch while holding a lock on this object. With no
 * variables or observed fields, a rebind only clears that state and changes no view.
 */
package com.taldera.atak.plugin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

public class FragmentDeployAppBindingImpl extends FragmentDeployAppBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slot 0 is left out of the map and
        // holds the root ConstraintLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gtActionBar, 1);
        sViewsWithIds.put(R.id.turnOffHotspotButton, 2);
        sViewsWithIds.put(R.id.shareAnAppImageView, 3);
        sViewsWithIds.put(R.id.shareAnAppLabelTextView, 4);
        sViewsWithIds.put(R.id.confirmAppInfoTextView, 5);
        sViewsWithIds.put(R.id.fileNameTextView, 6);
        sViewsWithIds.put(R.id.deployAppInfoTextView, 7);
        sViewsWithIds.put(R.id.joinHotspotImageView, 8);
        sViewsWithIds.put(R.id.joinHotspotTextView, 9);
        sViewsWithIds.put(R.id.joinWithLoginTextView, 10);
        sViewsWithIds.put(R.id.ssidLabelTextView, 11);
        sViewsWithIds.put(R.id.ssidTextView, 12);
        sViewsWithIds.put(R.id.pwLabelTextView, 13);
        sViewsWithIds.put(R.id.pwTextView, 14);
        sViewsWithIds.put(R.id.orLabelTextView, 15);
        sViewsWithIds.put(R.id.scanQrCodeLabelTextView, 16);
        sViewsWithIds.put(R.id.enterPinImageView, 17);
        sViewsWithIds.put(R.id.enterPinLabelTextView, 18);
        sViewsWithIds.put(R.id.enterPinInfoTextView, 19);
        sViewsWithIds.put(R.id.pinTextView, 20);
        sViewsWithIds.put(R.id.configuringHotspotInfoTextView, 21);
        sViewsWithIds.put(R.id.loadingImageView, 22);
        sViewsWithIds.put(R.id.closeButton, 23);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentDeployAppBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 24 is the 23 mapped views plus the root in slot 0. A null sIncludes
        // means no included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentDeployAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in parent field order, so closeButton comes first although it sits in
        // slot 23. Each cast throws ClassCastException if a slot holds another view type. The 0 is
        // the observed-field count, which matches onFieldChange never reacting.
        super(bindingComponent, root, 0
            , (Button) bindings[23]
            , (TextView) bindings[21]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (ImageView) bindings[17]
            , (TextView) bindings[19]
            , (TextView) bindings[18]
            , (TextView) bindings[6]
            , (GTActionBar) bindings[1]
            , (ImageView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (ImageView) bindings[22]
            , (TextView) bindings[15]
            , (TextView) bindings[20]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[16]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (Button) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag once mapping is done. setRootTag then stores this binding on the
        // root view, so looking up the binding for that view finds this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags nonzero and schedules a rebind, so hasPendingBindings reports true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The field starts with every bit set. Setting it to 1 keeps it nonzero, which is all
            // hasPendingBindings checks.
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
            // Clearing the flag is the whole rebind; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
