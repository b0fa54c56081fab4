/*
 * Binds an item made of an icon and two text lines from three strings. The title becomes the
 * icon's content description, the subtitle the first text line and the description the second.
 * Each setter stores into an inherited field under another name: title into detail, subtitle into
 * heading, description into subtitle. It then marks a bit and requests a rebind, and
 * executeBindings reads those fields back to update the marked views.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.weltalin.android.vassist.alarm.BR;

/*
 * Binding for an item with an icon and two lines of text.
 */
public class TwoLineTextBindingImpl extends AlarmItemBinding {

    private static final IncludedLayouts sIncludedLayouts =
            null;

    /**
     * The SparseIntArray passed as the id map is null, so every view in the four-slot bindings
     * array is found by binding tag.
     */
    private static final SparseIntArray sIncludes =
            null;

    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * 0x1 description, 0x2 title, 0x4 subtitle, 0x8 full refresh.
     */
    private long mDirtyFlags = -1;

    public TwoLineTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root,
                        4, sIncludedLayouts, sIncludes));
    }

    private TwoLineTextBindingImpl(DataBindingComponent bindingComponent,
                                   View root, Object[] bindings) {
        super(bindingComponent, root, 0
                ,(android.widget.ImageView) bindings[3]
                ,(android.widget.TextView) bindings[1]
                ,(android.widget.TextView) bindings[2]
        );

        this.icon.setTag(null);
        this.titleText.setTag(null);
        this.valueText.setTag(null);

        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
            // 0x8 is in all three masks (0xA, 0xC, 0x9), so a full refresh writes every view.
            mDirtyFlags = 0x8L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    @Override
    public void setTitle(String title) {

        this.detail = title;

        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }

        notifyPropertyChanged(BR.title);

        super.requestRebind();
    }

    @Override
    public void setSubtitle(String subtitle) {

        this.heading = subtitle;

        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }

        notifyPropertyChanged(BR.text);

        super.requestRebind();
    }

    @Override
    public void setDescription(String description) {

        this.subtitle = description;

        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }

        notifyPropertyChanged(BR.description);

        super.requestRebind();
    }

    @Override
    protected void executeBindings() {

        long DIRTY_FLAGS;

        synchronized (this) {
            DIRTY_FLAGS = mDirtyFlags;
            // Flags are read and cleared in one locked step, so a setter running during the bind
            // triggers a new pass instead of losing its bit.
            mDirtyFlags = 0;
        }

        final String Current_description = subtitle;

        final String Current_title = detail;

        final String Current_subtitle = heading;

        // Example: setTitle sets only 0x2. 0x2 & 0xA is nonzero, while 0x2 & 0xC and 0x2 & 0x9 are
        // zero, so only the icon's content description is written.
        if ((DIRTY_FLAGS & 0xAL) != 0) {

            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                // Current.icon.setContentDescription(Current.title)
                this.icon.setContentDescription(Current_title);
            }
        }
        if ((DIRTY_FLAGS & 0xCL) != 0) {

            // Current.titleText.setText(Current.subtitle)
            TextViewBindingAdapter.setText(this.titleText, Current_subtitle);
        }
        if ((DIRTY_FLAGS & 0x9L) != 0) {

            // Current.valueText.setText(Current.description)
            TextViewBindingAdapter.setText(this.valueText, Current_description);
        }
    }
}
