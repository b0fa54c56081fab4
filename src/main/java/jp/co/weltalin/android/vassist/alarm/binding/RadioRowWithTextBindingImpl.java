/*
 * Binds a single option row fixed to position 0. The radio button is checked while the view
 * model's observed LiveData holds 0, and both clickable areas pass 0 to the OptionsView. Setting
 * the view model, or a change of that LiveData, only marks bits in mDirtyFlags and requests a
 * rebind. executeBindings then applies the marked parts. No position or label text is bound, so
 * the only view state written is the checked flag and the two click listeners.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LiveData;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener;
import jp.co.weltalin.android.vassist.alarm.di.OptionsView;

/*
 * Binding for an option row whose radio button is checked while the first option is selected.
 */
public class RadioRowWithTextBindingImpl extends AlarmOptionBinding
        implements ItemClickListener.ItemClickCallback {

    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds =
            new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.n0, 4);
        sViewsWithIds.put(R.id.f0, 5);
        sViewsWithIds.put(R.id.m0, 6);
        sViewsWithIds.put(R.id.g0, 7);
        sViewsWithIds.put(R.id.l0, 8);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    private final android.widget.FrameLayout mboundView3;

    /**
     * 0x1 marks a LiveData change, 0x2 a new view model and 0x4 a full refresh; -1 keeps every bit
     * set until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;

    /**
     * mCallback1 carries 1 and is set on itemContainer, leading to setOptionIndex(0). mCallback2
     * carries 2 and is set on mboundView3, leading to selectOption(0).
     */
    private final android.view.View.OnClickListener mCallback1;

    private final android.view.View.OnClickListener mCallback2;

    public RadioRowWithTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root,
                        9, sIncludes, sViewsWithIds));
    }

    private RadioRowWithTextBindingImpl(DataBindingComponent bindingComponent,
                                        View root, Object[] bindings) {
        // The 1 reserves observed-field slot 0 for the LiveData registered in executeBindings.
        super(bindingComponent, root, 1
                ,(androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                ,(android.widget.TextView) bindings[7]
                ,(androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                ,(android.widget.FrameLayout) bindings[8]
                ,(android.widget.FrameLayout) bindings[6]
                ,(androidx.appcompat.widget.AppCompatRadioButton) bindings[2]
                ,(android.widget.TextView) bindings[4]
        );

        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);

        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);

        this.itemContainer.setTag(null);
        this.radioButton.setTag(null);

        setRootTag(root);

        // listeners

        mCallback1 =
                new ItemClickListener(this, 1);

        mCallback2 =
                new ItemClickListener(this, 2);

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
            // Assigning 4 alone is enough, because both masks tested in executeBindings, 0x7 and
            // 0x4, contain it.
            mDirtyFlags = 4;
        }

        requestRebind();
    }

    private boolean onChangeViewModelChecked(
            final androidx.lifecycle.MutableLiveData<Integer> ViewModelChecked,
            int fieldId) {

        // Only whole-object changes count; returning true lets the caller schedule a rebind.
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
                return onChangeViewModelChecked(
                        (androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);

            default:
                break;
        }

        return false;
    }

    @Override
    public void setViewModel(OptionsView ViewModel) {

        this.viewModel = ViewModel;

        synchronized (this) {
            mDirtyFlags |= 0x2;
        }

        notifyPropertyChanged(BR.viewModel);

        super.requestRebind();
    }

    @Override
    public final void onItemClicked(int route, View v) {

        // The view model is read at click time, and the click is ignored while it is null.
        switch (route) {

            case 1: {

                OptionsView ViewModel =
                        viewModel;

                boolean isNull =
                        false;

                // true when the view model is set
                isNull = ViewModel != null;

                if (isNull) {
                    ViewModel.setOptionIndex(
                            0);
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
                            0);
                }

                break;
            }
        }
    }

    @Override
    protected void executeBindings() {

        long DIRTY_FLAGS;

        synchronized (this) {
            DIRTY_FLAGS = mDirtyFlags;
            // Flags are taken and cleared together under the lock, so bits set by a concurrent
            // setter start a new pass instead of being dropped.
            mDirtyFlags = 0;
        }

        final OptionsView Current_viewModel = viewModel;

        // Current.viewModel.selectedPosition.getValue() == 0
        boolean Current_viewModel_firstSelected = false;

        if ((DIRTY_FLAGS & 0x7L) != 0) {

            // Current.viewModel.selectedPosition
            LiveData Current_viewModel_selectedPosition;
            if (Current_viewModel != null) {
                Current_viewModel_selectedPosition = Current_viewModel.getLabelLiveData();
            } else {
                Current_viewModel_selectedPosition = null;
            }
            // Registration follows the current view model's LiveData; null removes the previous
            // observer once the view model is cleared.
            updateLiveDataRegistration(0, Current_viewModel_selectedPosition);

            // safeUnbox turns null into 0, so a missing view model or a null value also checks the
            // button: null becomes 0, and 0 == 0.
            if (ViewDataBinding.safeUnbox(Current_viewModel_selectedPosition != null
                    ? (Integer) Current_viewModel_selectedPosition.getValue()
                    : null) == 0) {
                Current_viewModel_firstSelected = true;
            }
        }
        // Listeners only need attaching on a full refresh, because they look up the view model
        // when clicked.
        if ((DIRTY_FLAGS & 0x4L) != 0) {

            // Current.viewModel.onActionClick(0)
            this.mboundView3.setOnClickListener(this.mCallback2);
            // Current.viewModel.onItemClick(0)
            this.itemContainer.setOnClickListener(this.mCallback1);
        }

        // Guarded by the same mask as the computation, so the default false is never applied when
        // that computation was skipped.
        if ((DIRTY_FLAGS & 0x7L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.radioButton, Current_viewModel_firstSelected);
        }
    }
}
