/*
 * Binds a DrawerLayout screen made of two included layouts, a view_main_layout_timeline binding
 * and a view_home_drawer binding, and keeps their state in step with its own. invalidateAll,
 * hasPendingBindings and executeBindings each act on this binding's dirty flags first. They then
 * pass through to both included bindings, so a full rebind of the screen also rebinds both
 * includes. Local field 0, handled as the MicFooterBaseBinding include, is the one field whose
 * change marks flag 0x1.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.BR;
import jp.co.weltalin.android.vassist.R;

public class HomeDrawerBinding extends DrawerLayoutBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Nine slots: 0 is the root DrawerLayout, 1 and 2 are FrameLayouts, 3 and 4 are the included
    // bindings, and 5 to 8 are the id-mapped views. The FrameLayout in slot 1 holds the timeline
    // include as slot 3, and the one in slot 2 holds the home drawer include as slot 4.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(1, new String[] {"view_main_layout_timeline"}, new int[] {3}, new int[] {R.layout.view_main_layout_timeline});
    sIncludes.setIncludes(2, new String[] {"view_home_drawer"}, new int[] {4}, new int[] {R.layout.view_home_drawer});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar_shadow, 5);
    sViewsWithIds.put(R.id.status_bar_space, 6);
    sViewsWithIds.put(R.id.toolbar, 7);
    sViewsWithIds.put(R.id.main_menu_icon, 8);
  }
  // views
  private final FrameLayout mContentFrame2;
  private final jp.co.weltalin.android.vassist.binding.BaseMainBinding mHomeInclude;

  public HomeDrawerBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private HomeDrawerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A field count of 1 gives one observable local field, id 0, which onFieldChange treats as the
    // slot 3 include.
    super(bindingComponent, root, 1

        , (jp.co.weltalin.android.vassist.binding.MicFooterBaseBinding) bindings[3]
        , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
        , (android.widget.FrameLayout) bindings[2]
        , (androidx.appcompat.widget.Toolbar) bindings[7]
        , (android.view.View) bindings[6]
        , (android.widget.ImageView) bindings[8]
        , (android.view.View) bindings[5]
        );
    // Marks the include as contained in this binding so its rebind requests go through this
    // binding.
    this.setContainedBinding ( this.mDrawerInclude );
    this.drawerLayout.setTag(null);
    this.mContentFrame.setTag(null);
    this.mContentFrame2 = (android.widget.FrameLayout) bindings[1];
    this.mContentFrame2.setTag(null);
    this.mHomeInclude = (jp.co.weltalin.android.vassist.binding.BaseMainBinding) bindings[4];
    this.setContainedBinding ( this.mHomeInclude );
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Flag 0x2 marks a full invalidation; flag 0x1 is only set by a change to the slot 3
      // include.
      mDirtyFlags = 0x2L;
    }
    mDrawerInclude.invalidateAll();
    mHomeInclude.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (mDrawerInclude.hasPendingBindings()) {
      return true;
    }
    if (mHomeInclude.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeDrawerInclude((jp.co.weltalin.android.vassist.binding.MicFooterBaseBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeDrawerInclude(jp.co.weltalin.android.vassist.binding.MicFooterBaseBinding DrawerInclude, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(mDrawerInclude);
    executeBindingsOn(mHomeInclude);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): DrawerInclude
      flag 1 (0x2L): null
    flag mapping end*/
}
