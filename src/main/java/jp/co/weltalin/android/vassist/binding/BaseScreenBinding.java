/*
 * Abstract base for a screen's data-binding class. It hands the binding component, root view and
 * observed-field count to ViewDataBinding, and of the many views its constructor receives it keeps
 * only the container layout, as a public field.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.presentation.view.custom_view.IndicatorView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushMicImageView;

public abstract class BaseScreenBinding extends ViewDataBinding {
  /**
   * Final and assigned only in the constructor, so it always refers to the view that the subclass
   * mapped and passed in.
   */
  public final LinearLayout container;

  protected BaseScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View spacer, ImageView imageView, PushMicImageView micImage, RelativeLayout leftPanel,
      RelativeLayout centerPanel, LinearLayout container, RelativeLayout topPanel,
      RelativeLayout bottomPanel, Toolbar toolbar, ScrollView scrollView, TextView titleText,
      TextView subtitleText, IndicatorView indicator) {
    // The field count tells the base class how many observable slots onFieldChange may be asked
    // about.
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }
}
