/*
 * Concrete binding for the confirm screen that keeps fileNameTextView in step with the view
 * model's fileName LiveData. Three dirty bits drive it: 0x1 when the LiveData reports a change,
 * 0x2 when a new view model is set, and 0x4 on invalidateAll. Each setter or observer callback
 * only sets a bit and asks for a rebind. executeBindings later copies and clears the bits,
 * registers an observer on the current LiveData and writes its value into the text view.
 */
package com.taldera.atak.plugin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.deploy.ConfirmAppViewModel;
import com.taldera.atak.views.GTActionBar;

public class FragmentConfirmAppBindingImpl extends FragmentConfirmAppBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * fileNameTextView has no entry here, yet it lands in slot 1. mapBindings finds it by the tag
     * it carries as a bound view, and the constructor clears that tag afterwards.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.gtActionBar, 2);
        sViewsWithIds.put(R.id.shareAnAppImageView, 3);
        sViewsWithIds.put(R.id.shareAnAppLabelTextView, 4);
        sViewsWithIds.put(R.id.confirmAppInfoTextView, 5);
        sViewsWithIds.put(R.id.view, 6);
        sViewsWithIds.put(R.id.editSelectionButton, 7);
        sViewsWithIds.put(R.id.confirmButton, 8);
    }
    // views
    private final ConstraintLayout mboundView0;

    public FragmentConfirmAppBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentConfirmAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observer slot, index 0, which executeBindings uses for the fileName
        // LiveData.
        super(bindingComponent, root, 1
            , (TextView) bindings[5]
            , (Button) bindings[8]
            , (Button) bindings[7]
            , (TextView) bindings[1]
            , (GTActionBar) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[6]
            );
        this.fileNameTextView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the 0x7 mask that executeBindings tests, so a full invalidation
                // re-reads the view model and rewrites the text.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setViewModel((ConfirmAppViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(ConfirmAppViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR-ing keeps any pending 0x1 or 0x4 bit. The property-change notice and the rebind
            // request happen outside the lock.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the fileName LiveData registered in executeBindings. Any other slot
                // returns false and causes no rebind.
                return onChangeViewModelFileName((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFileName(LiveData<String> ViewModelFileName, int fieldId) {
        // A LiveData update arrives with fieldId 0. Returning true makes the base class schedule a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String viewModelFileNameGetValue = null;
        // Copying the flags and then zeroing them under the lock means that a bit set after this
        // point triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ConfirmAppViewModel viewModel = mViewModel;
        LiveData<String> viewModelFileName = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // A null view model gives a null LiveData. That unregisters slot 0 and leaves the
                // text set to null.
                if (viewModel != null) {
                    // read viewModel.fileName
                    viewModelFileName = viewModel.getFileName();
                }
                // Points slot 0 at the current LiveData and drops any observer left on a previous
                // view model's LiveData. Updates only arrive while a LifecycleOwner is set on the
                // binding.
                updateLiveDataRegistration(0, viewModelFileName);


                if (viewModelFileName != null) {
                    // read viewModel.fileName.getValue()
                    viewModelFileNameGetValue = viewModelFileName.getValue();
                }
        }
        // Example: after setViewModel the flags are 0x2, and 0x2 & 0x7 is non-zero, so the value
        // read above is written even when it is null.
        if ((dirtyFlags & 0x7L) != 0) {
            // The text goes through TextViewBindingAdapter rather than TextView.setText directly.
            TextViewBindingAdapter.setText(this.fileNameTextView, viewModelFileNameGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
