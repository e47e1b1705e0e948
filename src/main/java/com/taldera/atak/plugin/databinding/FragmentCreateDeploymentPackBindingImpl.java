/*
 * Binds the create-deployment-pack screen's views to a CreateDeploymentPackViewModel and a
 * DeployViewModel, recoloring and relabeling one row per deploy option by whether anything is
 * selected for it. The two view models and eleven LiveData values each own one bit in a shared
 * dirty mask. Changes set bits under the object's lock, and executeBindings snapshots and clears
 * the mask, then refreshes only the views whose group of bits was set. Clicks on the five option
 * rows come back through _internalCallbackOnClick and call updateCurrentDeployOption on the view
 * model. That changes currentDeployOption and so triggers another binding pass.
 */
package com.taldera.atak.plugin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.taldera.atak.plugin.R;
import com.taldera.atak.plugin.generated.callback.OnClickListener;
import com.taldera.atak.settings.deploy.CreateDeploymentPackViewModel;
import com.taldera.atak.settings.deploy.DeployOption;
import com.taldera.atak.settings.deploy.DeployViewModel;
import com.taldera.atak.utils.BindingAdapterFunctionKt;
import com.taldera.atak.utils.ListItem;
import com.taldera.atak.views.GTActionBar;

import java.util.List;

/**
 * Bits 0x1 through 0x400 of the dirty mask are the eleven LiveData local field ids 0 to 10, 0x800
 * is deployViewModel, 0x1000 is viewModel and 0x2000 means everything. Each view group is
 * refreshed when its mask hits, for example 0x3001 for the frequency-set row.
 */
public class FragmentCreateDeploymentPackBindingImpl extends FragmentCreateDeploymentPackBinding implements com.taldera.atak.plugin.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the four views that have ids but no binding expressions to fixed slots 21 to 24 in the
     * bindings array. Slots 0 to 20 hold the views that carry bound values.
     */
    private static final SparseIntArray sViewsWithIds;

    static {

        // Slot numbers must match the indices the private constructor casts from; a mismatch would
        // hand a view of the wrong type to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gtActionBar, 21);
        sViewsWithIds.put(R.id.createDeploymentPackLabelTextView, 22);
        sViewsWithIds.put(R.id.scrollView, 23);
        sViewsWithIds.put(R.id.deployOptionInfoView, 24);
    }

    // views
    private final ConstraintLayout mboundView0;

    // variables
    private long mDirtyFlags = -1L;

    // listeners
    private final View.OnClickListener mCallback2;
    /**
     * One click listener per option row, each tagged with the source id (1 to 5) that
     * _internalCallbackOnClick switches on to pick a DeployOption.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;

    // methods
    public FragmentCreateDeploymentPackBindingImpl(DataBindingComponent bindingComponent, View root) {

        // mapBindings walks the root's view tree into an array of 25 views, sized to cover slots 0
        // to 24.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    /**
     * Hands each view to the superclass fields, clears view tags and creates the row listeners. It
     * ends with a full invalidation so the first pass binds every view.
     */
    private FragmentCreateDeploymentPackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // The 11 passed here is the number of LiveData local field ids that onFieldChange and
        // updateLiveDataRegistration use (0 to 10).
        super(bindingComponent,
                root,
                11,
                (TextView) bindings[22],
                (TextView) bindings[19],
                (Button) bindings[17],
                (TextView) bindings[18],
                (View) bindings[24],
                (TextView) bindings[1],
                (ImageView) bindings[6],
                (TextView) bindings[7],
                (View) bindings[5],
                (ImageView) bindings[3],
                (TextView) bindings[4],
                (View) bindings[2],
                (GTActionBar) bindings[21],
                (ImageView) bindings[9],
                (TextView) bindings[10],
                (View) bindings[8],
                (ImageView) bindings[12],
                (TextView) bindings[13],
                (View) bindings[11],
                (ImageView) bindings[15],
                (TextView) bindings[16],
                (View) bindings[14],
                (RecyclerView) bindings[20],
                (ScrollView) bindings[23]);

        // Tags are cleared on every bound view, presumably because mapBindings located them by tag
        // during construction.
        this.createNewTextView.setTag(null);
        this.deployButton.setTag(null);
        this.deployOptionInfoTextView.setTag(null);
        this.deploymentPackNameTextView.setTag(null);
        this.encryptionKeyImageView.setTag(null);
        this.encryptionKeyTextView.setTag(null);
        this.encryptionKeyView.setTag(null);
        this.frequencySetImageView.setTag(null);
        this.frequencySetTextView.setTag(null);
        this.frequencySetView.setTag(null);
        this.locationSharingImageView.setTag(null);
        this.locationSharingTextView.setTag(null);
        this.locationSharingView.setTag(null);
        this.mapFileImageView.setTag(null);
        this.mapFileTextView.setTag(null);
        this.mapFileView.setTag(null);
        // The root ConstraintLayout has no superclass field, so this class keeps it itself.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.missionPackImageView.setTag(null);
        this.missionPackTextView.setTag(null);
        this.missionPackView.setTag(null);
        this.recyclerView.setTag(null);
        // Marks the root view as belonging to this binding.
        this.setRootTag(root);

        // Listener ids and the row each is attached to in executeBindings: 1 frequency set, 2
        // encryption key, 3 location sharing, 4 map file, 5 mission pack.
        this.mCallback2 = new OnClickListener(this, 2);
        this.mCallback1 = new OnClickListener(this, 1);
        this.mCallback5 = new OnClickListener(this, 5);
        this.mCallback4 = new OnClickListener(this, 4);
        this.mCallback3 = new OnClickListener(this, 3);

        // Sets bit 0x2000, which every refresh group checks, so the first executeBindings fills
        // every view and attaches the click listeners.
        this.invalidateAll();
    }

    /**
     * Assigning rather than OR-ing is harmless because every refresh mask includes 0x2000, so each
     * group is redone anyway.
     */
    @Override
    public void invalidateAll() {

        synchronized (this) {

            this.mDirtyFlags = 0x2000L;
        }

        // Schedules executeBindings instead of running it here, so several invalidations in a row
        // collapse into one pass.
        this.requestRebind();
    }

    /**
     * Any set bit, including a single LiveData change, means the views are stale.
     */
    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {

            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Only variable ids 1 (deployViewModel) and 5 (viewModel) are accepted. Any other id returns
     * false and leaves the binding unchanged, so callers can tell the variable does not belong to
     * this layout.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {

        boolean variableSet = true;
        // 1: deployViewModel, 5: viewModel
        if (1 == variableId) {

            this.setDeployViewModel((DeployViewModel) variable);
        }
        else if (5 == variableId) {

            this.setViewModel((CreateDeploymentPackViewModel) variable);
        }
        else {

            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Sets dirty bit 0x800, which only the 0x2800 group reads: the deploy button text and the
     * deployment pack name. The pack name is read once per pass, not observed, so a later change
     * to it is not shown until this setter or invalidateAll runs again.
     */
    @Override
    public void setDeployViewModel(DeployViewModel DeployViewModel) {

        this.mDeployViewModel = DeployViewModel;

        synchronized (this) {

            // The flag is updated under the lock shared with executeBindings so a pass cannot
            // clear the mask between this write and the rebind request.
            this.mDirtyFlags |= 0x800L;
        }

        // Property id 1 matches the id setVariable uses for deployViewModel.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Sets bit 0x1000, which every viewModel-dependent mask (0x30xx, 0x31xx, 0x32xx, 0x34xx)
     * includes. The next pass therefore re-reads all eleven LiveData getters and moves each
     * observer onto the new instances.
     */
    @Override
    public void setViewModel(CreateDeploymentPackViewModel ViewModel) {

        this.mViewModel = ViewModel;

        synchronized (this) {

            // A null view model is allowed: the next pass unregisters every LiveData and falls
            // back to zero counts, false flags and null texts.
            this.mDirtyFlags |= 0x1000L;
        }

        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData emits. localFieldId is the slot passed to
     * updateLiveDataRegistration, so it selects which dirty bit to set. A true result tells the
     * base binding to schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        switch (localFieldId) {

            case 0:

                return this.onChangeViewModelSelectedFrequencySetsCount((LiveData<Integer>) object, fieldId);
            case 1:

                return this.onChangeViewModelCreateNewLabelText((LiveData<java.lang.String>) object, fieldId);
            case 2:

                return this.onChangeViewModelIsReadyToDeploy((MediatorLiveData<Boolean>) object, fieldId);
            case 3:

                return this.onChangeViewModelSelectedEncryptionKeysCount((LiveData<Integer>) object, fieldId);
            case 4:

                return this.onChangeViewModelSelectedMissionPacksCount((LiveData<Integer>) object, fieldId);
            case 5:

                return this.onChangeViewModelIsLocationSharingFrequencySelected((LiveData<Boolean>) object, fieldId);
            case 6:

                // Slots 5 and 6 both observe the LiveData returned by
                // isLocationSharingFrequencySelected(). Slot 5 drives the image tint and slot 6
                // the label text and color, so either emission refreshes only its own views.
                return this.onChangeViewModelIsLocationSharingFrequencySelected1((LiveData<Boolean>) object, fieldId);
            case 7:

                return this.onChangeViewModelSelectedMapFilesCount((LiveData<Integer>) object, fieldId);
            case 8:

                return this.onChangeViewModelCurrentDeployOption((MutableLiveData<DeployOption>) object, fieldId);
            case 9:

                return this.onChangeViewModelDeployOptionInfoText((LiveData<java.lang.String>) object, fieldId);
            case 10:

                return this.onChangeViewModelDisplayItems((LiveData<List<ListItem>>) object, fieldId);
        }

        // Unknown slots report no change, so no rebind is scheduled.
        return false;
    }

    /**
     * Each onChange handler sets bit 1 << localFieldId. This one sets 0x1 for slot 0, and the rest
     * follow through slot 10 (0x400).
     */
    private boolean onChangeViewModelSelectedFrequencySetsCount(LiveData<Integer> object, int fieldId) {

        // Field id 0 means the LiveData's whole value changed. Any other id is ignored and returns
        // false.
        if (fieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 0x1L;
            }

            // Returning true makes the change count toward a rebind.
            return true;
        }

        return false;
    }

    private boolean onChangeViewModelCreateNewLabelText(LiveData<java.lang.String> object, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 0x2L;
            }

            return true;
        }

        return false;
    }

    private boolean onChangeViewModelIsReadyToDeploy(MediatorLiveData<Boolean> object, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 0x4L;
            }

            return true;
        }

        return false;
    }

    private boolean onChangeViewModelSelectedEncryptionKeysCount(LiveData<Integer> object, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 0x8L;
            }

            return true;
        }

        return false;
    }

    private boolean onChangeViewModelSelectedMissionPacksCount(LiveData<Integer> object, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 0x10L;
            }

            return true;
        }

        return false;
    }

    private boolean onChangeViewModelIsLocationSharingFrequencySelected(LiveData<Boolean> object, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 0x20L;
            }

            return true;
        }

        return false;
    }

    /**
     * Sets 0x40 for slot 6, refreshing only the location-sharing label (mask 0x3040), not its
     * icon.
     */
    private boolean onChangeViewModelIsLocationSharingFrequencySelected1(LiveData<Boolean> object, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 0x40L;
            }

            return true;
        }

        return false;
    }

    private boolean onChangeViewModelSelectedMapFilesCount(LiveData<Integer> object, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 0x80L;
            }

            return true;
        }

        return false;
    }

    private boolean onChangeViewModelCurrentDeployOption(MutableLiveData<DeployOption> object, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 0x100L;
            }

            return true;
        }

        return false;
    }

    private boolean onChangeViewModelDeployOptionInfoText(LiveData<java.lang.String> object, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 0x200L;
            }

            return true;
        }

        return false;
    }

    /**
     * Sets 0x400, so the next pass reloads the recycler view's items (mask 0x3400).
     */
    private boolean onChangeViewModelDisplayItems(LiveData<List<ListItem>> object, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                this.mDirtyFlags |= 0x400L;
            }

            return true;
        }

        return false;
    }

    /**
     * Works in two phases. The first computes the values for each dirty group, re-registers its
     * LiveData and adds per-branch bits above 0x2000 to the local mask. The second writes views
     * guarded by the same masks. The branch bits only choose which format strings are built and
     * never reach mDirtyFlags.
     */
    @Override
    protected void executeBindings() {

        long dirtyFlags;
        // Snapshot and clear happen together under the lock. A LiveData change that arrives while
        // views are being written sets fresh bits for the next pass instead of being lost.
        synchronized (this) {

            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        // Zero defaults are only seen by views whose group is not dirty, and those views are never
        // written with them.
        int frequencySetOptionColor = 0, encryptionKeyOptionColor = 0, mapFileOptionColor = 0, locationSharingOptionColor = 0, deployButtonTintColor = 0, deployButtonTextColor = 0, locationSharingTextColor = 0, mapFileTextViewTextColor = 0, frequencySetTextViewTextColor = 0, encryptionKeyTextViewTextColor = 0, missionPackOptionColor = 0, missionPackTextViewTextColor = 0, locationSharingImageViewTintColor = 0, encryptionKeyImageViewTintColor = 0, mapFileImageViewTintColor = 0, frequencySetImageViewTintColor = 0, missionPackImageViewTintColor = 0, createNewTextViewVisibility = 0;

        boolean frequencySetsEmpty = false, encryptionKeysEmpty = false, missionPacksEmpty = false, mapFilesEmpty = false, deployButtonEnabled = false;

        // Fields are copied to locals so a setter running on another thread mid-pass cannot swap a
        // view model between reads.
        DeployViewModel deployViewModel = this.mDeployViewModel;
        CreateDeploymentPackViewModel viewModel = this.mViewModel;

        java.lang.String deployText = null;
        java.lang.String createNewTextViewText = null;
        java.lang.String encryptionKeyTextViewText = null;
        String mapFileTextViewText = null;
        List<ListItem> displayItems = null;
        java.lang.String frequencySetTextViewText = null;
        java.lang.Integer selectedFrequencySetsCount = null;
        java.lang.String deploymentPackName = null;
        java.lang.Integer selectedEncryptionKeysCount = null;
        java.lang.Integer selectedMapFilesCount = null;
        java.lang.Integer selectedMissionPacksCount = null;
        java.lang.String locationSharingTextViewText = null;
        String missionPackTextViewText = null;
        java.lang.String deployOptionInfoText = null;
        // 0x2800 is deployViewModel (0x800) or full invalidation (0x2000). The pack name is
        // fetched once and formatted into the deploy_text string for the button.
        if ((dirtyFlags & 0x2800L) != 0) {

            if (deployViewModel != null) {

                deploymentPackName = deployViewModel.getDeploymentPackName();
            }

            // With no DeployViewModel the format argument is null, and the button still gets a
            // formatted string.
            deployText = deployButton.getResources().getString(R.string.deploy_text, deploymentPackName);
        }

        // 0x37ff covers 0x2000, 0x1000 and all eleven LiveData bits, so this block is skipped when
        // only deployViewModel changed.
        if ((dirtyFlags & 0x37ffL) != 0) {

            // Frequency-set group: the count is reduced to an empty flag that picks red or green
            // and, later, the text.
            if ((dirtyFlags & 0x3001L) != 0) {

                LiveData<Integer> selectedFrequencySetsCountData = null;
                if (viewModel != null) {

                    selectedFrequencySetsCountData = viewModel.getSelectedFrequencySetsCount();
                }

                // Moves the slot 0 observer onto the LiveData just fetched; a null value drops the
                // observation.
                updateLiveDataRegistration(0, selectedFrequencySetsCountData);

                if (selectedFrequencySetsCountData != null) {

                    selectedFrequencySetsCount = selectedFrequencySetsCountData.getValue();
                }

                // safeUnbox turns a null count into 0, so a LiveData with no value yet shows the
                // red empty state.
                frequencySetsEmpty = ViewDataBinding.safeUnbox(selectedFrequencySetsCount) == 0;
                if ((dirtyFlags & 0x3001L) != 0) {

                    if (frequencySetsEmpty) {

                        // Branch bits: when empty, the count-formatted text at 0x400000000 is
                        // skipped and the _null string is used later. When non-empty, 0x400000000
                        // is set so the count text is built.
                        dirtyFlags |= 0x200000000L | 0x800000000L | 0x200000000000000L;
                    }
                    else {

                        dirtyFlags |= 0x100000000L | 0x400000000L | 0x100000000000000L;
                    }
                }

                // getColorFromResource resolves against each view's own context, so the text and
                // icon each look up their color separately.
                frequencySetTextViewTextColor = frequencySetsEmpty ? getColorFromResource(frequencySetTextView, R.color.red) : getColorFromResource(frequencySetTextView, R.color.green);
                frequencySetImageViewTintColor = frequencySetsEmpty ? getColorFromResource(frequencySetImageView, R.color.red) : getColorFromResource(frequencySetImageView, R.color.green);
            }

            if ((dirtyFlags & 0x3002L) != 0) {

                LiveData<java.lang.String> createNewLabelText = null;
                if (viewModel != null) {

                    createNewLabelText = viewModel.getCreateNewLabelText();
                }

                updateLiveDataRegistration(1, createNewLabelText);

                if (createNewLabelText != null) {

                    createNewTextViewText = createNewLabelText.getValue();
                }
            }

            // Deploy button group: a null or false isReadyToDeploy disables the button and
            // switches it to gray colors.
            if ((dirtyFlags & 0x3004L) != 0) {

                MediatorLiveData<Boolean> isReadyToDeploy = null;
                if (viewModel != null) {

                    isReadyToDeploy = viewModel.isReadyToDeploy();
                }

                updateLiveDataRegistration(2, isReadyToDeploy);

                Boolean isReadyToDeploy1 = null;
                if (isReadyToDeploy != null) {

                    isReadyToDeploy1 = isReadyToDeploy.getValue();
                }

                // safeUnbox maps null to false, so the button stays disabled until the mediator
                // has produced true.
                deployButtonEnabled = ViewDataBinding.safeUnbox(isReadyToDeploy1);
                if ((dirtyFlags & 0x3004L) != 0) {

                    if (deployButtonEnabled) {

                        dirtyFlags |= 0x800000L | 0x2000000000000L;
                    }
                    else {

                        dirtyFlags |= 0x400000L | 0x1000000000000L;
                    }
                }

                // Enabled gives white text on green; disabled gives light_gray text on
                // disabled_gray.
                deployButtonTextColor = getColorFromResource(deployButton, deployButtonEnabled ? R.color.white : R.color.light_gray);
                deployButtonTintColor = getColorFromResource(deployButton, deployButtonEnabled ? R.color.green : R.color.disabled_gray);
            }

            if ((dirtyFlags & 0x3008L) != 0) {

                LiveData<Integer> selectedEncryptionKeysCountData = null;
                if (viewModel != null) {

                    selectedEncryptionKeysCountData = viewModel.getSelectedEncryptionKeysCount();
                }

                updateLiveDataRegistration(3, selectedEncryptionKeysCountData);

                if (selectedEncryptionKeysCountData != null) {

                    selectedEncryptionKeysCount = selectedEncryptionKeysCountData.getValue();
                }

                // Encryption-key group follows the frequency-set pattern. For a count of 0 or null
                // the red state and encryption_key_selected_text_null are used; otherwise 0x4000
                // is set so the count is formatted at the later check.
                encryptionKeysEmpty = ViewDataBinding.safeUnbox(selectedEncryptionKeysCount) == 0;
                if ((dirtyFlags & 0x3008L) != 0) {

                    if (encryptionKeysEmpty) {

                        dirtyFlags |= 0x8000L | 0x20000L | 0x80000000L;
                    }
                    else {

                        dirtyFlags |= 0x4000L | 0x10000L | 0x40000000L;
                    }
                }

                encryptionKeyImageViewTintColor = encryptionKeysEmpty ? getColorFromResource(encryptionKeyImageView, R.color.red) : getColorFromResource(encryptionKeyImageView, R.color.green);
                encryptionKeyTextViewTextColor = encryptionKeysEmpty ? getColorFromResource(encryptionKeyTextView, R.color.red) : getColorFromResource(encryptionKeyTextView, R.color.green);
            }

            if ((dirtyFlags & 0x3010L) != 0) {

                LiveData<Integer> selectedMissionPacksCountData = null;
                if (viewModel != null) {

                    selectedMissionPacksCountData = viewModel.getSelectedMissionPacksCount();
                }

                updateLiveDataRegistration(4, selectedMissionPacksCountData);

                if (selectedMissionPacksCountData != null) {

                    selectedMissionPacksCount = selectedMissionPacksCountData.getValue();
                }

                // Mission-pack group. For example, a count of 3 makes missionPacksEmpty false,
                // which sets 0x10000000. The string is then built with 3, and the empty check
                // below leaves it in place.
                missionPacksEmpty = ViewDataBinding.safeUnbox(selectedMissionPacksCount) == 0;
                if ((dirtyFlags & 0x3010L) != 0) {

                    if (missionPacksEmpty) {

                        dirtyFlags |= 0x2000000L | 0x20000000L | 0x2000000000L;
                    }
                    else {

                        dirtyFlags |= 0x1000000L | 0x10000000L | 0x1000000000L;
                    }
                }

                missionPackImageViewTintColor = missionPacksEmpty ? getColorFromResource(missionPackImageView, R.color.red) : getColorFromResource(missionPackImageView, R.color.green);
                missionPackTextViewTextColor = missionPacksEmpty ? getColorFromResource(missionPackTextView, R.color.red) : getColorFromResource(missionPackTextView, R.color.green);
            }

            if ((dirtyFlags & 0x3020L) != 0) {

                LiveData<Boolean> isLocationSharingFrequencySelected = null;
                if (viewModel != null) {

                    isLocationSharingFrequencySelected = viewModel.isLocationSharingFrequencySelected();
                }

                // Slot 5 only feeds the location-sharing icon tint: green when selected, red
                // otherwise.
                updateLiveDataRegistration(5, isLocationSharingFrequencySelected);

                boolean locationSharingSelected = ViewDataBinding.safeUnbox(isLocationSharingFrequencySelected != null ? isLocationSharingFrequencySelected.getValue() : null);
                if ((dirtyFlags & 0x3020L) != 0) {

                    if (locationSharingSelected) {

                        dirtyFlags |= 0x8000000000L;
                    }
                    else {

                        dirtyFlags |= 0x4000000000L;
                    }
                }

                locationSharingImageViewTintColor = getColorFromResource(locationSharingImageView, locationSharingSelected ? R.color.green : R.color.red);
            }

            // Slot 6 fetches the same getter again and drives the label's wording and color. Its
            // own bit 0x40 lets the label refresh apart from the icon.
            if ((dirtyFlags & 0x3040L) != 0) {

                LiveData<Boolean> isLocationSharingFrequencySelected1 = null;
                if (viewModel != null) {

                    isLocationSharingFrequencySelected1 = viewModel.isLocationSharingFrequencySelected();
                }

                updateLiveDataRegistration(6, isLocationSharingFrequencySelected1);

                boolean locationSharingSelected1 = ViewDataBinding.safeUnbox(isLocationSharingFrequencySelected1 != null ? isLocationSharingFrequencySelected1.getValue() : null);
                if ((dirtyFlags & 0x3040L) != 0) {

                    if (locationSharingSelected1) {

                        dirtyFlags |= 0x20000000000L | 0x8000000000000L;
                    }
                    else {

                        dirtyFlags |= 0x10000000000L | 0x4000000000000L;
                    }
                }

                // The text is picked by resource id rather than formatted, so no count appears for
                // location sharing.
                locationSharingTextViewText = locationSharingTextView.getResources().getString(locationSharingSelected1 ? R.string.location_sharing_has_been_set_text : R.string.location_sharing_not_set_text);
                locationSharingTextColor = getColorFromResource(locationSharingTextView, locationSharingSelected1 ? R.color.green : R.color.red);
            }

            if ((dirtyFlags & 0x3080L) != 0) {

                LiveData<Integer> selectedMapFilesCountData = null;
                if (viewModel != null) {

                    selectedMapFilesCountData = viewModel.getSelectedMapFilesCount();
                }

                updateLiveDataRegistration(7, selectedMapFilesCountData);

                if (selectedMapFilesCountData != null) {

                    selectedMapFilesCount = selectedMapFilesCountData.getValue();
                }

                // Map-file group. A non-empty count sets 0x40000000000, which gates the
                // count-formatted string below.
                mapFilesEmpty = ViewDataBinding.safeUnbox(selectedMapFilesCount) == 0;
                if ((dirtyFlags & 0x3080L) != 0) {

                    if (mapFilesEmpty) {

                        dirtyFlags |= 0x200000L | 0x80000000000L | 0x80000000000000L;
                    }
                    else {

                        dirtyFlags |= 0x100000L | 0x40000000000L | 0x40000000000000L;
                    }
                }

                mapFileTextViewTextColor = mapFilesEmpty ? getColorFromResource(mapFileTextView, R.color.red) : getColorFromResource(mapFileTextView, R.color.green);
                mapFileImageViewTintColor = mapFilesEmpty ? getColorFromResource(mapFileImageView, R.color.red) : getColorFromResource(mapFileImageView, R.color.green);
            }

            // Current option group: each of the five rows gets the selected_gray background if it
            // matches the current DeployOption, otherwise the item color.
            if ((dirtyFlags & 0x3100L) != 0) {

                MutableLiveData<DeployOption> currentDeployOption = null;
                if (viewModel != null) {

                    currentDeployOption = viewModel.getCurrentDeployOption();
                }

                updateLiveDataRegistration(8, currentDeployOption);

                DeployOption deployValue = null;
                if (currentDeployOption != null) {

                    deployValue = currentDeployOption.getValue();
                }

                // Identity comparison works because DeployOption values are enum constants. A null
                // value matches no row, so all five show the item color.
                boolean mapFileSelected = deployValue == DeployOption.MAP_FILE;
                boolean locationSharingSelected = deployValue == DeployOption.LOCATION_SHARING_FREQUENCY;
                boolean encryptionKeySelected = deployValue == DeployOption.ENCRYPTION_KEY;
                boolean frequencySetSelected = deployValue == DeployOption.FREQUENCY_SET;
                boolean missionPackSelected = deployValue == DeployOption.MISSION_PACK;
                if ((dirtyFlags & 0x3100L) != 0) {

                    if (mapFileSelected) {

                        dirtyFlags |= 0x20000000000000L;
                    }
                    else {

                        dirtyFlags |= 0x10000000000000L;
                    }
                }

                if ((dirtyFlags & 0x3100L) != 0) {

                    if (locationSharingSelected) {

                        dirtyFlags |= 0x800000000000000L;
                    }
                    else {

                        dirtyFlags |= 0x400000000000000L;
                    }
                }

                if ((dirtyFlags & 0x3100L) != 0) {

                    if (encryptionKeySelected) {

                        dirtyFlags |= 0x80000L;
                    }
                    else {

                        dirtyFlags |= 0x40000L;
                    }
                }

                if ((dirtyFlags & 0x3100L) != 0) {

                    if (frequencySetSelected) {

                        dirtyFlags |= 0x200000000000L | 0x800000000000L;
                    }
                    else {

                        dirtyFlags |= 0x100000000000L | 0x400000000000L;
                    }
                }

                if ((dirtyFlags & 0x3100L) != 0) {

                    if (missionPackSelected) {

                        dirtyFlags |= 0x8000000L;
                    }
                    else {

                        dirtyFlags |= 0x4000000L;
                    }
                }

                mapFileOptionColor = mapFileSelected ? getColorFromResource(mapFileView, R.color.selected_gray) : getColorFromResource(mapFileView, R.color.item);
                locationSharingOptionColor = locationSharingSelected ? getColorFromResource(locationSharingView, R.color.selected_gray) : getColorFromResource(locationSharingView, R.color.item);
                encryptionKeyOptionColor = encryptionKeySelected ? getColorFromResource(encryptionKeyView, R.color.selected_gray) : getColorFromResource(encryptionKeyView, R.color.item);
                frequencySetOptionColor = frequencySetSelected ? getColorFromResource(frequencySetView, R.color.selected_gray) : getColorFromResource(frequencySetView, R.color.item);
                // The "create new" label is hidden (INVISIBLE keeps its space) only while the
                // frequency-set option is current.
                createNewTextViewVisibility = frequencySetSelected ? View.INVISIBLE : View.VISIBLE;
                missionPackOptionColor = missionPackSelected ? getColorFromResource(missionPackView, R.color.selected_gray) : getColorFromResource(missionPackView, R.color.item);
            }

            // The option info text is passed through as is; null clears the label when the adapter
            // sets it.
            if ((dirtyFlags & 0x3200L) != 0) {

                LiveData<java.lang.String> deployOptionInfoTextData = null;
                if (viewModel != null) {

                    deployOptionInfoTextData = viewModel.getDeployOptionInfoText();
                }

                updateLiveDataRegistration(9, deployOptionInfoTextData);

                if (deployOptionInfoTextData != null) {

                    deployOptionInfoText = deployOptionInfoTextData.getValue();
                }
            }

            // The display item list goes to the recycler view unchanged; a null list is passed on
            // when no view model or value exists.
            if ((dirtyFlags & 0x3400L) != 0) {

                LiveData<List<ListItem>> displayItemsData = null;
                if (viewModel != null) {

                    displayItemsData = viewModel.getDisplayItems();
                }

                // Slot 10 is the last LiveData id, matching the 11 handed to the superclass.
                updateLiveDataRegistration(10, displayItemsData);

                if (displayItemsData != null) {

                    displayItems = displayItemsData.getValue();
                }
            }
        }

        // The branch bits set above decide which count strings are built. Each one is formatted
        // only when its count was non-empty, which avoids formatting a null count.
        if ((dirtyFlags & 0x10000000L) != 0) {

            // selectedMissionPacksCount was read during the mission-pack group, which is the only
            // place that sets this branch bit.
            missionPackTextViewText = missionPackTextView.getResources().getString(R.string.mission_pack_selected_text, selectedMissionPacksCount);
        }

        if ((dirtyFlags & 0x40000000000L) != 0) {

            mapFileTextViewText = mapFileTextView.getResources().getString(R.string.map_file_selected_text, selectedMapFilesCount);
        }

        if ((dirtyFlags & 0x4000L) != 0) {

            encryptionKeyTextViewText = encryptionKeyTextView.getResources().getString(R.string.encryption_key_selected_text, selectedEncryptionKeysCount);
        }

        if ((dirtyFlags & 0x400000000L) != 0) {

            frequencySetTextViewText = frequencySetTextView.getResources().getString(R.string.frequency_set_selected_text, selectedFrequencySetsCount);
        }

        // When the group is dirty and empty, the _null string replaces the text. When the group is
        // not dirty, the text is nulled, but it is then never applied because the view write uses
        // the same mask.
        if ((dirtyFlags & 0x3008L) != 0) {

            if (encryptionKeysEmpty) {

                encryptionKeyTextViewText = encryptionKeyTextView.getResources().getString(R.string.encryption_key_selected_text_null);
            }
        }
        else {

            // Reached only when the encryption-key group is clean, and in that case
            // encryptionKeyTextView is not written in this pass.
            encryptionKeyTextViewText = null;
        }

        if ((dirtyFlags & 0x3010L) != 0) {

            if (missionPacksEmpty) {

                missionPackTextViewText = missionPackTextView.getResources().getString(R.string.mission_pack_selected_text_null);
            }
        }
        else {

            missionPackTextViewText = null;
        }

        if ((dirtyFlags & 0x3001L) != 0) {

            if (frequencySetsEmpty) {

                frequencySetTextViewText = frequencySetTextView.getResources().getString(R.string.frequency_set_selected_text_null);
            }
        }
        else {

            frequencySetTextViewText = null;
        }

        if ((dirtyFlags & 0x3080L) != 0) {

            if (mapFilesEmpty) {

                mapFileTextViewText = mapFileTextView.getResources().getString(R.string.map_file_selected_text_null);
            }
        }
        else {

            mapFileTextViewText = null;
        }

        // View writes start here, each guarded by the same mask that computed its values, so views
        // in clean groups keep their current state.
        if ((dirtyFlags & 0x3002L) != 0) {

            TextViewBindingAdapter.setText(createNewTextView, createNewTextViewText);
        }

        // Runs on any current-option change, as well as on viewModel or full invalidation,
        // repainting all five row backgrounds together.
        if ((dirtyFlags & 0x3100L) != 0) {

            createNewTextView.setVisibility(createNewTextViewVisibility);
            // Colors are wrapped as drawables because setBackground takes a Drawable.
            ViewBindingAdapter.setBackground(encryptionKeyView, Converters.convertColorToDrawable(encryptionKeyOptionColor));
            ViewBindingAdapter.setBackground(frequencySetView, Converters.convertColorToDrawable(frequencySetOptionColor));
            ViewBindingAdapter.setBackground(locationSharingView, Converters.convertColorToDrawable(locationSharingOptionColor));
            ViewBindingAdapter.setBackground(mapFileView, Converters.convertColorToDrawable(mapFileOptionColor));
            ViewBindingAdapter.setBackground(missionPackView, Converters.convertColorToDrawable(missionPackOptionColor));
        }

        // Enabled state, background and text color are written together so the button never looks
        // enabled while disabled.
        if ((dirtyFlags & 0x3004L) != 0) {

            deployButton.setEnabled(deployButtonEnabled);
            ViewBindingAdapter.setBackground(deployButton, Converters.convertColorToDrawable(deployButtonTintColor));
            deployButton.setTextColor(deployButtonTextColor);
        }

        // The button and the name label both use the deploymentPackName read in the 0x2800 group.
        if ((dirtyFlags & 0x2800L) != 0) {

            TextViewBindingAdapter.setText(deployButton, deployText);
            TextViewBindingAdapter.setText(deploymentPackNameTextView, deploymentPackName);
        }

        if ((dirtyFlags & 0x3200L) != 0) {

            TextViewBindingAdapter.setText(deployOptionInfoTextView, deployOptionInfoText);
        }

        if ((dirtyFlags & 0x3008L) != 0) {

            // setImageTintList needs API 21. Below that the icon keeps its original tint and only
            // the text changes color.
            if (getBuildSdkInt() >= 21) {

                encryptionKeyImageView.setImageTintList(Converters.convertColorToColorStateList(encryptionKeyImageViewTintColor));
            }
            TextViewBindingAdapter.setText(encryptionKeyTextView, encryptionKeyTextViewText);
            encryptionKeyTextView.setTextColor(encryptionKeyTextViewTextColor);
        }

        // Listeners are attached only on full invalidation. Since they read mViewModel at click
        // time, swapping view models needs no reattachment.
        if ((dirtyFlags & 0x2000L) != 0) {

            encryptionKeyView.setOnClickListener(mCallback2);
            frequencySetView.setOnClickListener(mCallback1);
            locationSharingView.setOnClickListener(mCallback3);
            mapFileView.setOnClickListener(mCallback4);
            missionPackView.setOnClickListener(mCallback5);
        }

        // Frequency-set row gets the same icon tint, text and color writes as the encryption-key
        // row.
        if ((dirtyFlags & 0x3001L) != 0) {

            if (getBuildSdkInt() >= 21) {

                frequencySetImageView.setImageTintList(Converters.convertColorToColorStateList(frequencySetImageViewTintColor));
            }
            TextViewBindingAdapter.setText(frequencySetTextView, frequencySetTextViewText);
            frequencySetTextView.setTextColor(frequencySetTextViewTextColor);
        }

        // Only the icon is tinted here; the location-sharing label is written by the 0x3040 group.
        if ((dirtyFlags & 0x3020L) != 0) {

            if (getBuildSdkInt() >= 21) {

                locationSharingImageView.setImageTintList(Converters.convertColorToColorStateList(locationSharingImageViewTintColor));
            }
        }

        // Label text and color both come from slot 6's value.
        if ((dirtyFlags & 0x3040L) != 0) {

            TextViewBindingAdapter.setText(locationSharingTextView, locationSharingTextViewText);
            locationSharingTextView.setTextColor(locationSharingTextColor);
        }

        if ((dirtyFlags & 0x3080L) != 0) {

            if (getBuildSdkInt() >= 21) {

                mapFileImageView.setImageTintList(Converters.convertColorToColorStateList(mapFileImageViewTintColor));
            }
            TextViewBindingAdapter.setText(mapFileTextView, mapFileTextViewText);
            mapFileTextView.setTextColor(mapFileTextViewTextColor);
        }

        if ((dirtyFlags & 0x3010L) != 0) {

            if (getBuildSdkInt() >= 21) {

                missionPackImageView.setImageTintList(Converters.convertColorToColorStateList(missionPackImageViewTintColor));
            }
            TextViewBindingAdapter.setText(missionPackTextView, missionPackTextViewText);
            missionPackTextView.setTextColor(missionPackTextViewTextColor);
        }

        // Runs on display-item changes, on viewModel change and on full invalidation.
        if ((dirtyFlags & 0x3400L) != 0) {

            // setData's handling of a null list depends on that adapter function.
            BindingAdapterFunctionKt.setData(recyclerView, displayItems);
        }
    }

    /**
     * Receives clicks from the five OnClickListener instances, with sourceId set to the id each
     * was created with. Every branch reads the current view model, so a click before a view model
     * is set does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {

        // Ids 1 to 5 map to FREQUENCY_SET, ENCRYPTION_KEY, LOCATION_SHARING_FREQUENCY, MAP_FILE
        // and MISSION_PACK; any other id is ignored.
        switch (sourceId) {

            case 1: {

                CreateDeploymentPackViewModel viewModel = this.mViewModel;
                // A null view model makes the click a no-op instead of throwing.
                boolean variableValue = (viewModel != null);
                if (variableValue) {

                    viewModel.updateCurrentDeployOption(DeployOption.FREQUENCY_SET);
                }
                break;
            }
            case 2: {

                CreateDeploymentPackViewModel viewModel = this.mViewModel;
                boolean variableValue = (viewModel != null);
                if (variableValue) {

                    viewModel.updateCurrentDeployOption(DeployOption.ENCRYPTION_KEY);
                }
                break;
            }
            case 3: {

                CreateDeploymentPackViewModel viewModel = this.mViewModel;
                boolean variableValue = (viewModel != null);
                if (variableValue) {

                    viewModel.updateCurrentDeployOption(DeployOption.LOCATION_SHARING_FREQUENCY);
                }
                break;
            }
            case 4: {

                CreateDeploymentPackViewModel viewModel = this.mViewModel;
                boolean variableValue = (viewModel != null);
                if (variableValue) {

                    viewModel.updateCurrentDeployOption(DeployOption.MAP_FILE);
                }
                break;
            }
            case 5: {

                CreateDeploymentPackViewModel viewModel = this.mViewModel;
                boolean variableValue = (viewModel != null);
                if (variableValue) {

                    // Updating the current option is expected to change currentDeployOption. Its
                    // emission then sets bit 0x100, and the next pass repaints the row
                    // backgrounds.
                    viewModel.updateCurrentDeployOption(DeployOption.MISSION_PACK);
                }
                break;
            }
        }
    }

}
