/*
 * Concrete binding for the scrolling microphone screen, whose root RelativeLayout includes
 * view_mic_footer as a nested SearchBarBinding. Construction maps 15 slots, registers the included
 * binding as contained, tags the root and invalidates everything. After that, every operation
 * covers both levels. invalidateAll and hasPendingBindings also act on the footer, and a footer
 * change sets a local dirty bit. executeBindings clears this binding's flags and then runs the
 * footer's pending bindings.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.BR;
import jp.co.weltalin.android.vassist.R;

public class MicFooterScrollBinding extends MicFooterBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fifteen slots in all. The include inside slot 0 (the root) places view_mic_footer's
        // binding in slot 1. The ids below then fill slots 2 to 14.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, new String[] {"view_mic_footer"}, new int[] {1}, new int[] {R.layout.view_mic_footer});
        sViewsWithIds = new SparseIntArray();
        // Each id here gets its own slot, which the private constructor reads back by number.
        sViewsWithIds.put(R.id.img_mic, 2);
        sViewsWithIds.put(R.id.answer_list, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.btn_keyboard_container, 5);
        sViewsWithIds.put(R.id.btn_keyboard, 6);
        sViewsWithIds.put(R.id.btn_keyboard_cancel, 7);
        sViewsWithIds.put(R.id.btn_keyboard_cancel_container, 8);
        sViewsWithIds.put(R.id.btn_send_controll, 9);
        sViewsWithIds.put(R.id.btn_send_container, 10);
        sViewsWithIds.put(R.id.btn_send, 11);
        sViewsWithIds.put(R.id.btn_cancel, 12);
        sViewsWithIds.put(R.id.guide, 13);
        sViewsWithIds.put(R.id.scroll_view, 14);
    }
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout rootLayout;

    public MicFooterScrollBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private MicFooterScrollBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1 because the included footer is the only observed field, with local
        // id 0 as handled in onFieldChange.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[13]
                , (jp.co.weltalin.android.vassist.presentation.view.custom_view.PushMicImageView) bindings[14]
                , (android.widget.RelativeLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.RelativeLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[10]
                , (jp.co.weltalin.android.vassist.binding.SearchBarBinding) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (jp.co.weltalin.android.vassist.presentation.view.custom_view.YTScrollView) bindings[4]
                , (android.widget.TextView) bindings[9]
                , (android.widget.FrameLayout) bindings[7]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registering the footer as a contained binding routes its rebind requests through this
        // binding. This needs micFooter, which super() has already set.
        setContainedBinding(this.micFooter);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 means invalidate all. Bit 0x1 is set by onChangeMicFooter when the footer
            // reports a change.
            mDirtyFlags = 0x2L;
        }
        // The footer is invalidated as well, so its views rebind in the same pass.
        micFooter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the footer counts as pending here, because this binding's
        // executeBindings drives it.
        if (micFooter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the footer; any other id returns false.
                return onChangeMicFooter((jp.co.weltalin.android.vassist.binding.SearchBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMicFooter(jp.co.weltalin.android.vassist.binding.SearchBarBinding MicFooter, int fieldId) {
        switch (fieldId) {
            // Only BR._all, meaning the whole object changed, marks the footer dirty. Other
            // property ids are reported as unhandled.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The local flags are cleared without being checked. The footer's own dirty state then
        // decides what its pending bindings do.
        ViewDataBinding.executeBindingsOn(this.micFooter);
    }
}
