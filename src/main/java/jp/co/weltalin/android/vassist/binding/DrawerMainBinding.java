/*
 * Binds a drawer layout whose FrameLayout content includes view_main_layout. mapBindings fills
 * four slots: the DrawerLayout in 0, content in 1, the included BaseVoiceBinding in 2 and the
 * toolbar in 3. The class sets no values of its own. It tracks dirty bits, 0x1 for a whole-object
 * change of mainLayout and 0x2 for a full rebind, and on execution it clears them and runs
 * mainLayout's pending bindings in the same pass.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;

public class DrawerMainBinding extends DrawerBaseBinding  {
  private static final ViewDataBinding.IncludedLayouts INCLUDES =
      new ViewDataBinding.IncludedLayouts(4);
  private static final android.util.SparseIntArray VIEW_IDS;
  static {
    // Include table entry: the view in slot 1 holds view_main_layout, and that layout's binding is
    // stored in slot 2.
    INCLUDES.setIncludes(1, new String[] {"view_main_layout"}, new int[] {2}, new int[] {R.layout.view_main_layout});
    VIEW_IDS = new android.util.SparseIntArray();
    VIEW_IDS.put(R.id.toolbar, 3);
  }
  /**
   * The all-bits value is only seen until the constructor's invalidateAll replaces it with 0x2.
   */
  private long dirtyFlags = -1L;
  private final android.widget.FrameLayout content;

  public DrawerMainBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
  }
  private DrawerMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (jp.co.weltalin.android.vassist.binding.BaseVoiceBinding) bindings[2]
        , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
        , (androidx.appcompat.widget.Toolbar) bindings[3]
        );
    this.drawerLayout.setTag(null);
    this.content = (android.widget.FrameLayout) bindings[1];
    this.content.setTag(null);
    setContainedBinding(this.mainLayout);
    setRootTag(root);
    invalidateAll();
  }

  private boolean onChangeMainLayout(jp.co.weltalin.android.vassist.binding.BaseVoiceBinding mainLayout, int fieldId) {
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
    if (mainLayout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    this.mainLayout.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeMainLayout((jp.co.weltalin.android.vassist.binding.BaseVoiceBinding) variable, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }

    executeBindingsOn(mainLayout);
  }

}
