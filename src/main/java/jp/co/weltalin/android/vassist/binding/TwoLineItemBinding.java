/*
 * Binds a two-line item that has no variables. It maps the root and the platform's text1 and text2
 * views, passes the two text views to TextPairBaseBinding, and each binding pass only clears the
 * dirty flags.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TwoLineItemBinding extends TextPairBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewIdsMap = new SparseIntArray();

    static {
        // The two text views are found by the platform ids and take slots 1 and 2. Slot 0 is the
        // root, so mapBindings needs 3 slots.
        sViewIdsMap.put(android.R.id.text1, 1);
        sViewIdsMap.put(android.R.id.text2, 2);
    }

    private final LinearLayout mRoot;

    private long mDirtyFlags = -1L;

    public TwoLineItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewIdsMap));
    }

    private TwoLineItemBinding(DataBindingComponent bindingComponent, View view, Object[] objs) {
        super(bindingComponent, view, 0
                , (TextView) objs[1]
                , (TextView) objs[2]
                );

        this.mRoot = (LinearLayout) objs[0];
        this.mRoot.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until the next executeBindings
                // resets it; bit 0x1 is the only bit this class sets.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No views are updated here; clearing the flags is the whole pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
