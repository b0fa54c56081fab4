/*
 * Abstract binding for a row with a text and a SwitchCompat: a subclass passes the views through
 * the constructor, and only the container LinearLayout is kept, as a public field.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class SwitchItemBinding extends ViewDataBinding {
  public final LinearLayout container;

  protected SwitchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextView description, SwitchCompat switchAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }
}
