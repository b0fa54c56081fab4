/*
 * Concrete binding for the digital clock layout, with no bound expressions. The public constructor
 * has mapBindings collect the root and twelve id-tagged views into a 13-slot array. The private
 * constructor casts those views into the base constructor, tags the root and calls invalidateAll.
 * One dirty flag word tracks whether a rebind is pending: invalidateAll sets it and schedules a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;

public class DigitalClockBinding extends DigitalClockBaseBinding  {

    /**
     * Null because this layout has no include tags, so mapBindings gets no nested bindings to
     * inflate.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids fill
        // slots 1 to 12. The size 13 passed to mapBindings must stay one more than the highest
        // slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alarm_view, 1);
        sViewsWithIds.put(R.id.message_view, 2);
        sViewsWithIds.put(R.id.bottom_line, 3);
        sViewsWithIds.put(R.id.btn_mic, 4);
        sViewsWithIds.put(R.id.container_date, 5);
        sViewsWithIds.put(R.id.language_view, 6);
        sViewsWithIds.put(R.id.center_line, 7);
        sViewsWithIds.put(R.id.btn_alarm_stop, 8);
        sViewsWithIds.put(R.id.time, 9);
        sViewsWithIds.put(R.id.controller, 10);
        sViewsWithIds.put(R.id.date_view, 11);
        sViewsWithIds.put(R.id.btn_alarm_start, 12);
    }
    /**
     * Starts with every bit set (-1L), so hasPendingBindings returns true even before the
     * constructor's invalidateAll. Each method that touches it does so under synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout rootLayout;

    public DigitalClockBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private DigitalClockBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order. For example,
        // containerLayout takes slot 5, the slot registered for container_date.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[5]
                , (android.widget.TextView) bindings[1]
                , (jp.co.weltalin.android.vassist.presentation.view.custom_view.DigitalClockDate) bindings[11]
                , (android.widget.TextClock) bindings[9]
                , (android.view.View) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.Button) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (Toolbar) bindings[10]
                , (android.view.View) bindings[3]
                , (android.widget.Button) bindings[12]
                , (android.widget.Button) bindings[8]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Slot 0 is the root itself. Its layout tag, which mapBindings read, is cleared before
        // setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit this layout uses, meaning everything needs binding.
            mDirtyFlags = 0x1L;
        }
        // requestRebind defers executeBindings to a later frame instead of running it here.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldCount is 0, so no observable field exists to react to and every change is
        // reported as unhandled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so a rebind here only clears the flags.
            mDirtyFlags = 0;
        }
    }
}
