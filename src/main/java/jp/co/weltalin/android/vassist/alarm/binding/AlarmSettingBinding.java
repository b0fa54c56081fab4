/*
 * Binds an alarm edit screen: three frames are wired to the save, cancel and delete actions of an
 * AlarmEditViewModel, and a text formatter and the view model are passed into the included
 * alarm_menu binding held in listView. It uses a dirty-bit scheme: each setter sets a bit and
 * requests a rebind. executeBindings reads and clears the bits, pushes only the changed values,
 * then flushes listView at once. The fields it writes, such as handler, viewModel and the frames,
 * come from BaseAlarmListsBinding.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTextFormatter;
import jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener;
import jp.co.weltalin.android.vassist.alarm.factory.AlarmEditViewModel;

public class AlarmSettingBinding extends BaseAlarmListsBinding implements ItemClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Bit 1 is a change reported for local field 0, bit 2 a new handler, bit 4 a new view model,
     * and bit 8 a full invalidation that also installs listeners. The start value -1 sets every
     * bit, so the first pass does all of it.
     */
    private long mDirtyFlags = -1L;

    private final View.OnClickListener clickListener2;
    private final View.OnClickListener clickListener3;
    private final View.OnClickListener clickListener1;

    static {
        // There are twelve slots: 0 is the root, 1 to 3 are tagged views, 4 is the included
        // alarm_menu binding, and 5 to 11 are found by the ids below.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0
                , new String[]{"alarm_menu"}
                , new int[]{4}
                , new int[]{R.layout.alarm_menu}
        );
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.n, 6);
        sViewsWithIds.put(R.id.k, 7);
        sViewsWithIds.put(R.id.j, 8);
        sViewsWithIds.put(R.id.i, 9);
        sViewsWithIds.put(R.id.h, 10);
        sViewsWithIds.put(R.id.l, 11);
    }

    public AlarmSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds));
    }

    private AlarmSettingBinding(DataBindingComponent bindingComponent, View view, Object[] views) {
        // Each cast must match the layout's view type at that slot. The argument order follows the
        // base constructor's parameters, not slot order.
        super(bindingComponent, view, 1
                , (FrameLayout) views[2]
                , (TextView) views[10]
                , (FrameLayout) views[1]
                , (TextView) views[9]
                , (ConstraintLayout) views[8]
                , (View) views[7]
                , (ConstraintLayout) views[0]
                , (AlarmDetailBinding3) views[4]
                , (FrameLayout) views[3]
                , (TextView) views[11]
                , (Toolbar) views[5]
                , (View) views[6]
        );
        this.firstFrame.setTag(null);
        this.secondFrame.setTag(null);
        this.rootLayout.setTag(null);
        // listView is registered as a contained binding; hasPendingBindings, invalidateAll and
        // setLifecycleOwner also pass through to it.
        setContainedBinding(this.listView);
        this.thirdFrame.setTag(null);

        // listeners
        setRootTag(view);
        // Each number selects an onItemClicked case: 1 saves, 2 cancels and 3 opens the delete
        // dialog.
        this.clickListener2 = new ItemClickListener(this, 2);
        this.clickListener3 = new ItemClickListener(this, 3);
        this.clickListener1 = new ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // When no local bit is set, pending work is decided by the included binding.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return this.listView.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment of 8 is enough, because both masks 0xa and 0xc contain bit 8, so
            // every variable is pushed on the next pass.
            this.mDirtyFlags = 8L;
        }

        this.listView.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Only local field 0 is handled; other ids return false and request no rebind.
                return this.onAlarmMenuChanged((AlarmDetailBinding3) object, fieldId);
        }

        return false;
    }

    private boolean onAlarmMenuChanged(AlarmDetailBinding3 alarmMenu, int fieldId) {
        // A whole-object change (BR._all) sets bit 1 and returns true, so the base class schedules
        // a rebind; any other field id returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags = this.mDirtyFlags | 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);

        // The included binding gets the same lifecycle owner, so its LiveData observation follows
        // this screen's lifecycle.
        this.listView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setHandler(@Nullable AlarmTextFormatter textFormatter) {
        this.handler = textFormatter;
        synchronized (this) {
            // For example, with only this bit set the flags are 2: the test 2 & 0xa pushes the
            // handler, while 2 & 0xc is zero and the view model is not resent.
            this.mDirtyFlags = this.mDirtyFlags | 2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable AlarmEditViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 4 passes the 0xc test but not the 0xa test, so only the view model is pushed.
            this.mDirtyFlags = this.mDirtyFlags | 4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onItemClicked(int position, View view) {
        boolean viewModelNull;
        AlarmEditViewModel viewModel;

        // The view model is read when the tap happens, so taps while it is null do nothing, and
        // unknown positions are ignored.
        switch (position) {
            case 3: {
                viewModel = this.viewModel;
                viewModelNull = viewModel != null;
                if (viewModelNull) {
                    viewModel.showDeleteDialog();
                }
                break;
            }
            case 2: {
                viewModel = this.viewModel;
                viewModelNull = viewModel != null;
                if (viewModelNull) {
                    viewModel.onClickCancel();
                }
                break;
            }
            case 1: {
                viewModel = this.viewModel;
                viewModelNull = viewModel != null;
                if (viewModelNull) {
                    viewModel.onClickSave();
                }
                break;
            }
        }

    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        AlarmTextFormatter handler;
        AlarmEditViewModel viewModel;

        synchronized (this) {
            // Reading and clearing inside one lock keeps a bit that a setter sets during this pass
            // for the following pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        handler = this.handler;
        viewModel = this.viewModel;

        // Listeners are installed only on a full invalidation: firstFrame cancels, secondFrame
        // saves and thirdFrame asks for deletion.
        if ((dirtyFlags & 8L) != 0L) {
            // event binding
            this.firstFrame.setOnClickListener(this.clickListener2);
            this.secondFrame.setOnClickListener(this.clickListener1);
            this.thirdFrame.setOnClickListener(this.clickListener3);
        }

        if ((dirtyFlags & 0xaL) != 0L) {
            this.listView.setSoundViewModel(handler);
        }

        if ((dirtyFlags & 0xcL) != 0L) {
            this.listView.setViewModel(viewModel);
        }

        // Flushes listView's pending bindings in this same pass, so the values set above take
        // effect now.
        ViewDataBinding.executeBindingsOn(this.listView);
    }
}
