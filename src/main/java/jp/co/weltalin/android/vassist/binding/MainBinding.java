/*
 * Binds the main sidebar, whose content is built from twelve included row layouts plus a header
 * image. The constructor maps a 15-slot array, passes the nested bindings to BaseMainBinding, and
 * registers each of them, plus recommendView, as a contained binding. The class has no variables
 * of its own: invalidateAll, hasPendingBindings and executeBindings fan out to all twelve nested
 * bindings. onFieldChange only records which nested binding changed by setting one dirty bit per
 * local field.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MainBinding extends BaseMainBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewIdsMap;
    static {
        // 15 is the total slot count: 0 is the root scroll view, 1 the content layout, 2 to 13 the
        // includes and 14 the header image from sViewIdsMap.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // The includes are placed under slot 1. The three arrays line up by position and must keep
        // the same length of 12; for example, the first entry puts the badge row layout in slot 2
        // and the last puts the dark theme layout in slot 13.
        sIncludes.setIncludes(1
            , new String[] {"view_main_sidebar_1row_badge", "view_main_sidebar_1row", "view_main_sidebar_1row", "view_main_sidebar_1row", "view_main_sidebar_1row", "view_main_sidebar_1row", "view_main_sidebar_1row", "view_main_sidebar_1row", "view_main_sidebar_1row", "view_main_sidebar_head", "view_recommend_items", "view_main_sidebar_dark_theme"}
            , new int[] {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13}
            , new int[] {jp.co.weltalin.android.vassist.R.layout.view_main_sidebar_1row_badge, jp.co.weltalin.android.vassist.R.layout.view_main_sidebar_1row, jp.co.weltalin.android.vassist.R.layout.view_main_sidebar_1row, jp.co.weltalin.android.vassist.R.layout.view_main_sidebar_1row, jp.co.weltalin.android.vassist.R.layout.view_main_sidebar_1row, jp.co.weltalin.android.vassist.R.layout.view_main_sidebar_1row, jp.co.weltalin.android.vassist.R.layout.view_main_sidebar_1row, jp.co.weltalin.android.vassist.R.layout.view_main_sidebar_1row, jp.co.weltalin.android.vassist.R.layout.view_main_sidebar_1row, jp.co.weltalin.android.vassist.R.layout.view_main_sidebar_head, jp.co.weltalin.android.vassist.R.layout.view_recommend_items, jp.co.weltalin.android.vassist.R.layout.view_main_sidebar_dark_theme});
        sViewIdsMap = new SparseIntArray();
        // Only the header image is found by id; every other slot comes from the includes or from
        // the root and content layout.
        sViewIdsMap.put(jp.co.weltalin.android.vassist.R.id.drawer_header_image, 14);
    }

    private final ScrollView scrollView;
    private final LinearLayout contentLayout;
    private final SwitchItemBinding recommendView;

    /**
     * Starts with all bits set. invalidateAll narrows it to 2048, bit 0x800, which lies above the
     * eleven change bits 0x1 to 0x400.
     */
    private long mDirtyFlags = -1L;

    public MainBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 15, sIncludes, sViewIdsMap));
    }

    private MainBinding(DataBindingComponent bindingComponent, View view, Object[] objs) {
        // The local field count of 11 matches the eleven cases, 0 to 10, in onFieldChange. Slots
        // are read by position: sectionItem is slot 2, the badge row; switchItem is slot 11, the
        // sidebar head; and sidebarHeader is slot 12, the recommend items layout.
        super(bindingComponent, view, 11
                , (ImageView) objs[14]
                , (MenuBaseBinding) objs[12]
                , (HeaderItemBaseBinding) objs[5]
                , (SingleTextBinding) objs[11]
                , (HeaderItemBaseBinding) objs[9]
                , (HeaderItemBaseBinding) objs[4]
                , (HeaderItemBaseBinding) objs[7]
                , (HeaderItemBaseBinding) objs[10]
                , (HeaderItemBaseBinding) objs[6]
                , (HeaderItemBaseBinding) objs[8]
                , (ListItemBaseBinding) objs[2]
                , (HeaderItemBaseBinding) objs[3]
                );
        // Registering a contained binding makes this binding its parent, so the nested binding's
        // rebind requests go through this one. Each nested binding is registered, and
        // recommendView is registered below.
        setContainedBinding(this.sidebarHeader);
        setContainedBinding(this.firstItem);
        setContainedBinding(this.switchItem);
        setContainedBinding(this.secondItem);
        setContainedBinding(this.thirdItem);
        setContainedBinding(this.fourthItem);
        setContainedBinding(this.fifthItem);
        setContainedBinding(this.sixthItem);
        setContainedBinding(this.seventhItem);
        setContainedBinding(this.sectionItem);
        setContainedBinding(this.darkThemeItem);
        this.scrollView = (ScrollView) objs[0];
        this.scrollView.setTag(null);
        this.contentLayout = (LinearLayout) objs[1];
        this.contentLayout.setTag(null);
        // Slot 13 is the dark theme include. It is typed SwitchItemBinding and kept only in this
        // class, not in the base.
        this.recommendView = (SwitchItemBinding) objs[13];
        setContainedBinding(this.recommendView);

        // Links this binding to its root view for later lookup.
        setRootTag(view);
        // Runs last, once every nested binding field is set, because it calls invalidateAll on
        // each of them.
        invalidateAll();
    }

    /**
     * Pending if any of this binding's own dirty bits is set or any of the twelve nested bindings
     * still has work; the first hit returns at once.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (sectionItem.hasPendingBindings()) {
            return true;
        }
        if (darkThemeItem.hasPendingBindings()) {
            return true;
        }
        if (thirdItem.hasPendingBindings()) {
            return true;
        }
        if (firstItem.hasPendingBindings()) {
            return true;
        }
        if (sixthItem.hasPendingBindings()) {
            return true;
        }
        if (fourthItem.hasPendingBindings()) {
            return true;
        }
        if (seventhItem.hasPendingBindings()) {
            return true;
        }
        if (secondItem.hasPendingBindings()) {
            return true;
        }
        if (fifthItem.hasPendingBindings()) {
            return true;
        }
        if (switchItem.hasPendingBindings()) {
            return true;
        }
        if (sidebarHeader.hasPendingBindings()) {
            return true;
        }
        if (recommendView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with bit 0x800 alone, then invalidates each nested binding so
                // the whole tree rebinds on the next pass.
                mDirtyFlags = 2048L;
        }
        sectionItem.invalidateAll();
        darkThemeItem.invalidateAll();
        thirdItem.invalidateAll();
        firstItem.invalidateAll();
        sixthItem.invalidateAll();
        fourthItem.invalidateAll();
        seventhItem.invalidateAll();
        secondItem.invalidateAll();
        fifthItem.invalidateAll();
        switchItem.invalidateAll();
        sidebarHeader.invalidateAll();
        recommendView.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0 to 10 each pick one handler and cast the object to the nested binding
        // type that handler expects; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeFooterItem((HeaderItemBaseBinding) object, fieldId);
            case 1 :
                return onChangeProfileItem((HeaderItemBaseBinding) object, fieldId);
            case 2 :
                return onChangeSwitchItem((SingleTextBinding) object, fieldId);
            case 3 :
                return onChangeLoginItem((HeaderItemBaseBinding) object, fieldId);
            case 4 :
                return onChangeSecondaryItem((HeaderItemBaseBinding) object, fieldId);
            case 5 :
                return onChangeSidebarSection((ListItemBaseBinding) object, fieldId);
            case 6 :
                return onChangeHeaderItem((MenuBaseBinding) object, fieldId);
            case 7 :
                return onChangeBadgeItem((HeaderItemBaseBinding) object, fieldId);
            case 8 :
                return onChangeTopItem((HeaderItemBaseBinding) object, fieldId);
            case 9 :
                return onChangeBottomItem((HeaderItemBaseBinding) object, fieldId);
            case 10 :
                return onChangeRecommendItem((HeaderItemBaseBinding) object, fieldId);
        }
        return false;
    }
    /**
     * This handler and the ten below it react only to field id 0, setting bit 1 << localFieldId,
     * which is 0x1 here. Any other field id returns false and marks nothing.
     */
    private boolean onChangeFooterItem(HeaderItemBaseBinding FooterItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProfileItem(HeaderItemBaseBinding ProfileItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSwitchItem(SingleTextBinding SwitchItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginItem(HeaderItemBaseBinding LoginItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondaryItem(HeaderItemBaseBinding SecondaryItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSidebarSection(ListItemBaseBinding SidebarSection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeaderItem(MenuBaseBinding HeaderItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBadgeItem(HeaderItemBaseBinding BadgeItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTopItem(HeaderItemBaseBinding TopItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 9 sets 0x200, which is 512, or 1 << 9.
     */
    private boolean onChangeBottomItem(HeaderItemBaseBinding BottomItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 10 sets 0x400, the highest change bit, just below the 0x800 used by
     * invalidateAll.
     */
    private boolean onChangeRecommendItem(HeaderItemBaseBinding RecommendItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags without reading them, because this binding has no views of its own to
        // update. The bits only keep hasPendingBindings true until this pass runs.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs each nested binding's pending work in the order listed, so sectionItem is updated
        // first and recommendView last.
        executeBindingsOn(sectionItem);
        executeBindingsOn(darkThemeItem);
        executeBindingsOn(thirdItem);
        executeBindingsOn(firstItem);
        executeBindingsOn(sixthItem);
        executeBindingsOn(fourthItem);
        executeBindingsOn(seventhItem);
        executeBindingsOn(secondItem);
        executeBindingsOn(fifthItem);
        executeBindingsOn(switchItem);
        executeBindingsOn(sidebarHeader);
        executeBindingsOn(recommendView);
    }
}
