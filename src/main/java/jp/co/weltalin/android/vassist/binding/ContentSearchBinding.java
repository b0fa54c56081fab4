/*
 * Binds a search screen layout by finding its views once and passing them to
 * ToolbarListBaseBinding. It has no variables or expressions, so its binding cycle only sets and
 * clears a dirty flag. The public constructor maps the view tree into an array of slots. The
 * private one casts each slot to the view type the base class expects and then schedules a first
 * binding pass.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;

public class ContentSearchBinding extends ToolbarListBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array built by mapBindings. Slots 0 and 1 are taken by
     * the tagged root LinearLayout and FrameLayout, so the ids start at slot 2.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.home_address_label, 3);
        sViewsWithIds.put(R.id.home_address_description, 4);
        sViewsWithIds.put(R.id.home_address_label_container, 5);
        sViewsWithIds.put(R.id.home_address_search_box, 6);
        sViewsWithIds.put(R.id.home_address_description_container, 7);
        sViewsWithIds.put(R.id.home_address_value, 8);
        sViewsWithIds.put(R.id.home_address_buttons, 9);
        sViewsWithIds.put(R.id.home_address_list_title, 10);
        sViewsWithIds.put(R.id.home_address_list, 11);
        sViewsWithIds.put(R.id.home_address_bottom_text, 12);
        sViewsWithIds.put(R.id.home_address_bottom_container, 13);
        sViewsWithIds.put(R.id.home_address_value_container, 14);
        sViewsWithIds.put(R.id.home_address_header, 15);
        sViewsWithIds.put(R.id.home_address_spare, 16);
    }
    // views
    private final LinearLayout mLinearRoot;
    private final FrameLayout mFrame;

    public ContentSearchBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 17 slots, one past the highest slot, 16, used in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ContentSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order and argument order differ: for example home_address_list sits in slot 11 and
        // is passed as the ListView, and the list title in slot 10 as the TextView after it.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.ListView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (jp.co.weltalin.android.vassist.presentation.view.custom_view.YTSearchBox) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[12]
            );
        this.mLinearRoot = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag once the view is captured removes the marker the layout carried for
        // mapBindings.
        this.mLinearRoot.setTag(null);
        this.mFrame = (android.widget.FrameLayout) bindings[1];
        this.mFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single flag so hasPendingBindings reports work until executeBindings
                // clears it.
                mDirtyFlags = 0x1L;
        }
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
        // The field count passed up is 0, so nothing is observed and no change marks this binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
