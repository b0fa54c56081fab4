package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Base for the drawer screen. It exposes the included MicFooterBaseBinding, the DrawerLayout and
 * the content frame. Subclasses must keep any other views themselves.
 */
public abstract class DrawerLayoutBinding extends ViewDataBinding {
  public final MicFooterBaseBinding mDrawerInclude;

  public final DrawerLayout drawerLayout;

  public final FrameLayout mContentFrame;

  protected DrawerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MicFooterBaseBinding mDrawerInclude, DrawerLayout drawerLayout,
      FrameLayout content, Toolbar toolbar, View statusbarsize,
      ImageView menuIcon, View toolbarshadow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mDrawerInclude = mDrawerInclude;
    this.drawerLayout = drawerLayout;
    this.mContentFrame = content;
  }
}
