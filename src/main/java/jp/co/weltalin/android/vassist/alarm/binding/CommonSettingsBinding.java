/*
 * Binds the common settings screen to an AlarmCommonSettingsViewModel. Clicking the top layout
 * calls toggleDisplayingNextAlarm, and clicking the bottom layout calls showAddShortcutDialog. The
 * included switch row shows the view model's displaying-next-alarm value and writes changes back
 * through setDisplayingNextAlarm. Setters and LiveData callbacks only set bits in dirtyFlags under
 * the object's lock and request a rebind. executeBindings later takes and clears those bits and
 * applies only what they select. The included AlarmSwitchBinding is kept in step: it receives the
 * lifecycle owner and invalidation, its pending state is checked, and it is executed in every
 * pass.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.listener.ItemCheckedListener;
import jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener;
import jp.co.weltalin.android.vassist.alarm.injection.AlarmCommonSettingsViewModel;

public class CommonSettingsBinding extends BaseCommonSettingsBinding implements ItemClickListener.ItemClickCallback, ItemCheckedListener.ItemCheckedCallback {
    /**
     * Nine binding slots. The switch row layout is included inside the view at slot 1, the top
     * layout, and its binding is stored in slot 3.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(9);
    /**
     * Views that have ids but no bound values, mapped to slots 4 to 8 so that the constructor can
     * hand them to the base class by index.
     */
    private static final SparseIntArray sViewsWithIds;
    private final CompoundButton.OnCheckedChangeListener checkedListener;
    private final View.OnClickListener firstClickListener;
    private final AlarmSwitchBinding includedBinding;
    /**
     * Bit 1 means the displaying-next-alarm LiveData changed, bit 2 that the view model was
     * replaced, and bit 4 a full rebind. The constructor's call to invalidateAll replaces the
     * initial -1 with 4.
     */
    private long dirtyFlags = -1;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener secondClickListener;

    /**
     * Passes the same owner on to the included row, so both bindings use one lifecycle owner.
     */
    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.includedBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.includedBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    static {
        sIncludes.setIncludes(1, new String[]{"alarm_common_settings_item_switch"}, new int[]{3}, new int[]{R.layout.alarm_common_settings_item_switch});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.first_text, 6);
        sViewsWithIds.put(R.id.second_text, 7);
        sViewsWithIds.put(R.id.image, 8);
    }

    public CommonSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree into a 9-slot array laid out as configured in the static
        // block; the private constructor then casts each slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private CommonSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 2 become topLayout and bottomLayout. Slots 4 to 8 are the toolbar, divider,
        // two texts and image, which the base class does not keep.
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[2], (TextView) bindings[6], (TextView) bindings[7], (Toolbar) bindings[4], (View) bindings[5], (ImageView) bindings[8]);
        this.topLayout.setTag(null);
        this.bottomLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registered as a contained binding so the base class treats the switch row as a child of
        // this binding.
        this.includedBinding = (AlarmSwitchBinding) bindings[3];
        setContainedBinding(this.includedBinding);
        setRootTag(root);
        // Listener ids must match onItemClicked: 1 is the top layout, which toggles, and 3 is the
        // bottom layout, which opens the shortcut dialog. Id 2 goes to the switch's checked
        // listener, which onItemChecked handles without looking at the id.
        this.secondClickListener = new ItemClickListener(this, 3);
        this.firstClickListener = new ItemClickListener(this, 1);
        this.checkedListener = new ItemCheckedListener(this, 2);
        // Sets dirtyFlags to 4 and requests the first binding pass.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops earlier bits. 4 alone still passes both the j & 7 and j & 4
            // tests in executeBindings, so everything is rebound.
            this.dirtyFlags = 4L;
        }
        // Invalidates the included row too, so it is fully rebound in the same pass.
        this.includedBinding.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true only when the change marked a dirty bit.
     */
    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        // Only local field 0, the displaying-next-alarm LiveData registered in executeBindings(), is handled.
        return onViewModelChanged((MutableLiveData) object, fieldId);
    }

    /**
     * Only a whole-object change (BR._all) sets bit 1. Any other field id returns false and leaves
     * the flags alone.
     */
    private boolean onViewModelChanged(MutableLiveData<Boolean> viewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the model, sets bit 2, notifies listeners of the viewModel property and requests a
     * rebind. The new model's LiveData is read and observed in the next executeBindings.
     */
    @Override // jp.co.weltalin.android.vassist.alarm.binding.BaseCommonSettingsBinding
    public void setViewModel(AlarmCommonSettingsViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long j;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // this pass sets fresh bits for the next one.
            j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        AlarmCommonSettingsViewModel viewModel = this.viewModel;
        boolean displayingNextAlarm = false;
        // Any of bits 1, 2 or 4 means the value may be stale. For example, after setViewModel j is
        // 2, so j2 is 2 and the LiveData is read again.
        long j2 = j & 7;
        if (j2 != 0) {
            LiveData<Boolean> displayingNextAlarm2 = viewModel != null ? viewModel.getDisplayingNextAlarm() : null;
            // Points local field 0 at the current LiveData, or clears it when there is no view
            // model, so onFieldChange follows the right source.
            updateLiveDataRegistration(0, displayingNextAlarm2);
            Boolean value = displayingNextAlarm2 != null ? displayingNextAlarm2.getValue() : null;
            // A missing LiveData or a null value unboxes to false, so the switch shows unchecked.
            displayingNextAlarm = ViewDataBinding.safeUnbox(value);
        }
        // Listeners are attached only on a full rebind, and the constructor triggers one.
        if ((j & 4) != 0) {
            this.topLayout.setOnClickListener(this.firstClickListener);
            this.bottomLayout.setOnClickListener(this.secondClickListener);
            this.includedBinding.setListener(this.checkedListener);
        }
        if (j2 != 0) {
            // Skipped when none of bits 1, 2 or 4 is set, so the switch is not rewritten on passes
            // that did not touch it.
            this.includedBinding.setChecked(displayingNextAlarm);
        }
        // Runs the included row's pending bindings within this same pass.
        ViewDataBinding.executeBindingsOn(this.includedBinding);
    }

    /**
     * Id 1 toggles the displaying-next-alarm value and id 3 opens the add-shortcut dialog. Id 2,
     * and any other id, does nothing here. A null view model makes every click a no-op.
     */
    @Override // jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener.ItemClickCallback
    public final void onItemClicked(int id, View v) {
        switch (id) {
            case 1:
                AlarmCommonSettingsViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.toggleDisplayingNextAlarm();
                    return;
                }
                return;
            case 2:
            default:
                return;
            case 3:
                AlarmCommonSettingsViewModel viewModel2 = this.viewModel;
                if (viewModel2 != null) {
                    viewModel2.showAddShortcutDialog();
                    return;
                }
                return;
        }
    }

    /**
     * Ignores the id and the button and forwards the new checked state. With no view model the
     * change is dropped.
     */
    @Override // jp.co.weltalin.android.vassist.alarm.listener.ItemCheckedListener.ItemCheckedCallback
    public final void onItemChecked(int id, CompoundButton buttonView, boolean isChecked) {
        AlarmCommonSettingsViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.setDisplayingNextAlarm(isChecked);
        }
    }
}
