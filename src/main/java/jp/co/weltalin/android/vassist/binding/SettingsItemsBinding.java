/*
 * Concrete binding for the user info settings screen. A LinearLayout and FrameLayout wrap an inner
 * row container that includes four text-pair rows and one detail item. Construction maps nine
 * slots, registers all five includes as contained, builds four ClickListener instances that report
 * back to onViewClicked, and invalidates. On the first full rebind, executeBindings attaches those
 * listeners to four of the included roots and then runs every include's pending bindings. A click
 * forwards to one edit method of the UserInfoPresenter set through setViewModel, and nothing
 * happens while the presenter is null.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.BR;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.binding.callback.ClickListener;
import jp.co.weltalin.android.vassist.presenter.UserInfoPresenter;

public class SettingsItemsBinding extends SettingsItemsBaseBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots in all. The include list belongs to slot 2, the inner row container, and its
        // five includes go to slots 3 to 7. Slot 4 uses the one-row layout and the others use the
        // right-description layout. The toolbar id takes slot 8.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(2, new String[] {"view_settings_item_right_desc", "view_settings_item_1row", "view_settings_item_right_desc", "view_settings_item_right_desc", "view_settings_item_right_desc"}, new int[] {3, 4, 5, 6, 7}, new int[] {R.layout.view_settings_item_right_desc, R.layout.view_settings_item_1row, R.layout.view_settings_item_right_desc, R.layout.view_settings_item_right_desc, R.layout.view_settings_item_right_desc});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 8);
    }
    /**
     * Bits: 0x1 row1, 0x2 row2, 0x4 row3, 0x8 detail, 0x10 row4, 0x20 new presenter, 0x40 full
     * rebind. The initial -1L has all of them set.
     */
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rowContainer;
    private final FrameLayout contentFrame;
    private final android.widget.LinearLayout rowContainer2;
    /**
     * Each ClickListener forwards clicks to onViewClicked with the fixed source id it was built
     * with. The id, not the field name, picks the presenter call: 1 birthday, 2 address, 3 name, 4
     * gender.
     */
    private final android.view.View.OnClickListener clickListener3;
    private final android.view.View.OnClickListener clickListener4;
    private final android.view.View.OnClickListener clickListener1;
    private final android.view.View.OnClickListener clickListener2;

    public SettingsItemsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SettingsItemsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observed fields, one per include. The slots cross over: itemRow1 is slot 7,
        // itemRow2 slot 6, itemDetail slot 4, itemRow3 slot 5 and itemRow4 slot 3.
        super(bindingComponent, root, 5
                , (Toolbar) bindings[8]
                , (jp.co.weltalin.android.vassist.binding.TextPairBaseBinding) bindings[7]
                , (jp.co.weltalin.android.vassist.binding.TextPairBaseBinding) bindings[6]
                , (jp.co.weltalin.android.vassist.binding.TextItemBaseBinding) bindings[4]
                , (jp.co.weltalin.android.vassist.binding.TextPairBaseBinding) bindings[5]
                , (jp.co.weltalin.android.vassist.binding.TextPairBaseBinding) bindings[3]
        );
        // Each include is registered as contained, so its rebind requests go through this binding.
        setContainedBinding(this.itemDetail);
        setContainedBinding(this.itemRow1);
        setContainedBinding(this.itemRow2);
        setContainedBinding(this.itemRow3);
        setContainedBinding(this.itemRow4);
        this.rowContainer = (android.widget.LinearLayout) bindings[0];
        this.rowContainer.setTag(null);
        // Slots 0 to 2 were found by binding tags, so each tag is cleared after the view is kept.
        this.contentFrame = (android.widget.FrameLayout) bindings[1];
        this.contentFrame.setTag(null);
        this.rowContainer2 = (android.widget.LinearLayout) bindings[2];
        this.rowContainer2.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener3 = new ClickListener(this, 3);
        this.clickListener4 = new ClickListener(this, 4);
        this.clickListener1 = new ClickListener(this, 1);
        this.clickListener2 = new ClickListener(this, 2);
        // Runs after all four listeners exist, so the rebind it schedules attaches listeners that
        // are not null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only 0x40 makes executeBindings attach the click listeners.
            mDirtyFlags = 0x40L;
        }
        // All five includes are invalidated as well, so they rebind in the same pass.
        itemDetail.invalidateAll();
        itemRow1.invalidateAll();
        itemRow2.invalidateAll();
        itemRow3.invalidateAll();
        itemRow4.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The includes are polled in turn; the first one with pending work makes this return true.
        if (itemDetail.hasPendingBindings()) {
            return true;
        }
        if (itemRow1.hasPendingBindings()) {
            return true;
        }
        if (itemRow2.hasPendingBindings()) {
            return true;
        }
        if (itemRow3.hasPendingBindings()) {
            return true;
        }
        if (itemRow4.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow this switch: 0 row1, 1 row2, 2 row3, 3 detail, 4 row4. This order
        // differs from the constructor's parameter order.
        switch (localFieldId) {
            case 0 :
                return onChangeItemRow1((jp.co.weltalin.android.vassist.binding.TextPairBaseBinding) object, fieldId);
            case 1 :
                return onChangeItemRow2((jp.co.weltalin.android.vassist.binding.TextPairBaseBinding) object, fieldId);
            case 2 :
                return onChangeItemRow3((jp.co.weltalin.android.vassist.binding.TextPairBaseBinding) object, fieldId);
            case 3 :
                return onChangeItemDetail((jp.co.weltalin.android.vassist.binding.TextItemBaseBinding) object, fieldId);
            case 4 :
                return onChangeItemRow4((jp.co.weltalin.android.vassist.binding.TextPairBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemDetail(jp.co.weltalin.android.vassist.binding.TextItemBaseBinding ItemDetail, int fieldId) {
        switch (fieldId) {
            // A whole-object change to the detail item sets 0x8; other property ids are unhandled.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeItemRow2(jp.co.weltalin.android.vassist.binding.TextPairBaseBinding ItemRow2, int fieldId) {
        switch (fieldId) {
            // A whole-object change to row2 sets 0x2.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeItemRow3(jp.co.weltalin.android.vassist.binding.TextPairBaseBinding ItemRow3, int fieldId) {
        switch (fieldId) {
            // A whole-object change to row3 sets 0x4.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeItemRow1(jp.co.weltalin.android.vassist.binding.TextPairBaseBinding ItemRow1, int fieldId) {
        switch (fieldId) {
            // A whole-object change to row1 sets 0x1.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeItemRow4(jp.co.weltalin.android.vassist.binding.TextPairBaseBinding ItemRow4, int fieldId) {
        switch (fieldId) {
            // A whole-object change to row4 sets 0x10.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(UserInfoPresenter ViewModel) {
        // Click handlers read mViewModel at click time, so a new presenter takes effect without
        // reattaching any listener.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Callbacks added through addOnPropertyChangedCallback are notified before the rebind is
        // scheduled.
        notifyPropertyChanged(12);
        // Example: after this call the flags hold 0x20, and 0x20 & 0x40 is 0. executeBindings
        // therefore skips listener wiring and only runs the five includes.
        super.requestRebind();
    }

    @Override
    public final void onViewClicked(int sourceId, android.view.View callbackView) {
        // sourceId is the id the ClickListener was built with; values outside 1 to 4 do nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                UserInfoPresenter viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // Taking a local copy first means the null check and the call see the same
                // presenter, even if setViewModel runs in between.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Source 1 is attached to itemDetail's root.
                    viewModel.onEditBirthday();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                UserInfoPresenter viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // Same pattern: the call is skipped while no presenter is set.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Source 2 is attached to itemRow3's root.
                    viewModel.onEditAddress();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                UserInfoPresenter viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Source 3 is attached to itemRow2's root.
                    viewModel.onEditName();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                UserInfoPresenter viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Source 4 is attached to itemRow1's root.
                    viewModel.onEditGender();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. Changes that arrive while the body runs
        // set fresh bits and schedule another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full rebind, such as the one the constructor triggers.
        // Later per-row changes do not reattach them.
        if ((dirtyFlags & 0x40L) != 0) {
            this.itemRow1.getRoot().setOnClickListener(clickListener4);
            this.itemRow2.getRoot().setOnClickListener(clickListener3);
            this.itemDetail.getRoot().setOnClickListener(clickListener1);
            this.itemRow3.getRoot().setOnClickListener(clickListener2);
        }
        // Each include then runs its own pending bindings, whichever bits were set here.
        ViewDataBinding.executeBindingsOn(this.itemDetail);
        ViewDataBinding.executeBindingsOn(this.itemRow1);
        ViewDataBinding.executeBindingsOn(this.itemRow2);
        ViewDataBinding.executeBindingsOn(this.itemRow3);
        ViewDataBinding.executeBindingsOn(this.itemRow4);
    }
}
