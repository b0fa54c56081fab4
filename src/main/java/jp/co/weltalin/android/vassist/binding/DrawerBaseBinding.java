/*
 * Base for drawer screen bindings: it keeps the included BaseVoiceBinding as mainLayout and the
 * DrawerLayout as public final fields, and forwards the root view and local field count to
 * ViewDataBinding, while subclasses map the actual views.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DrawerBaseBinding extends ViewDataBinding {
  public final jp.co.weltalin.android.vassist.binding.BaseVoiceBinding mainLayout;
  public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;

  protected DrawerBaseBinding(Object bindingComponent, View root, int localFieldCount
      , jp.co.weltalin.android.vassist.binding.BaseVoiceBinding mainLayout
      , androidx.drawerlayout.widget.DrawerLayout drawerLayout
      , androidx.appcompat.widget.Toolbar toolbar
      ) {
    super(bindingComponent, root, localFieldCount);
    this.mainLayout = mainLayout;
    this.drawerLayout = drawerLayout;
  }
}
