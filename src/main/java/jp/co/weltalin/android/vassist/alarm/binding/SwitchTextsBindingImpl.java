/*
 * Binds a switch row with two texts. checked goes to the switch and the checked-change listener is
 * attached to it. subtitle is shown in titleView and label in descriptionView. Setters mark one
 * bit each and request a rebind, and executeBindings writes only the views whose bit or the
 * full-refresh bit 0x10 is set.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.weltalin.android.vassist.alarm.BR;

/*
 * Binding for a row with a title, a description and a switch.
 */
public class SwitchTextsBindingImpl extends SwitchTextsBinding {

    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    private final ConstraintLayout mboundView0;

    /**
     * 0x1 label, 0x2 listener, 0x4 subtitle, 0x8 checked, 0x10 full refresh.
     */
    private long mDirtyFlags = -1;

    public SwitchTextsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root,
                        4, sIncludes, sViewsWithIds));
    }

    private SwitchTextsBindingImpl(DataBindingComponent bindingComponent,
                                   View root, Object[] bindings) {
        // bindings[3] is the switch, [1] the title and [2] the description, while bindings[0] is
        // the root layout.
        super(bindingComponent, root, 0
                , (SwitchCompat) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );

        this.switchView.setTag(null);
        this.titleView.setTag(null);
        this.descriptionView.setTag(null);

        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);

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
            // 0x10 is in all four masks (0x18, 0x12, 0x14, 0x11), so it alone refreshes every
            // view.
            mDirtyFlags = 0x10;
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

        synchronized (this) {
            mDirtyFlags |= 0x8;
        }

        notifyPropertyChanged(BR.checked);

        super.requestRebind();
    }

    @Override
    public void setSubtitle(String subtitle) {

        this.subtitle = subtitle;

        synchronized (this) {
            mDirtyFlags |= 0x4;
        }

        // Observers of this property receive BR.text.
        notifyPropertyChanged(BR.text);

        super.requestRebind();
    }

    @Override
    public void setCheckedListener(
            android.widget.CompoundButton.OnCheckedChangeListener checkedListener) {

        this.checkedListener = checkedListener;

        synchronized (this) {
            mDirtyFlags |= 0x2;
        }

        notifyPropertyChanged(BR.checkedListener);

        super.requestRebind();
    }

    @Override
    public void setLabel(String label) {

        this.label = label;

        synchronized (this) {
            mDirtyFlags |= 0x1;
        }

        // Observers receive BR.description for a change to label.
        notifyPropertyChanged(BR.description);

        super.requestRebind();
    }

    @Override
    protected void executeBindings() {

        long DIRTY_FLAGS;

        synchronized (this) {
            DIRTY_FLAGS = mDirtyFlags;
            // Taking and clearing the flags in one locked step lets a setter that runs during
            // binding start another pass rather than lose its bit.
            mDirtyFlags = 0;
        }

        final String Current_label = label;

        final CompoundButton.OnCheckedChangeListener Current_checkedListener = checkedListener;

        final String Current_subtitle = subtitle;

        final boolean Current_checked = checked;

        // On a full refresh the checked state is written before the listener is attached, so a
        // listener attached in this same pass is not called for that state. On a later pass with
        // only 0x8 set, the attached listener does see the change if the state flips.
        if ((DIRTY_FLAGS & 0x18L) != 0) {

            // Current.switchView.setChecked(Current.checked)
            CompoundButtonBindingAdapter.setChecked(this.switchView, Current_checked);
        }
        if ((DIRTY_FLAGS & 0x12L) != 0) {

            // Current.switchView.setOnCheckedChangeListener(Current.checkedListener)
            CompoundButtonBindingAdapter.setListeners(
                    this.switchView, Current_checkedListener, null);
        }

        if ((DIRTY_FLAGS & 0x14L) != 0) {

            // Current.titleView.setText(Current.subtitle)
            TextViewBindingAdapter.setText(this.titleView, Current_subtitle);
        }

        if ((DIRTY_FLAGS & 0x11L) != 0) {

            // Current.descriptionView.setText(Current.label)
            TextViewBindingAdapter.setText(
                    this.descriptionView, Current_label);
        }
    }
}
