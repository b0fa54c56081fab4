/*
 * Binds a settings container whose FrameLayout in slot 1 includes fragment_setting_info. That
 * include is bound as the SideMenuBaseBinding in slot 2 and exposed as settingInfo, and the
 * toolbar and the R.id.container FrameLayout are looked up into slots 3 and 4. The class sets no
 * values of its own. executeBindings clears dirty bits 0x1 (whole-object change of settingInfo)
 * and 0x2 (full rebind), and then runs settingInfo's pending bindings.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;

public class SettingContainerBinding extends MainContentBinding  {
  private static final ViewDataBinding.IncludedLayouts INCLUDES =
      new ViewDataBinding.IncludedLayouts(5);
  private static final android.util.SparseIntArray VIEW_IDS;
  static {
    INCLUDES.setIncludes(1, new String[] {"fragment_setting_info"}, new int[] {2}, new int[] {R.layout.fragment_setting_info});
    VIEW_IDS = new android.util.SparseIntArray();
    VIEW_IDS.put(R.id.toolbar, 3);
    VIEW_IDS.put(R.id.container, 4);
  }
  private final android.widget.LinearLayout rootLayout;
  /**
   * This field holds the slot 1 FrameLayout, the one that holds the include; the R.id.container
   * view in slot 4 is the one passed to the superclass.
   */
  private final android.widget.FrameLayout container;
  private long dirtyFlags = -1L;

  public SettingContainerBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS));
  }
  private SettingContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, id 0, which onFieldChange handles for settingInfo.
    super(bindingComponent, root, 1
        , (jp.co.weltalin.android.vassist.binding.SideMenuBaseBinding) bindings[2]
        , (android.widget.FrameLayout) bindings[4]
        , (androidx.appcompat.widget.Toolbar) bindings[3]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.container = (android.widget.FrameLayout) bindings[1];
    this.container.setTag(null);
    setContainedBinding(this.settingInfo);
    setRootTag(root);
    invalidateAll();
  }

  private boolean onChangeSettingInfo(jp.co.weltalin.android.vassist.binding.SideMenuBaseBinding settingInfo, int fieldId) {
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
    if (settingInfo.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    this.settingInfo.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeSettingInfo((jp.co.weltalin.android.vassist.binding.SideMenuBaseBinding) variable, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }

    executeBindingsOn(settingInfo);
  }

}
