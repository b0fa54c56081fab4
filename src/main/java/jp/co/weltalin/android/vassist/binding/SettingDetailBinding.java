/*
 * Concrete binding for the setting detail screen, whose root RelativeLayout holds an inner
 * container that includes fragment_setting_detail as a nested SettingBaseBinding. The constructor
 * maps six slots, registers the include as contained, clears the layout tags on the root and the
 * inner container, then invalidates. After that, invalidateAll, hasPendingBindings and
 * executeBindings each act on this binding's flags and then on detailInclude.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.BR;
import jp.co.weltalin.android.vassist.R;

public class SettingDetailBinding extends SettingDetailBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The include list belongs to slot 1, the inner container, not the root. Its binding goes
        // to slot 2, and the three ids take slots 3 to 5, for six slots in all.
        sIncludes.setIncludes(1, new String[] {"fragment_setting_detail"}, new int[] {2}, new int[] {R.layout.fragment_setting_detail});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_toolbar, 3);
        sViewsWithIds.put(R.id.detail_container, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
    }
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout rootLayout;
    /**
     * Private reference to slot 1, the view that contains the include. The base constructor's
     * detailContainer argument is a different view, slot 4.
     */
    private final FrameLayout detailContainer;

    public SettingDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, the include at local id 0. The argument order follows the base
        // constructor, so the slots read 2, 3, 5, 4.
        super(bindingComponent, root, 1
                , (jp.co.weltalin.android.vassist.binding.SettingBaseBinding) bindings[2]
                , (android.widget.FrameLayout) bindings[3]
                , (Toolbar) bindings[5]
                , (android.widget.FrameLayout) bindings[4]
        );
        // Registered before the views are tagged, so the include's rebind requests route through
        // this binding.
        setContainedBinding(this.detailInclude);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.detailContainer = (android.widget.FrameLayout) bindings[1];
        // Slot 1 was found by its binding tag rather than by an id, so its tag is cleared just
        // like the root's.
        this.detailContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 means a full rebind. Bit 0x1 marks a detail-include change.
            mDirtyFlags = 0x2L;
        }
        // The include is invalidated too, so it rebinds in the same pass.
        detailInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending in the include keeps this binding pending.
        if (detailInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the detail include; any other id returns false.
                return onChangeDetail((jp.co.weltalin.android.vassist.binding.SettingBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDetail(jp.co.weltalin.android.vassist.binding.SettingBaseBinding Detail, int fieldId) {
        switch (fieldId) {
            // A whole-object change sets 0x1; other property ids are ignored.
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
        // Local flags are cleared without inspection, then the include runs whatever it has
        // pending.
        ViewDataBinding.executeBindingsOn(this.detailInclude);
    }
}
