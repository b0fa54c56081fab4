/*
 * Stores the six side-menu rows under renamed public fields and keeps a LinksPresenter field for
 * subclasses, forwarding the root and local field count to ViewDataBinding.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.presenter.LinksPresenter;

/**
 * Base for side menus with six rows. The title view is accepted but not stored, and mSideMenuPresenter
 * stays null until setSideMenuPresenter is called.
 */
public abstract class SideMenuBaseBinding extends ViewDataBinding {
  public final android.widget.LinearLayout menuTop;
  public final android.widget.LinearLayout menuMiddle;
  public final android.widget.LinearLayout menuBottom;
  public final android.widget.LinearLayout menuExtra;
  public final android.widget.LinearLayout menuFooter;
  public final android.widget.LinearLayout menuLogout;
  protected LinksPresenter mSideMenuPresenter;

  protected SideMenuBaseBinding(Object bindingComponent, View root, int localFieldCount
      , android.widget.LinearLayout menuOne
      , android.widget.LinearLayout menuTwo
      , android.widget.LinearLayout menuThree
      , android.widget.LinearLayout menuFour
      , android.widget.LinearLayout menuFive
      , android.widget.LinearLayout menuSix
      , TextView title
      ) {
    super(bindingComponent, root, localFieldCount);
    // The mapping is by position: the first row argument becomes menuTop and the sixth becomes
    // menuLogout, so a subclass must pass the rows in that order.
    this.menuTop = menuOne;
    this.menuMiddle = menuTwo;
    this.menuBottom = menuThree;
    this.menuExtra = menuFour;
    this.menuFooter = menuFive;
    this.menuLogout = menuSix;
  }
  /**
   * The base class never assigns mSideMenuPresenter itself; that is left to subclasses.
   */
  public abstract void setSideMenuPresenter(LinksPresenter presenter);
}
