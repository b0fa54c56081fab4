/*
 * Binds one edit text in a small layout to a string live data taken from the view model.
 * setViewModel, invalidateAll and changes to the live data each set a bit in mDirtyFlags and
 * request a rebind. executeBindings then clears the bits, re-registers the observer on the current
 * live data and writes its value into the field. onFieldChange is how the registered live data
 * reports a change back.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;

public class AlarmLabelBinding extends AlarmNameBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public AlarmLabelBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into a two-slot array: slot 0 holds the root frame
        // and slot 1 the edit text. No includes or extra view ids are needed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AlarmLabelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[1]
            );
        this.nameEdit.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        // Starts with a full rebind pending, so the first executeBindings runs every block even
        // before any view model is set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 instead of OR-ing it replaces the all-ones starting value, and 0x4
                // alone still passes every 0x7 test in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the live data registered in executeBindings. No other id is registered,
        // so any other id reports no change.
        switch (localFieldId) {
        case 0 :
            return onChangeLabel((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * The label is marked dirty when its live data changes (BR._all). Returning true asks for a rebind.
     */
    private boolean onChangeLabel(androidx.lifecycle.MutableLiveData<String> Label, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable AlarmEditView ViewModel) {
        this.mViewModel = ViewModel;
        // Flag 0x2 records the new model; the rebind then reads the model's title live data and
        // moves the observer over from the old one.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags together under the lock means a change arriving during
            // the rest of the pass sets fresh bits and schedules another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String label = null;
        jp.co.weltalin.android.vassist.alarm.di.AlarmEditView viewModel = this.mViewModel;
        androidx.lifecycle.LiveData<java.lang.String> viewModelLabel = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.label
                    viewModelLabel = viewModel.getTitleLiveData();
                }
                // Registering under id 0 ties later value changes to onFieldChange case 0. Passing
                // null when no model is set drops the previous observation.
                updateLiveDataRegistration(0, viewModelLabel);


                if (viewModelLabel != null) {
                    // read viewModel.label.getValue()
                    label = (java.lang.String) viewModelLabel.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameEdit, label);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.label
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
