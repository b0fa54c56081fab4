/*
 * Declares the view references and presenter slot for a read-aloud row. Containers, layouts and
 * four text views are passed in by a subclass and kept as final fields, while the
 * ReadAloudPresenter is stored through setViewModel and read later when clicks are handled.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseRowBinding extends ViewDataBinding {
  public final RelativeLayout headerContainer;

  public final LinearLayout iconLayout;

  public final RelativeLayout detailContainer;

  public final LinearLayout actionLayout;

  public final LinearLayout footerLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView valueText;

  public final TextView hintText;

  protected jp.co.weltalin.android.vassist.presenter.ReadAloudPresenter mViewModel;

  /**
   * Text views are assigned by position: the hintText parameter fills titleText and labelText
   * fills hintText. In RowPanelBinding this means objs[10] becomes titleText and objs[8] becomes
   * hintText.
   */
  protected BaseRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, RelativeLayout headerContainer, LinearLayout iconLayout,
      RelativeLayout detailContainer, LinearLayout actionLayout, LinearLayout footerLayout,
      TextView hintText, TextView titleText, TextView subtitleText, TextView valueText,
      TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerContainer = headerContainer;
    this.iconLayout = iconLayout;
    this.detailContainer = detailContainer;
    this.actionLayout = actionLayout;
    this.footerLayout = footerLayout;
    this.titleText = hintText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.hintText = labelText;
  }

  public abstract void setViewModel(
      jp.co.weltalin.android.vassist.presenter.ReadAloudPresenter viewModel);
}
