/*
 * Binds a switch row from three plain variables: text goes into the title, checked into the
 * switch, and a click listener onto the switch. Each setter marks its own bit in mDirtyFlags and
 * requests a rebind. executeBindings updates only the views whose bit or the full-refresh bit is
 * set.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.weltalin.android.vassist.alarm.BR;

/*
 * Binding for a row with a title and a switch.
 */
public class SwitchRowBindingImpl extends SwitchRowBinding {

    private static final IncludedLayouts sIncludes =
            null;

    /**
     * With no id map, all three views in the bindings array are found by binding tags, which the
     * constructor then clears.
     */
    private static final SparseIntArray sViewsWithIds =
            null;

    /**
     * 0x1 text, 0x2 listener, 0x4 checked, 0x8 full refresh; -1 holds until invalidateAll in the
     * constructor.
     */
    private long mDirtyFlags = -1;

    public SwitchRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root,
                        3, sIncludes, sViewsWithIds));
    }

    private SwitchRowBindingImpl(DataBindingComponent bindingComponent,
                                 View root, Object[] bindings) {
        // bindings[0], the layout root, is stored as rowLayout.
        super(bindingComponent, root, 0
                ,(android.widget.TextView) bindings[1]
                ,(androidx.appcompat.widget.SwitchCompat) bindings[2]
                ,(androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );

        this.titleView.setTag(null);
        this.switchView.setTag(null);
        this.rowLayout.setTag(null);

        setRootTag(root);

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
            // 0x8 is in every mask executeBindings checks (0x9, 0xC, 0xA), so it alone refreshes
            // all three views.
            mDirtyFlags = 0x8L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    @Override
    public void setChecked(boolean checked) {

        this.checked = checked;

        // The lock pairs with executeBindings, which reads and clears the flags under the same
        // lock.
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }

        notifyPropertyChanged(BR.checked);

        super.requestRebind();
    }

    @Override
    public void setListener(android.view.View.OnClickListener listener) {

        this.listener = listener;

        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }

        notifyPropertyChanged(BR.listener);

        super.requestRebind();
    }

    @Override
    public void setText(String text) {

        this.text = text;

        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }

        notifyPropertyChanged(BR.text);

        super.requestRebind();
    }

    @Override
    protected void executeBindings() {

        long DIRTY_FLAGS;

        synchronized (this) {
            DIRTY_FLAGS = mDirtyFlags;
            mDirtyFlags = 0;
        }

        final String Current_text = text;

        final android.view.View.OnClickListener Current_listener = listener;

        final boolean Current_checked = checked;

        // Example: setChecked(true) sets only 0x4. 0x4 & 0x9 is 0, 0x4 & 0xC is nonzero and 0x4 &
        // 0xA is 0, so only the switch state is written.
        if ((DIRTY_FLAGS & 0x9L) != 0) {

            // Current.titleView.setText(Current.text)
            TextViewBindingAdapter.setText(this.titleView, Current_text);
        }
        if ((DIRTY_FLAGS & 0xCL) != 0) {

            // Current.switchView.setChecked(Current.checked)
            CompoundButtonBindingAdapter.setChecked(this.switchView, Current_checked);
        }
        // A null listener removes any click listener set before.
        if ((DIRTY_FLAGS & 0xAL) != 0) {

            // Current.switchView.setOnClickListener(Current.listener)
            this.switchView.setOnClickListener(Current_listener);
        }
    }
}
