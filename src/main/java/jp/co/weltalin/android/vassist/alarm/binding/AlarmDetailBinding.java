/*
 * Binds an alarm detail screen: two click targets are wired to an AlarmGenerateViewModel, and that
 * view model and an AlarmTextFormatter are passed into the included alarm_menu binding. Setters
 * record what changed as bits in mDirtyFlags and request a rebind. executeBindings later reads and
 * clears those bits, pushes only the changed values into alarmMenu, and then flushes alarmMenu at
 * once. Taps come back through ItemClickListener instances into onItemClicked, carrying the number
 * each listener was created with.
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
import jp.co.weltalin.android.vassist.alarm.di.ClickDebouncer;
import jp.co.weltalin.android.vassist.alarm.generate.AlarmGenerateViewModel;

public class AlarmDetailBinding extends AlarmDetailBaseBinding implements ItemClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Bit 1 marks a change reported for local field 0, bit 2 a new alarm, bit 4 a new presenter,
     * and bit 8 a full invalidation that also installs click listeners. The start value -1 sets
     * every bit, so the first pass does everything.
     */
    private long mDirtyFlags = -1L;

    private final View.OnClickListener clickListener2;
    private final View.OnClickListener clickListener1;

    static {
        // There are ten view slots: 0 is the root layout, 1 and 2 are tagged frames, 3 holds the
        // included alarm_menu binding, and 4 to 9 are found by the ids below.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0
                , new String[]{"alarm_menu"}
                , new int[]{3}
                , new int[]{R.layout.alarm_menu}
        );
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.B, 5);
        sViewsWithIds.put(R.id.y, 6);
        sViewsWithIds.put(R.id.x, 7);
        sViewsWithIds.put(R.id.o, 8);
        sViewsWithIds.put(R.id.z, 9);
    }

    public AlarmDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    /**
     * The views array comes from mapBindings in slot order. Each cast must match the view type at
     * that slot in the layout, or construction fails with a ClassCastException.
     */
    private AlarmDetailBinding(DataBindingComponent bindingComponent, View view, Object[] views) {
        super(bindingComponent, view, 1
                , (FrameLayout) views[1]
                , (TextView) views[8]
                , (ConstraintLayout) views[7]
                , (View) views[6]
                , (ConstraintLayout) views[0]
                , (AlarmDetailBinding3) views[3]
                , (FrameLayout) views[2]
                , (TextView) views[9]
                , (Toolbar) views[4]
                , (View) views[5]
        );
        this.container.setTag(null);
        this.contentLayout.setTag(null);
        // Marks alarmMenu as a contained binding; hasPendingBindings, invalidateAll and
        // setLifecycleOwner below also pass through to it.
        setContainedBinding(this.alarmMenu);
        this.toolbarContainer.setTag(null);

        // listeners
        setRootTag(view);
        // Each number is the case onItemClicked switches on: 1 saves and 2 goes back.
        this.clickListener2 = new ItemClickListener(this, 2);
        this.clickListener1 = new ItemClickListener(this, 1);
        // Sets bit 8, so the first pass installs the listeners and pushes both variables.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // mDirtyFlags is read under the same lock the setters and executeBindings use; when no
        // local bit is set, the answer falls to the included menu.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return this.alarmMenu.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 8 replaces any pending bits, which is enough because the masks 0xa and 0xc
            // in executeBindings both contain bit 8, so both values are still pushed.
            this.mDirtyFlags = 8L;
        }

        this.alarmMenu.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the only one handled; any other id returns false, and no rebind
                // is requested.
                return this.onAlarmMenuChanged((AlarmDetailBinding3) object, fieldId);
        }

        return false;
    }

    private boolean onAlarmMenuChanged(AlarmDetailBinding3 alarmMenu, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 1 and returns true, which lets the base
        // class schedule a rebind; notifications for single properties return false.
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

        // The included menu gets the same lifecycle owner, so its LiveData observation follows
        // this binding's owner.
        alarmMenu.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setAlarm(@Nullable AlarmTextFormatter newAlarm) {
        this.alarm = newAlarm;
        synchronized (this) {
            // Bit 2 lets executeBindings push only the alarm. With flags 2, the test 2 & 0xa is
            // nonzero but 2 & 0xc is zero, so the presenter is not resent.
            this.mDirtyFlags = this.mDirtyFlags | 2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public void setPresenter(@Nullable AlarmGenerateViewModel newPresenter) {
        this.presenter = newPresenter;
        synchronized (this) {
            // Bit 4 works the same way for the presenter: 4 & 0xc is nonzero and 4 & 0xa is zero.
            this.mDirtyFlags = this.mDirtyFlags | 4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onItemClicked(int position, View view) {
        boolean variableSecurityCheck;
        AlarmGenerateViewModel presenter;

        // The presenter is read at tap time, so a tap before setPresenter, or after it was set to
        // null, does nothing; positions other than 1 and 2 are ignored.
        switch (position) {
            case 2: {
                presenter = this.presenter;
                variableSecurityCheck = presenter != null;
                if (variableSecurityCheck) {
                    presenter.onBackPressed();
                }
                break;
            }
            case 1: {
                presenter = this.presenter;
                variableSecurityCheck = presenter != null;
                if (variableSecurityCheck) {
                    presenter.onClickSave();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        AlarmTextFormatter alarm;
        AlarmGenerateViewModel presenter;
        boolean haveAlarm;
        boolean havePresenter;

        synchronized (this) {
            // The flags are copied and cleared inside one lock, so any bit set while this pass
            // runs stays for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        alarm = this.alarm;
        presenter = this.presenter;

        // 0xa is bits 8 and 2, and 0xc is bits 8 and 4. A full invalidation therefore pushes both
        // values, while a single setter pushes only its own.
        haveAlarm = (dirtyFlags & 0xaL) != 0L;
        havePresenter = (dirtyFlags & 0xcL) != 0L;

        if ((dirtyFlags & 8L) != 0L) {
            // event binding
            this.container.setOnClickListener(this.clickListener1);
            // Container taps save through listener 1; the toolbar container's back listener is
            // installed through ClickDebouncer rather than set directly.
            ClickDebouncer.setThrottledClickListener(this.toolbarContainer, this.clickListener2);
        }

        if (haveAlarm) {
            this.alarmMenu.setSoundViewModel(alarm);
        }
        if (havePresenter) {
            this.alarmMenu.setViewModel(presenter);
        }

        // Runs alarmMenu's pending bindings in this same pass, so the values set just above take
        // effect now rather than on the menu's own later pass.
        ViewDataBinding.executeBindingsOn(this.alarmMenu);
    }
}
