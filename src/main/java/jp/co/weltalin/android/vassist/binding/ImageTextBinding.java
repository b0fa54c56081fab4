/*
 * Abstract binding for a layout with an icon and a text view: a subclass supplies both views
 * through the constructor, which keeps them as public fields for callers to fill.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBinding extends ViewDataBinding {
  public final ImageView icon;

  public final TextView textView;

  protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.textView = textView;
  }
}
