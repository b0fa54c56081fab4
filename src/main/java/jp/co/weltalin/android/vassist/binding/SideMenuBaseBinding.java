package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.presenter.LinksPresenter;

/**
 * Base for side menus with six rows. The title view is accepted but not stored, and mPresenter
 * stays null until setSideMenuPresenter is called.
 */
public abstract class SideMenuBaseBinding extends ViewDataBinding {
  public final android.widget.LinearLayout menuOne;
  public final android.widget.LinearLayout menuTwo;
  public final android.widget.LinearLayout menuThree;
  public final android.widget.LinearLayout menuFour;
  public final android.widget.LinearLayout menuFive;
  public final android.widget.LinearLayout menuSix;
  protected LinksPresenter mPresenter;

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
    this.menuOne = menuOne;
    this.menuTwo = menuTwo;
    this.menuThree = menuThree;
    this.menuFour = menuFour;
    this.menuFive = menuFive;
    this.menuSix = menuSix;
  }
  public abstract void setSideMenuPresenter(LinksPresenter presenter);
}
