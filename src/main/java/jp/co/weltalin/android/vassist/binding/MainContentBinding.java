/*
 * Base for content screens that include a side-menu layout: it keeps that included
 * SideMenuBaseBinding as settingInfo and forwards the root view and local field count to
 * ViewDataBinding, while subclasses map the views.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class MainContentBinding extends ViewDataBinding {
  public final jp.co.weltalin.android.vassist.binding.SideMenuBaseBinding settingInfo;

  protected MainContentBinding(Object bindingComponent, View root, int localFieldCount
      , jp.co.weltalin.android.vassist.binding.SideMenuBaseBinding settingInfo
      , android.widget.FrameLayout container
      , androidx.appcompat.widget.Toolbar toolbar
      ) {
    super(bindingComponent, root, localFieldCount);
    this.settingInfo = settingInfo;
  }
}
