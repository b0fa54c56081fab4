/*
 * Concrete binding for a scrolling microphone screen built on BaseVoiceBinding. Unlike the
 * footer-scroll binding, it has no answer list, so the layout maps 14 slots: the view_mic_footer
 * include in slot 1 and ids in slots 2 to 13. The constructor registers the inherited micControl
 * binding as contained, tags the root and invalidates. Invalidation, pending checks and rebinding
 * then cover both this binding and micControl.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.BR;
import jp.co.weltalin.android.vassist.R;

public class MicScrollBinding extends BaseVoiceBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits inside the root (slot 0), and its binding occupies slot 1. With 12 ids
        // after it, the array needs 14 slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, new String[] {"view_mic_footer"}, new int[] {1}, new int[] {R.layout.view_mic_footer});
        sViewsWithIds = new SparseIntArray();
        // Slots here start at 2 because slot 1 holds the included footer binding.
        sViewsWithIds.put(R.id.img_mic, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.btn_keyboard_container, 4);
        sViewsWithIds.put(R.id.btn_keyboard, 5);
        sViewsWithIds.put(R.id.btn_keyboard_cancel, 6);
        sViewsWithIds.put(R.id.btn_keyboard_cancel_container, 7);
        sViewsWithIds.put(R.id.btn_send_controll, 8);
        sViewsWithIds.put(R.id.btn_send_container, 9);
        sViewsWithIds.put(R.id.btn_send, 10);
        sViewsWithIds.put(R.id.btn_cancel, 11);
        sViewsWithIds.put(R.id.guide, 12);
        sViewsWithIds.put(R.id.scroll_view, 13);
    }
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout rootLayout;

    public MicScrollBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private MicScrollBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, the included footer at local id 0. The slot numbers map to
        // BaseVoiceBinding's parameter order, not to the order the ids were registered.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[12]
                , (jp.co.weltalin.android.vassist.presentation.view.custom_view.PushMicImageView) bindings[13]
                , (android.widget.RelativeLayout) bindings[10]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.RelativeLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[9]
                , (jp.co.weltalin.android.vassist.binding.SearchBarBinding) bindings[1]
                , (jp.co.weltalin.android.vassist.presentation.view.custom_view.YTScrollView) bindings[3]
                , (android.widget.TextView) bindings[8]
                , (android.widget.FrameLayout) bindings[6]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // micControl is inherited from BaseVoiceBinding. Registering it here makes its rebind
        // requests go through this binding.
        setContainedBinding(this.micControl);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 marks a full rebind. 0x1 is left for the footer-change handler.
            mDirtyFlags = 0x2L;
        }
        // Invalidating micControl as well keeps both levels dirty for the same pass.
        micControl.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding counts as pending if micControl still has work, even when the local flags
        // are clear.
        if (micControl.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the included footer; other ids are unhandled.
                return onChangeMicFooter((jp.co.weltalin.android.vassist.binding.SearchBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMicFooter(jp.co.weltalin.android.vassist.binding.SearchBarBinding MicFooter, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) sets bit 0x1.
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
        // Clears the local flags, then runs micControl's pending bindings.
        ViewDataBinding.executeBindingsOn(this.micControl);
    }
}
