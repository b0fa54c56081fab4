/*
 * Binds one radio row of an options list. The row position in value picks an entry from the
 * OptionsView's options for the label text. The radio button is checked when the view model's
 * observed LiveData equals that position. Setters and LiveData changes only set bits in
 * mDirtyFlags and request a rebind, and executeBindings then updates only the views those bits
 * affect. Clicks on the row and on the framed area come back through onItemClicked, which forwards
 * the current position to the view model.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import java.util.List;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener;
import jp.co.weltalin.android.vassist.alarm.di.OptionsView;

/*
 * Binding for a radio option row whose label shows the option at this row's position.
 */
public class RadioRowWithLabelBindingImpl extends RadioRowBinding
        implements ItemClickListener.ItemClickCallback {

    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.h0, 5);
        sViewsWithIds.put(R.id.j0, 6);
        sViewsWithIds.put(R.id.k0, 7);
        sViewsWithIds.put(R.id.i0, 8);
    }

    /**
     * Bit 0x1 marks a LiveData change, 0x2 a new value, 0x8 a new view model and 0x10 a full
     * refresh. The starting value -1 keeps every bit set until the constructor's invalidateAll
     * replaces it with 0x10.
     */
    private long mDirtyFlags = -1;

    private final ConstraintLayout mboundView0;

    private final FrameLayout mboundView4;

    /**
     * Both listeners are built once and reused. The number given to each ItemClickListener is the
     * case onItemClicked switches on: mCallback1 (2) is set on mboundView4 and ends in
     * selectOption, and mCallback2 (1) is set on selectedRow and ends in setOptionIndex.
     */
    private final View.OnClickListener mCallback1;

    private final View.OnClickListener mCallback2;

    public RadioRowWithLabelBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root,
                        9, sIncludes, sViewsWithIds));
    }

    private RadioRowWithLabelBindingImpl(DataBindingComponent bindingComponent,
                                         View root, Object[] bindings) {
        // The 1 reserves one observed-field slot, used as slot 0 by the LiveData registered in
        // executeBindings. Array indices follow sViewsWithIds, so slots 5 to 8 are found by id and
        // the rest by binding tag.
        super(bindingComponent, root, 1
                , (ConstraintLayout) bindings[5]
                , (FrameLayout) bindings[8]
                , (FrameLayout) bindings[6]
                , (TextView) bindings[7]
                , (ConstraintLayout) bindings[1]
                , (AppCompatRadioButton) bindings[3]
                , (TextView) bindings[2]
        );

        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);

        this.mboundView4 = (FrameLayout) bindings[4];
        this.mboundView4.setTag(null);

        this.selectedRow.setTag(null);
        this.radioButton.setTag(null);
        this.labelView.setTag(null);

        setRootTag(root);

        // listeners

        mCallback1 =
                new ItemClickListener(this, 2);

        mCallback2 =
                new ItemClickListener(this, 1);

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

        synchronized (this) {
            // Assigned rather than OR'd, because 0x10 is part of every mask that executeBindings
            // tests (0x1B, 0x1A, 0x10), so this bit alone refreshes everything.
            mDirtyFlags = 0x10;
        }

        requestRebind();
    }

    private boolean onChangeViewModelValue(final androidx.lifecycle.MutableLiveData<Integer> ViewModelValue,
                                           int fieldId) {

        // Only whole-object changes (BR._all) count; returning true lets the caller schedule a
        // rebind.
        if (fieldId != BR._all) {
            return false;
        }

        synchronized (this) {
            mDirtyFlags |= 0x1;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        switch (localFieldId) {
            case 0 :
                return onChangeViewModelValue(
                        (androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);

            default:
                break;
        }

        return false;
    }

    @Override
    public void setValue(Integer value) {

        this.value = value;

        synchronized (this) {
            mDirtyFlags |= 0x2;
        }

        notifyPropertyChanged(BR.value);

        super.requestRebind();
    }

    @Override
    public void setViewModel(OptionsView viewModel) {

        this.viewModel = viewModel;

        synchronized (this) {
            mDirtyFlags |= 0x8;
        }

        notifyPropertyChanged(BR.viewModel);

        super.requestRebind();
    }

    @Override
    public final void onItemClicked(int position, View v) {

        // Reads viewModel and value at click time, so a click uses the latest position, and with
        // no view model the click does nothing.
        switch (position) {

            case 1: {

                OptionsView ViewModel =
                        viewModel;

                boolean isNull =
                        false;

                // true when the view model is set
                isNull = ViewModel != null;

                if (isNull) {
                    ViewModel.setOptionIndex(
                            value);
                }

                break;
            }

            case 2: {

                OptionsView ViewModel =
                        viewModel;

                boolean isNull =
                        false;

                // true when the view model is set
                isNull = ViewModel != null;

                if (isNull) {
                    ViewModel.selectOption(
                            value);
                }

                break;
            }
        }
    }

    @Override
    protected void executeBindings() {

        long DIRTY_FLAGS;

        synchronized (this) {
            // Taking and clearing the flags in one locked step means a setter that runs during the
            // bind sets fresh bits and triggers another pass instead of being lost.
            DIRTY_FLAGS = mDirtyFlags;
            mDirtyFlags = 0;
        }

        final Integer Current_value = value;

        final OptionsView Current_viewModel = viewModel;

        // Current.viewModel.selectedPosition.getValue() == Current.value
        boolean Current_viewModel_isSelected = false;

        String Current_viewModel_displayString = null;

        Object Current_viewModel_option = null;

        // 0x1B covers LiveData, value, view model and full refresh. Example: a LiveData change
        // sets only 0x1. Since 0x1 & 0x1B is nonzero, the radio button is recomputed. Since 0x1 &
        // 0x1A is zero, the label stays as it is.
        if ((DIRTY_FLAGS & 0x1BL) != 0) {

            // safeUnbox(Current.value)
            int Current_value_unboxed = ViewDataBinding.safeUnbox(Current_value);

            // Current.viewModel.selectedPosition
            LiveData Current_viewModel_selectedPosition;
            if (Current_viewModel != null) {
                Current_viewModel_selectedPosition = Current_viewModel.getLabelLiveData();
            } else {
                Current_viewModel_selectedPosition = null;
            }
            // Re-registering on every pass moves the observer to the current view model's
            // LiveData; passing null when there is no view model drops the old observation.
            updateLiveDataRegistration(0, Current_viewModel_selectedPosition);

            // safeUnbox maps null to 0, so a missing view model, a null LiveData value and a null
            // position all compare as 0. For example, with value null and no view model the test
            // is 0 == 0 and the button is checked.
            if (ViewDataBinding.safeUnbox(Current_viewModel_selectedPosition != null
                    ? (Integer) Current_viewModel_selectedPosition.getValue()
                    : null) == Current_value_unboxed) {
                Current_viewModel_isSelected = true;
            }

            // The label depends only on value and view model, not on the observed LiveData, so 0x1
            // is left out of this mask.
            if ((DIRTY_FLAGS & 0x1AL) != 0) {

                // Current.viewModel.options
                List<Integer> Current_viewModel_options;
                if (Current_viewModel != null) {
                    Current_viewModel_options = Current_viewModel.getOptions();
                } else {
                    Current_viewModel_options = null;
                }
                // getFromList yields null for a position outside the list, and the option also
                // stays null when the options list is null. The concatenation below then starts
                // with the text null.
                if (Current_viewModel_options != null) {
                    Current_viewModel_option = (Integer) ViewDataBinding.getFromList(
                            Current_viewModel_options, Current_value_unboxed);
                }

                // the option at this position followed by its unit text
                Current_viewModel_displayString = Current_viewModel_option
                        + this.labelView.getResources().getString(
                        R.string.o);
            }
        }
        // Listeners are attached only on a full refresh, since they look up the view model and
        // position themselves when clicked.
        if ((DIRTY_FLAGS & 0x10L) != 0) {

            // Current.viewModel.onActionClick(Current.value)
            this.mboundView4.setOnClickListener(this.mCallback1);
            // Current.viewModel.onItemClick(Current.value)
            this.selectedRow.setOnClickListener(this.mCallback2);
        }

        // Each write uses the same mask as its computation above, so the default false or null is
        // never applied when that computation was skipped.
        if ((DIRTY_FLAGS & 0x1BL) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.radioButton, Current_viewModel_isSelected);
        }
        if ((DIRTY_FLAGS & 0x1AL) != 0) {

            TextViewBindingAdapter.setText(this.labelView, Current_viewModel_displayString);
        }
    }
}
