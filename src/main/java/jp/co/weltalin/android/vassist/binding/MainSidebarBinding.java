/*
 * Binds a sidebar layout made of several top-level views, with six LinearLayout rows that each
 * include view_main_sidebar_recommend_item. mapBindings fills twelve slots: the rows go in 0–5,
 * and the rows' included ImageTextBinding objects go in 6–11, which the superclass exposes as the
 * micFooter fields. The class binds no values of its own. invalidateAll, hasPendingBindings and
 * executeBindings each fan out to the six included bindings in order. onFieldChange turns a
 * whole-object change of local field n into dirty bit 1 << n.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;

public class MainSidebarBinding extends MenuBaseBinding {
  /**
   * Each setIncludes(i, ...) below marks row slot i as holding the include whose binding lands in
   * slot i + 6; for example, row slot 3 maps to slot 9.
   */
  private static final ViewDataBinding.IncludedLayouts INCLUDES =
      new ViewDataBinding.IncludedLayouts(12);
  /**
   * No view is looked up by id; every slot comes from the layout's roots and its includes.
   */
  private static final android.util.SparseIntArray VIEW_IDS = null;
  static {
    INCLUDES.setIncludes(0, new String[] {"view_main_sidebar_recommend_item"}, new int[] {6}, new int[] {R.layout.view_main_sidebar_recommend_item});
    INCLUDES.setIncludes(1, new String[] {"view_main_sidebar_recommend_item"}, new int[] {7}, new int[] {R.layout.view_main_sidebar_recommend_item});
    INCLUDES.setIncludes(2, new String[] {"view_main_sidebar_recommend_item"}, new int[] {8}, new int[] {R.layout.view_main_sidebar_recommend_item});
    INCLUDES.setIncludes(3, new String[] {"view_main_sidebar_recommend_item"}, new int[] {9}, new int[] {R.layout.view_main_sidebar_recommend_item});
    INCLUDES.setIncludes(4, new String[] {"view_main_sidebar_recommend_item"}, new int[] {10}, new int[] {R.layout.view_main_sidebar_recommend_item});
    INCLUDES.setIncludes(5, new String[] {"view_main_sidebar_recommend_item"}, new int[] {11}, new int[] {R.layout.view_main_sidebar_recommend_item});
  }
  // one bit per included item, 0x40 marks a full rebind
  private long dirtyFlags = -1L;

  /**
   * mapBindings scans the roots array as a whole, while only roots[0] is handed to the superclass
   * as the root view; setRootTag below ties every root in the array to this binding.
   */
  public MainSidebarBinding(DataBindingComponent bindingComponent, View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 12, INCLUDES, VIEW_IDS));
  }
  private MainSidebarBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // Six local fields, ids 0–5, matching the six cases in onFieldChange.
    super(bindingComponent, roots[0], 6
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (jp.co.weltalin.android.vassist.binding.ImageTextBinding) bindings[6]
        , (jp.co.weltalin.android.vassist.binding.ImageTextBinding) bindings[7]
        , (jp.co.weltalin.android.vassist.binding.ImageTextBinding) bindings[8]
        , (jp.co.weltalin.android.vassist.binding.ImageTextBinding) bindings[9]
        , (jp.co.weltalin.android.vassist.binding.ImageTextBinding) bindings[10]
        , (jp.co.weltalin.android.vassist.binding.ImageTextBinding) bindings[11]
        );
    this.menuOne.setTag(null);
    this.menuTwo.setTag(null);
    this.menuThree.setTag(null);
    this.menuFour.setTag(null);
    this.menuFive.setTag(null);
    this.menuSix.setTag(null);
    // Registering each included binding as contained routes its rebind requests through this
    // binding, so they run inside this binding's executeBindings.
    setContainedBinding(this.micFooterOne);
    setContainedBinding(this.micFooterTwo);
    setContainedBinding(this.micFooterThree);
    setContainedBinding(this.micFooterFour);
    setContainedBinding(this.micFooterFive);
    setContainedBinding(this.micFooterSix);
    setRootTag(roots);
    // Sets 0x40 and invalidates all six included bindings, so the first pass binds everything.
    invalidateAll();
  }

  /**
   * Item n sets bit 1 << n: here 5 gives 0x20, and onChangeItem0 gives 0x1. Any other fieldId
   * returns false, which tells the caller no rebind is needed.
   */
  private boolean onChangeItem5(jp.co.weltalin.android.vassist.binding.ImageTextBinding item, int fieldId) {
    if (fieldId == jp.co.weltalin.android.vassist.BR._all) {
      synchronized(this) {
                dirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeItem4(jp.co.weltalin.android.vassist.binding.ImageTextBinding item, int fieldId) {
    if (fieldId == jp.co.weltalin.android.vassist.BR._all) {
      synchronized(this) {
                dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeItem3(jp.co.weltalin.android.vassist.binding.ImageTextBinding item, int fieldId) {
    if (fieldId == jp.co.weltalin.android.vassist.BR._all) {
      synchronized(this) {
                dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeItem2(jp.co.weltalin.android.vassist.binding.ImageTextBinding item, int fieldId) {
    if (fieldId == jp.co.weltalin.android.vassist.BR._all) {
      synchronized(this) {
                dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeItem1(jp.co.weltalin.android.vassist.binding.ImageTextBinding item, int fieldId) {
    if (fieldId == jp.co.weltalin.android.vassist.BR._all) {
      synchronized(this) {
                dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeItem0(jp.co.weltalin.android.vassist.binding.ImageTextBinding item, int fieldId) {
    if (fieldId == jp.co.weltalin.android.vassist.BR._all) {
      synchronized(this) {
                dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    if (micFooterOne.hasPendingBindings()) {
      return true;
    }
    if (micFooterTwo.hasPendingBindings()) {
      return true;
    }
    if (micFooterThree.hasPendingBindings()) {
      return true;
    }
    if (micFooterFour.hasPendingBindings()) {
      return true;
    }
    if (micFooterFive.hasPendingBindings()) {
      return true;
    }
    if (micFooterSix.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x40L;
    }
    this.micFooterOne.invalidateAll();
    this.micFooterTwo.invalidateAll();
    this.micFooterThree.invalidateAll();
    this.micFooterFour.invalidateAll();
    this.micFooterFive.invalidateAll();
    this.micFooterSix.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeItem0((jp.co.weltalin.android.vassist.binding.ImageTextBinding) variable, fieldId);
      case 1 :
        return onChangeItem1((jp.co.weltalin.android.vassist.binding.ImageTextBinding) variable, fieldId);
      case 2 :
        return onChangeItem2((jp.co.weltalin.android.vassist.binding.ImageTextBinding) variable, fieldId);
      case 3 :
        return onChangeItem3((jp.co.weltalin.android.vassist.binding.ImageTextBinding) variable, fieldId);
      case 4 :
        return onChangeItem4((jp.co.weltalin.android.vassist.binding.ImageTextBinding) variable, fieldId);
      case 5 :
        return onChangeItem5((jp.co.weltalin.android.vassist.binding.ImageTextBinding) variable, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }

    executeBindingsOn(micFooterOne);
    executeBindingsOn(micFooterTwo);
    executeBindingsOn(micFooterThree);
    executeBindingsOn(micFooterFour);
    executeBindingsOn(micFooterFive);
    executeBindingsOn(micFooterSix);
  }

}
