/*
 * Binds one list row to a ListItem and a CreateDeploymentPackListener. Each setter stores its
 * value, sets a dirty bit under the object lock and requests a rebind. executeBindings later takes
 * and clears those bits, then pushes the item's default and selected state into the default button
 * and the radio button. Clicks on the row, the default button and the radio button each go through
 * a callback object that carries a source number, and _internalCallbackOnClick maps that number to
 * a listener method. The listener is read only when a click happens, so replacing it needs no view
 * update.
 */
package com.taldera.atak.plugin.databinding;

import android.view.View;

import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.taldera.atak.plugin.R;

public class ItemCreateDeploymentPackBindingImpl extends ItemCreateDeploymentPackBinding implements com.taldera.atak.plugin.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {

        // Views with ids but no bindings get fixed slots 3, 4 and 5 in the array that mapBindings
        // fills, which is why the private constructor reads those indices for the name text, value
        // text and divider views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.nameTextView, 3);
        sViewsWithIds.put(R.id.valueTextView, 4);
        sViewsWithIds.put(R.id.dividerView, 5);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback8;

    // state
    private long mDirtyFlags = -1L;
    public ItemCreateDeploymentPackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 is the root layout, 1 the default button, 2 the radio button, and 3 to 5
        // come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemCreateDeploymentPackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.defaultButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.radioButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.taldera.atak.plugin.generated.callback.OnClickListener(this, 3);
        mCallback9 = new com.taldera.atak.plugin.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.taldera.atak.plugin.generated.callback.OnClickListener(this, 1);
        // Sets the full-invalidate bit, so the first binding pass both applies the item state and
        // attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 on its own already makes every branch in
                // executeBindings run: 0x4 & 0x5 is non-zero and 0x4 & 0x4 is non-zero.
                mDirtyFlags = 4L;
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
        if (2 == variableId) {
            setListItem((com.taldera.atak.utils.ListItem) variable);
        }
        else if (4 == variableId) {
            setListener((com.taldera.atak.settings.deploy.CreateDeploymentPackListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListItem(com.taldera.atak.utils.ListItem ListItem) {
        this.mListItem = ListItem;
        synchronized(this) {
            // Bit 0x1 falls inside the 0x5 mask, so a new item repaints both buttons on the next
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setListener(com.taldera.atak.settings.deploy.CreateDeploymentPackListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // No branch in executeBindings tests bit 0x2; the click callbacks read mListener at
            // click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered. A change inside an existing ListItem is not shown
        // until setListItem or invalidateAll is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking a snapshot and clearing it under the lock means a setter that runs during this
        // pass sets a fresh bit and schedules another rebind, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable defaultButtonAndroidDrawableDrawableDefaultButtonBackgroundColorCurrentStateColor = null;
        com.taldera.atak.utils.ListItem listItem = mListItem;
        com.taldera.atak.settings.deploy.CreateDeploymentPackListener listener = mListener;
        boolean listItemIsDefault = false;
        int defaultButtonAndroidColorGreenDefaultButtonBackgroundColor = 0;
        boolean listItemIsSelected = false;

        // 0x5 is the item bit 0x1 or the full-invalidate bit 0x4. For example, after only
        // setListener the flags are 0x2, and 0x2 & 0x5 is zero, so nothing below runs.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null item both flags stay false. The button then gets the unselected
                // drawable and light gray text, and the radio button is unchecked.
                if (listItem != null) {
                    // read listItem.isDefault()
                    listItemIsDefault = listItem.isDefault();
                    // read listItem.isSelected()
                    listItemIsSelected = listItem.isSelected();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(listItemIsDefault) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }

            // Example: isDefault() true selects bg_default_button_selected here and green text
            // below; false selects the unselected drawable and light gray.
            defaultButtonAndroidDrawableDrawableDefaultButtonBackgroundColorCurrentStateColor = getDrawableFromResource(defaultButton,
            (listItemIsDefault) ?
            R.drawable.bg_default_button_selected
            :
            R.drawable.bg_default_button_unselected
            );
            int defaultButtonAndroidColorLightGrayDefaultButtonBackgroundColor = getColorFromResource(defaultButton,
            (listItemIsDefault) ?
            R.color.green
            :
            R.color.light_gray
            );
                defaultButtonAndroidColorGreenDefaultButtonBackgroundColor = defaultButtonAndroidColorLightGrayDefaultButtonBackgroundColor;
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            ViewBindingAdapter.setBackground(this.defaultButton, defaultButtonAndroidDrawableDrawableDefaultButtonBackgroundColorCurrentStateColor);
            this.defaultButton.setTextColor(defaultButtonAndroidColorGreenDefaultButtonBackgroundColor);
            CompoundButtonBindingAdapter.setChecked(this.radioButton, listItemIsSelected);
        }
        // Listeners are attached only on a full invalidate, from the constructor or a later
        // invalidateAll. They never need re-attaching because each click reads the current fields.
        if ((dirtyFlags & 0x4L) != 0) {

            this.defaultButton.setOnClickListener(mCallback9);
            this.mboundView0.setOnClickListener(mCallback8);
            this.radioButton.setOnClickListener(mCallback10);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listItem
        com.taldera.atak.utils.ListItem listItem = mListItem;
        // listener
        com.taldera.atak.settings.deploy.CreateDeploymentPackListener listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // Cases 1 and 3 both call onItemCheck, so tapping the row or its radio button has the same
        // effect. Case 2 is the default button. With a null listener the click is ignored, and a
        // null item is passed through as is.
        switch(sourceId) {
            case 3: {
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {




                    listener.onItemCheck(listItem);
                }
                break;
            }
            case 2: {
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {




                    listener.onDefaultClick(listItem);
                }
                break;
            }
            case 1: {
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {




                    listener.onItemCheck(listItem);
                }
                break;
            }
        }
    }
}
