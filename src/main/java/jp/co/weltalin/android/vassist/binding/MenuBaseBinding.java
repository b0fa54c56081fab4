/*
 * Abstract base that exposes six menu rows and six included footer bindings as public final
 * fields, each assigned once from the constructor argument with the same name. The footer fields
 * are nested bindings, so the views inside them are reached through those bindings.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class MenuBaseBinding extends ViewDataBinding {
  public final LinearLayout menuOne;

  public final LinearLayout menuTwo;

  public final LinearLayout menuThree;

  public final LinearLayout menuFour;

  public final LinearLayout menuFive;

  public final LinearLayout menuSix;

  /**
   * Nested bindings keep their own dirty state, separate from this binding's.
   */
  public final ImageTextBinding micFooterOne;

  public final ImageTextBinding micFooterTwo;

  public final ImageTextBinding micFooterThree;

  public final ImageTextBinding micFooterFour;

  public final ImageTextBinding micFooterFive;

  public final ImageTextBinding micFooterSix;

  protected MenuBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout menuOne, LinearLayout menuTwo, LinearLayout menuThree, LinearLayout menuFour,
      LinearLayout menuFive, LinearLayout menuSix, ImageTextBinding micFooterOne,
      ImageTextBinding micFooterTwo, ImageTextBinding micFooterThree, ImageTextBinding micFooterFour,
      ImageTextBinding micFooterFive, ImageTextBinding micFooterSix) {
    // The arguments arrive as six rows followed by six footers; a subclass that passes them in
    // another order would attach the wrong views to these names.
    super(_bindingComponent, _root, _localFieldCount);
    this.menuOne = menuOne;
    this.menuTwo = menuTwo;
    this.menuThree = menuThree;
    this.menuFour = menuFour;
    this.menuFive = menuFive;
    this.menuSix = menuSix;
    this.micFooterOne = micFooterOne;
    this.micFooterTwo = micFooterTwo;
    this.micFooterThree = micFooterThree;
    this.micFooterFour = micFooterFour;
    this.micFooterFive = micFooterFive;
    this.micFooterSix = micFooterSix;
  }
}
